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
		// Only marks the screen modified; no value is reset here.
		this.activity.markModified();
	}

}
