/*
 * Handles the negative button of the first-letter dialog opened from the contacts screen. Its
 * onClick is empty, so pressing it takes no action beyond the dialog's own closing.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class ControllerCancelListener implements
		android.content.DialogInterface.OnClickListener {

	ControllerCancelListener(ActivityContactsController activitycontactscont) {
		this.controller = activitycontactscont;
	}

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
    private ActivityContactsController controller;
}
