/*
 * Opens the password management screen with opentype 1 and the password type fixed when this
 * listener was built, whichever dialog item was pressed. Unlike settings item 0, it starts the
 * screen without waiting for a result.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

final class SettingsPasswordClickListener2 implements DialogInterface.OnClickListener {
	private ActivitySettings settings;
	private final int iPwdType;

	SettingsPasswordClickListener2(ActivitySettings settings, int pwdType) {
		this.settings = settings;
		this.iPwdType = pwdType;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(settings, ActivityPasswordMng.class);
		Bundle bundle = new Bundle();
     	bundle.putInt("opentype", 1);
        bundle.putInt("pwdtype",iPwdType);
        intent.putExtras(bundle);
        settings.startActivity(intent);
	}
}
