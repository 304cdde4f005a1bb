/*
 * Dialog click handler whose onClick does nothing; it only stores the FirstAlphabetOkListener
 * passed to its constructor.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class NoOpClickListener
    implements android.content.DialogInterface.OnClickListener
{

    private FirstAlphabetOkListener screen;

    NoOpClickListener(FirstAlphabetOkListener firstalphabetoklistener)
    {
        screen = firstalphabetoklistener;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
