/*
 * Holds the junk list activity, but its click handler is empty, so choosing this dialog option
 * changes nothing in the app.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class JunkEmptyClickListener implements DialogInterface.OnClickListener
{
	private ActivityJunkMessageList activity;

	JunkEmptyClickListener(ActivityJunkMessageList activity)
    {
    	this.activity = activity;
    }
    
    public final void onClick(DialogInterface dialog, int which) 
    {
    	
    }
}
