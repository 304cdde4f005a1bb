/*
 * Saves the VIP settings form from a dialog button. It follows the same two paths as the confirm
 * view handler, but without the fake-field checks. openType 1 updates specOption in the database.
 * Any other value returns the choices to the caller in a RESULT_OK bundle. The fake number and
 * text are cut to 11 and 70 characters, and check boxes become 1 or 0.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

final class VipSettingsSaveListener implements DialogInterface.OnClickListener
{
	private ActivityVIPSettings activity;
	
	VipSettingsSaveListener(ActivityVIPSettings activity)
	{
		this.activity = activity;
	}
	

	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		// Any exception while reading the form or saving is printed and swallowed. Because finish
		// is inside the try, a failure leaves the screen open.
		try
		{
			// An openType of 1 updates the existing entry and saves it to the store; any other
			// value returns the choices to the caller instead.
			if(1 == activity.openType)
			{
				int box = activity.boxSpinner.getSelectedItemPosition();
				// The spinner position indexes boxes, so the spinner items and boxes must
				// keep the same order and length.
				int boxId = activity.boxes[box].getId();
				activity.specOption.setExtBox(boxId);
				activity.specOption.setNtfType(activity.notifyTypeSpinner.getSelectedItemPosition());
				activity.specOption.setVibrate(activity.vibrateCheck.isChecked()?1:0);
				activity.specOption.setMute(activity.muteCheck.isChecked()?1:0);
				activity.specOption.setIsFake(activity.fakeCheck.isChecked()?1:0);
				String fakeNumData = activity.fakeNumberEdit.getText().toString();
				String fakeSmsData = activity.fakeSmsEdit.getText().toString();
				// A 12-character number keeps its first 11 characters. Shorter values pass
				// unchanged.
				if(fakeNumData.length() > 11)
				{
					fakeNumData = fakeNumData.substring(0,11);
				}
				if(fakeSmsData.length() > 70)
				{
					fakeSmsData = fakeSmsData.substring(0,70);
				}
				activity.specOption.setFakeNumber(fakeNumData);
				activity.specOption.setFakeSms(fakeSmsData);
				activity.specOption.setSpecialSound(activity.separateSoundCheck.isChecked()?1:0);
				activity.specOption.setReplySound(activity.ringtoneUri);
				activity.specOption.setConsistentSys(activity.consistentSysCheck.isChecked()?1:0);
				
				// Only this path writes to the database. The other path leaves storage to the
				// caller.
				activity.db.updateSpecialOption(activity.specOption);
			}
			else
			{
				Intent myIntent = new Intent();
				Bundle bd = new Bundle();
				int box = activity.boxSpinner.getSelectedItemPosition();
				// If the spinner has no selection, position -1 throws here and the catch keeps the
				// activity open.
				bd.putInt("extbox", activity.boxes[box].getId());
				bd.putInt("vibrate", activity.vibrateCheck.isChecked()?1:0);
				bd.putInt("mute", activity.muteCheck.isChecked()?1:0);
				bd.putInt("ntftype",activity.notifyTypeSpinner.getSelectedItemPosition());
				bd.putInt("isfake", activity.fakeCheck.isChecked()?1:0);
				String fakeNumData = activity.fakeNumberEdit.getText().toString();
				String fakeSmsData = activity.fakeSmsEdit.getText().toString();
				if(fakeNumData.length() > 11)
				{
					fakeNumData = fakeNumData.substring(0,11);
				}
				if(fakeSmsData.length() > 70)
				{
					fakeSmsData = fakeSmsData.substring(0,70);
				}
				bd.putString("fakenumber", fakeNumData);
				bd.putString("fakesms", fakeSmsData);
				bd.putInt("sepcsound", activity.separateSoundCheck.isChecked()?1:0);
				bd.putString("vipsound", activity.ringtoneUri);
				bd.putInt("consistentsys", activity.consistentSysCheck.isChecked()?1:0);
				myIntent.putExtras(bd);
				// The caller reads these keys from the returned intent.
				activity.setResult(Activity.RESULT_OK, myIntent);
			}
			activity.finish();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
