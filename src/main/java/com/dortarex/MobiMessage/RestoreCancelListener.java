/*
 * Cancel-button listener for the restore confirmation. Its empty onClick starts no restore.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class RestoreCancelListener implements DialogInterface.OnClickListener {

	private RestoreChoiceListener owner;

	RestoreCancelListener(RestoreChoiceListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
