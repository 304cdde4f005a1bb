/*
 * Deletes one SMS, fixed when the dialog was built, from the system SMS provider, then drops it
 * from the conversation list.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

final class DeleteMessageListener implements DialogInterface.OnClickListener
{
    private final int smsId;
    private final int index;
    private ActivityMessageList activity;

    DeleteMessageListener(ActivityMessageList activity, int smsId, int index)
    {
        this.activity = activity;
        this.smsId = smsId;
        this.index = index;
    }

    public final void onClick(DialogInterface dialog, int withWhich)
    {
        Uri uri_del = Uri.parse("content://sms");
        // The row is chosen by its _id; for smsId 42 the filter is "_id = 42".
        String where = "_id = " + smsId;
        try
        {
            activity.getBaseContext().getContentResolver().delete(uri_del, where, null);
            activity.messages.remove(index);
            activity.messageAdapter.notifyDataSetChanged();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // If the delete or the list update throws, only a short error toast appears.
            Toast.makeText(activity, R.string.OPERATE_ERROR, Toast.LENGTH_SHORT).show();
        }
    }
}
