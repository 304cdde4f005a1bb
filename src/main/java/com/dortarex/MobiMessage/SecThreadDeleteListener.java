package com.dortarex.MobiMessage;

import android.content.DialogInterface;

/**
 * OK of the "move to system SMS" prompt: copies the conversation to the system SMS store,
 * removes it from the box and from the list, and takes the sender off the VIP list.
 */
final class SecThreadDeleteListener implements DialogInterface.OnClickListener
{
    private final SecThreadMenuListener holder;
    private final String phone;
    private final int position;

    SecThreadDeleteListener(SecThreadMenuListener holder, String phone, int position)
    {
        this.holder = holder;
        this.phone = phone;
        this.position = position;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        ActivitySecThreadList activity = holder.holder.threadListActivity;
        if (activity.restoreToSms(phone, position))
            activity.database.deleteSpecialListEntry(phone, 5);
    }
}
