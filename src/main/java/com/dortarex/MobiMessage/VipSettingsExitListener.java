/*
 * Click handler that finishes the VIP settings activity directly, writing no options and setting
 * no result.
 */
package com.dortarex.MobiMessage;

import android.view.View;

final class VipSettingsExitListener implements View.OnClickListener
{

	private ActivityVIPSettings activity;

	VipSettingsExitListener(ActivityVIPSettings activity)
	{
		this.activity = activity;
	}

	/**
	 * 直接关闭当前Activity
	 */
	@Override
	public final void onClick(View v) 
	{
		this.activity.finish();
	}

}
