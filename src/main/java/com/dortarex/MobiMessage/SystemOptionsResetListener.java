package com.dortarex.MobiMessage;

import android.view.View;

final class SystemOptionsResetListener implements View.OnClickListener
{

	private ActivitySystemOptions activity;
	
	SystemOptionsResetListener(ActivitySystemOptions activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(View v) 
	{
		// Only re-reads the options through refreshOptions; no value is reset here.
		ActivitySystemOptions.refreshOptions(this.activity);
	}

}
