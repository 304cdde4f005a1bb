/*
 * When consistent-system is checked after a click, this unchecks vibrate, separate-sound and mute.
 * Unchecking it leaves those boxes as they are.
 */
package com.dortarex.MobiMessage;

import android.view.View;

final class VipSettingsExclusiveListener implements View.OnClickListener
{

	private ActivityVIPSettings activity;
	
	VipSettingsExclusiveListener(ActivityVIPSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) 
	{
		if(activity.consistentSysCheck.isChecked())
		{
			activity.vibrateCheck.setChecked(false);
			activity.separateSoundCheck.setChecked(false);
			activity.muteCheck.setChecked(false);
		}
	}
	
}
