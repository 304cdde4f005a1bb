/*
 * Sends the typed message to the conversation's number. It then deletes the recorded draft from
 * the SMS provider if there is one.
 */
package com.dortarex.MobiMessage;

import android.net.Uri;
import android.view.View;

final class MessageSaveClickListener implements View.OnClickListener
{
    private ActivityMessageList activity;

    MessageSaveClickListener(ActivityMessageList activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        String strNumber = activity.phoneNumber;
        String strMsg = activity.inputBox.getText().toString();
        if (strNumber != null && strMsg != null)
        {
            activity.sendMessage(strNumber, strMsg);

            // lastDraftId -1 means no draft; any other value names the _id row to delete.
            if (activity.lastDraftId != -1)
            {
                Uri uri_del = Uri.parse("content://sms");
                String where = "_id = " + activity.lastDraftId;
                try
                {
                    activity.getBaseContext().getContentResolver().delete(uri_del, where, null);
                }
                catch (Exception ex)
                {
                    // A failed draft delete is only logged; the message has already been handed to
                    // sendMessage.
                    ex.printStackTrace();
                }
            }
        }
    }
}
