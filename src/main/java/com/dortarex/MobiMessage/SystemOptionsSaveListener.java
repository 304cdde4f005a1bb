package com.dortarex.MobiMessage;

import android.content.DialogInterface;

/**
 * YES button of the "save options?" prompt that Back shows after a change: stores the options
 * and closes the screen.
 */
final class SystemOptionsSaveListener implements DialogInterface.OnClickListener
{
	private ActivitySystemOptions activity;

	SystemOptionsSaveListener(ActivitySystemOptions activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		this.activity.saveOptions();
		this.activity.finish();
	}

}
