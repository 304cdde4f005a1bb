/*
 * Keeps a reference to the junk message menu listener; clicking runs no code, so the dialog
 * behaves as if nothing was chosen.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class MenuCancelListener implements DialogInterface.OnClickListener
{
    private JunkMessageMenuListener menuListener;

    MenuCancelListener(JunkMessageMenuListener menuListener)
    {
    	this.menuListener = menuListener;
    }
    
    public final void onClick(DialogInterface dialog, int which) 
    {
    }
}
