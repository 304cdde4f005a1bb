package com.dortarex.MobiMessage;

import android.view.View;

final class SystemOptionsSyncListener implements View.OnClickListener
{

	private ActivitySystemOptions activity;
	
	SystemOptionsSyncListener(ActivitySystemOptions activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(View v) 
	{
		// Only marks the screen modified; nothing is synced in this handler itself.
		this.activity.markModified();
	}
	
}
