package com.dortarex.MobiMessage;

import android.content.DialogInterface;

/**
 * NO button of the "save options?" prompt that Back shows after a change: closes the screen
 * without saving.
 */
final class SystemOptionsCancelListener implements DialogInterface.OnClickListener
{
	private ActivitySystemOptions activity;

	SystemOptionsCancelListener(ActivitySystemOptions activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		this.activity.finish();
	}

}
