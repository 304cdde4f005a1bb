package com.dortarex.MobiMessage;

import android.content.DialogInterface;

/**
 * OK of the viewer's delete prompt: deletes the message's Inbox row and closes the viewer; the
 * junk list reloads on resume.
 */
final class DeleteMessageClickListener implements DialogInterface.OnClickListener
{
    private final int smsId;
    private ActivityViewMessage activity;

    DeleteMessageClickListener(ActivityViewMessage activity, int smsId)
    {
        this.activity = activity;
        this.smsId = smsId;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        activity.db.deleteInboxMessage(smsId);
        activity.finish();
    }
}
