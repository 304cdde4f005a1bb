/*
 * Dialog button handler whose onClick does nothing, so pressing that button only lets the dialog
 * close.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;

/**
 * 什么都不操作
 */
final class EmptyClickListener implements DialogInterface.OnClickListener
{
    private MobiMessage activity;

    EmptyClickListener(MobiMessage activity)
    {
        this.activity = activity;
    }


    public final void onClick(DialogInterface dialog, int whichButton)
    {
    }

}
