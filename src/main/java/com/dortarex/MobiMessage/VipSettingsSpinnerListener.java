/*
 * Enables the fake-notification check box and both fake fields only while notify-type position 2
 * is selected, and disables them for any other position.
 */
package com.dortarex.MobiMessage;

import android.view.View;
import android.widget.AdapterView;

final class VipSettingsSpinnerListener implements AdapterView.OnItemSelectedListener 
{
	private ActivityVIPSettings activity;
	
	VipSettingsSpinnerListener(ActivityVIPSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onItemSelected(AdapterView parent,View view,int position,long id) 
	{
		if(2 == position)
		{
			this.activity.fakeCheck.setEnabled(true);
			this.activity.fakeNumberEdit.setEnabled(true);
			this.activity.fakeSmsEdit.setEnabled(true);
		}
		else
		{
			this.activity.fakeCheck.setEnabled(false);
			this.activity.fakeNumberEdit.setEnabled(false);
			this.activity.fakeSmsEdit.setEnabled(false);
		}
	}

	/**
	 * With no selection, the fields keep their last enabled state.
	 */
	@Override
	public final void onNothingSelected(AdapterView parent) 
	{
	}
	
}
