package com.dortarex.MobiMessage;

import android.content.DialogInterface;

/**
 * Does nothing. Pressing the button only dismisses the dialog.
 */
final class DialogCloseListener
    implements android.content.DialogInterface.OnClickListener
{

    private CryptoUtil owner;

    DialogCloseListener(CryptoUtil cryptoutil)
    {
        owner = cryptoutil;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
