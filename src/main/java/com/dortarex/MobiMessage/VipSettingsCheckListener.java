/*
 * When the mute box is checked after a click, this clears the separate-sound and consistent-system
 * boxes. Unchecking mute changes nothing else.
 */
package com.dortarex.MobiMessage;

import android.view.View;

final class VipSettingsCheckListener implements View.OnClickListener
{

	private ActivityVIPSettings activity;
	
	VipSettingsCheckListener(ActivityVIPSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) 
	{
		if(this.activity.muteCheck.isChecked())
		{
			this.activity.separateSoundCheck.setChecked(false);
			this.activity.consistentSysCheck.setChecked(false);
		}
	}

}
