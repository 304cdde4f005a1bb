package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class SettingsPasswordClickListener implements DialogInterface.OnClickListener {
	private SettingsMenuListener holder;

	SettingsPasswordClickListener(SettingsMenuListener holder) {
		this.holder = holder;
	}

	/**
	 * Choice 0 goes straight to password 1. Choice 1 needs a stored password 2, and shows the
	 * not-created prompt when it is null or empty.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		String s = null;
		switch (which) {
		case 0:
			ActivitySettings.access$100(holder.activity, 1);
			break;
		case 1:
			s = holder.activity.database.getPassword(2);
			if (s == null || s.equals("") == true) {
				ActivitySettings.access$200(holder.activity, 2, holder.activity.getString(R.string.NOT_CREATE_GUEST_PWD));
				break;
			}
			ActivitySettings.access$100(holder.activity, 2);
			break;
		}
	}
}
