/*
 * Dialog button handler that closes the VIP settings activity without saving anything or setting a
 * result.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class VipSettingsCancelListener implements DialogInterface.OnClickListener
{

	private ActivityVIPSettings activity;
	
	VipSettingsCancelListener(ActivityVIPSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		this.activity.finish();
	}

}
