package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class SettingsCancelListener implements DialogInterface.OnClickListener {

	SettingsCancelListener(ActivitySettings activitylockmain) {
		this.activitysettings = activitylockmain;
	}

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
    private ActivitySettings activitysettings;
}
