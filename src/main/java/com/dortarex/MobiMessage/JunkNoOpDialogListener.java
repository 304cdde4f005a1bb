/*
 * Dialog button handler with an empty onClick, so pressing the button only closes the dialog.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class JunkNoOpDialogListener implements DialogInterface.OnClickListener
{
	private ActivityJunkMessageList activity;

	JunkNoOpDialogListener(ActivityJunkMessageList activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{

	}
	
}
