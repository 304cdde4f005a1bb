package com.dortarex.MobiMessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class OpenVipSettingsListener implements View.OnClickListener 
{	
	private ActivityAddManually activity;
	OpenVipSettingsListener(ActivityAddManually activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(View v) 
	{
		Intent myIntent = new Intent(activity,ActivityVIPSettings.class);
		Bundle bd = new Bundle();
		// These keys match the ones the settings screen returns on OK, so the values make a round
		// trip.
		bd.putInt("opentype", 0);
		bd.putInt("extbox", activity.boxType);
		bd.putInt("vibrate", activity.vibrateFlag);
		bd.putInt("mute", activity.muteFlag);
		bd.putInt("ntftype",activity.notifyType);
		bd.putInt("isfake", activity.fakeFlag);
		bd.putString("fakenumber", activity.fakeNumber);
		bd.putString("fakesms", activity.fakeSms);
		bd.putInt("sepcsound", activity.separateSoundFlag);
		bd.putString("vipsound", activity.vipSound);
		bd.putInt("consistentsys", activity.consistentSysFlag);
		myIntent.putExtras(bd);
		// Request code 20 identifies this result in the caller's onActivityResult.
		activity.startActivityForResult(myIntent, 20);
	}

}
