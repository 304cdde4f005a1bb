package com.dortarex.MobiMessage;

import android.view.View;

final class SendClickListener implements View.OnClickListener
{
    private ActivitySecMessageList activity;

    SendClickListener(ActivitySecMessageList activity)
    {
        this.activity = activity;
    }

    /**
     * Sends the compose text to the conversation's phone, then deletes the draft it came from, if
     * one was loaded.
     */
    public final void onClick(View v)
    {
        activity.sendSMS(activity.phone, activity.messageInput.getText().toString());
        if (activity.pendingMsgId != -1)
        {
            activity.database.deleteInboxMessage(activity.pendingMsgId);
        }
    }
}
