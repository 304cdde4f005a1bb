/*
 * Handles a dialog button on the settings screen. Its onClick is empty, so pressing it takes no
 * action.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class SettingsCancelListener implements DialogInterface.OnClickListener {

	SettingsCancelListener(ActivitySettings settings) {
		this.settings = settings;
	}

    public final void onClick(DialogInterface dialog, int which)
    {
    }
    private ActivitySettings settings;
}
