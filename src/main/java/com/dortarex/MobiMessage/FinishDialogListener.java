/*
 * OK handler for an invalid-number alert in a multi-recipient send: it closes the new-message
 * screen only once recipientIndex equals recipientCount.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class FinishDialogListener implements DialogInterface.OnClickListener
{
	private SendButtonListener sbl;

	FinishDialogListener(SendButtonListener sbl)
	{
		this.sbl = sbl;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		if( sbl.activity.recipientIndex == sbl.activity.recipientCount )
		{
			sbl.activity.finish();
		}
	}

}
