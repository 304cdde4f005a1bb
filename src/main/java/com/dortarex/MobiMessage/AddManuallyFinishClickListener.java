/*
 * Closes the given ActivityAddManually when any button of the dialog it is attached to is pressed,
 * whichever one it is.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class AddManuallyFinishClickListener implements DialogInterface.OnClickListener {
	private ActivityAddManually addManuallyActivity;

	AddManuallyFinishClickListener(ActivityAddManually addManuallyActivity) {
		this.addManuallyActivity = addManuallyActivity;
	}

	public final void onClick(DialogInterface arg0, int arg1) {
		addManuallyActivity.finish();
	}
}
