/*
 * Dialog click handler with an empty onClick, leaving the click to the dialog's own default
 * behaviour.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class DialogCloseListener
    implements android.content.DialogInterface.OnClickListener
{

    DialogCloseListener()
    {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
