package com.dortarex.MobiMessage;

import android.view.View;

final class SystemOptionsUpdateListener implements View.OnClickListener
{

	private ActivitySystemOptions activity;
	
	SystemOptionsUpdateListener(ActivitySystemOptions activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(View v) 
	{
		// Only marks the screen modified; no other state changes here.
		activity.markModified();
	}

}
