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
		// Only calls refreshOptions; nothing is written in this handler.
		ActivitySystemOptions.refreshOptions(this.activity);
	}
}
