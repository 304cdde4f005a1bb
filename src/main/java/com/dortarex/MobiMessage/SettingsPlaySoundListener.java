package com.dortarex.MobiMessage;

import android.content.Intent;
import android.media.RingtoneManager;
import android.view.View;

/**
 * Own-sound check box of the rule settings: checking it opens the notification ringtone picker.
 */
final class SettingsPlaySoundListener implements View.OnClickListener
{

	private ActivityVIPSettings activity;
	
	SettingsPlaySoundListener(ActivityVIPSettings activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) 
	{
		// An own sound excludes mute and follow-system, so checking it clears both and opens the
		// ringtone picker; the picked URI comes back in onActivityResult.
		if(this.activity.separateSoundCheck.isChecked())
		{
			this.activity.muteCheck.setChecked(false);
			this.activity.consistentSysCheck.setChecked(false);
			Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
			this.activity.startActivityForResult(intent, 0);
		}
	}

}
