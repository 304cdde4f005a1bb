package com.dortarex.MobiMessage;

import android.content.DialogInterface;

/**
 * YES of the "save?" dialog shown on Back: saves the entry as the Save button does.
 */
final class ManualAddConfirmListener implements DialogInterface.OnClickListener
{
    private ActivityAddManually activity;

    // name and phone are the trimmed inputs the dialog asked about; SaveListener reads the same
    // fields again.
    ManualAddConfirmListener(ActivityAddManually activity, String name, String phone)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        new SaveListener(activity).onClick(null);
    }
}
