/*
 * Dialog button listener whose onClick is empty, so pressing it only closes the dialog.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class BoxMngNoopListener implements DialogInterface.OnClickListener {

	private ActivityBoxMng owner;

	BoxMngNoopListener(ActivityBoxMng owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
