package com.dortarex.MobiMessage;

import android.view.View;
import android.widget.AdapterView;

/**
 * 选择回复模式事件
 */
final class ReplyModeSelectListener implements AdapterView.OnItemSelectedListener 
{
    private ActivityReplyMsg activity = null;
    
    ReplyModeSelectListener(ActivityReplyMsg activity) 
    {
        this.activity = activity;
    }

    public final void onItemSelected(AdapterView adapterview, View view, int selPos, long id)
    {
        // Position 1 is refused with a prompt while replyLocked is set. Every other position is
        // applied at once. The selection itself is not reset here.
        if(1 == selPos)
        {
            if(activity.replyLocked)
            {
                activity.dialogHelper.show(activity.getString(R.string.PROMPT), activity.getString(R.string.DISABLE_REPLY_PROMPT));
            } 
            else
            {
                activity.applyReplyMode(activity);
            }
        } 
        else
        {
            activity.applyReplyMode(activity);
        }
    }

    public final void onNothingSelected(AdapterView adapterview)
    {
    }
}
