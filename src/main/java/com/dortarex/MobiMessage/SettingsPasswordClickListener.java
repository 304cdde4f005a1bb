/*
 * Handles the password menu in settings. Item 0 opens the password manager in mode 1. Item 1 opens
 * mode 2, but only once a guest password (key option 2) is stored.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class SettingsPasswordClickListener implements DialogInterface.OnClickListener {
	private SettingsItemClickListener holder;

	SettingsPasswordClickListener(SettingsItemClickListener holder) {
		this.holder = holder;
	}

	public final void onClick(DialogInterface dialog, int which) {
		String guestPwd = null;
		switch (which) {
		case 0:
			holder.settings.openPasswordManager(1);
			break;
		case 1:
			guestPwd = holder.settings.database.getKeyStrOption(2);
			// A null or empty stored value shows confirm dialog 2 instead, and the manager is not
			// opened.
			if (guestPwd == null || guestPwd.equals("") == true) {
				holder.settings.showConfirmDialog(2, holder.settings.getString(R.string.NOT_CREATE_GUEST_PWD));
				break;
			}
			holder.settings.openPasswordManager(2);
			break;
		}
	}
}
