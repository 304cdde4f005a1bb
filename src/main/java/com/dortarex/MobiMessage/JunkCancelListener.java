/*
 * A dialog listener that keeps the junk list activity but runs no code when clicked, so only the
 * dialog's own handling applies.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class JunkCancelListener implements DialogInterface.OnClickListener
{
	private ActivityJunkMessageList activity;
    
    JunkCancelListener(ActivityJunkMessageList activity)
    {
    	this.activity = activity;
    }
    
    public final void onClick(DialogInterface dialog, int which) 
    {
    }
}
