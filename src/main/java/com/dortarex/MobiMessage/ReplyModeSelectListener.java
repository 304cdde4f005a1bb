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

    public final void onItemSelected(AdapterView parent, View view, int selPos, long id)
    {
        // Position 1 (Off) only shows a prompt while replyEnabled is set. Every other position is
        // applied at once. The selection itself is not reset here.
        if(1 == selPos)
        {
            if(activity.replyEnabled)
            {
                activity.cryptoHelper.showMessage(activity.getString(R.string.PROMPT), activity.getString(R.string.DISABLE_REPLY_PROMPT));
            } 
            else
            {
                ActivityReplyMsg.setReplyEnabled(activity);
            }
        } 
        else
        {
            ActivityReplyMsg.setReplyEnabled(activity);
        }
    }

    public final void onNothingSelected(AdapterView parent)
    {
    }
}
