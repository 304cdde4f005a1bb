/*
 * When the vibrate box is checked after a click, this unchecks consistent-system. Unchecking
 * vibrate changes nothing else.
 */
package com.dortarex.MobiMessage;

import android.view.View;

final class VipSettingsDependencyListener implements View.OnClickListener
{

	private ActivityVIPSettings activity;
	
	VipSettingsDependencyListener(ActivityVIPSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) 
	{
		if(activity.vibrateCheck.isChecked())
		{
			activity.consistentSysCheck.setChecked(false);
		}
	}
	
}
