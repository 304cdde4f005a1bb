package com.dortarex.MobiMessage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

final class SettingsPasswordClickListener2 implements DialogInterface.OnClickListener {
	private ActivitySettings activitysettings;
	private final int iPwdType;

	SettingsPasswordClickListener2(ActivitySettings activitysettings, int i) {
		this.activitysettings = activitysettings;
		this.iPwdType = i;
	}
	
	public final void onClick(DialogInterface dialoginterface, int i) {
		Intent intent = new Intent(activitysettings, ActivityPasswordMng.class);
		Bundle bundle = new Bundle();
     	bundle.putInt("opentype", 1);
        bundle.putInt("pwdtype",iPwdType);
        intent.putExtras(bundle);
        activitysettings.startActivity(intent);
	}
}
