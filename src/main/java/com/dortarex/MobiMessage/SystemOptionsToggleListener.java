package com.dortarex.MobiMessage;

import android.view.View;

final class SystemOptionsToggleListener implements View.OnClickListener
{

	private ActivitySystemOptions activity;
	
	SystemOptionsToggleListener(ActivitySystemOptions activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(View v) 
	{
		// Options are refreshed first, then both dependent options follow the enable box and are
		// disabled when it is unchecked.
		ActivitySystemOptions.refreshOptions(this.activity);
		if(this.activity.enableCheck.isChecked())
		{
			this.activity.firstOption.setEnabled(true);
			this.activity.secondOption.setEnabled(true);
		}
		else
		{
			this.activity.firstOption.setEnabled(false);
			this.activity.secondOption.setEnabled(false);
		}
	}
}
