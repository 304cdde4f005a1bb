package com.dortarex.MobiMessage;

import android.view.View;

final class SystemOptionsApplyListener implements View.OnClickListener
{

	private ActivitySystemOptions activity;
	
	SystemOptionsApplyListener(ActivitySystemOptions activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(View v) 
	{
		// Only marks the screen modified; nothing is written in this handler.
		this.activity.markModified();
	}
}
