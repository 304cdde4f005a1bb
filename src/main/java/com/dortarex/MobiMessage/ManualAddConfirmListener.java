package com.dortarex.MobiMessage;

import android.content.DialogInterface;

/**
 * YES of the "save?" dialog shown on Back: saves the entry as the Save button does.
 */
final class ManualAddConfirmListener implements DialogInterface.OnClickListener
{
    private ActivityAddManually activity;

    ManualAddConfirmListener(ActivityAddManually activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        new SaveListener(activity).onClick(null);
    }
}
