package com.dortarex.MobiMessage;

import android.view.View;

final class SystemOptionsToggleListener implements View.OnClickListener
{

	private ActivitySystemOptions activity;
	
	SystemOptionsToggleListener(ActivitySystemOptions activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(View v) 
	{
		// Marks the screen modified first, then both dependent options follow the enable box and are
		// disabled when it is unchecked.
		this.activity.markModified();
		if(this.activity.playSoundBox.isChecked())
		{
			this.activity.sysSoundButton.setEnabled(true);
			this.activity.recSoundButton.setEnabled(true);
		}
		else
		{
			this.activity.sysSoundButton.setEnabled(false);
			this.activity.recSoundButton.setEnabled(false);
		}
	}
}
