/*
 * OK handler for the single-recipient invalid-number alert; it does nothing, so the new-message
 * screen stays open to correct the number.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener
{
	private SendButtonListener sbl;
	
	NoOpDialogListener(SendButtonListener sbl)
	{
		this.sbl = sbl;
	}

	public void onClick(DialogInterface dialog, int which)
	{

	}

}
