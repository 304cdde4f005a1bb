/*
 * Validates and applies the VIP settings form when its confirm view is clicked. When notify type 2
 * is selected, the fake number and text must be non-empty and at most 11 and 70 characters long.
 * Otherwise a prompt shows and the screen stays open. An openType of 1 writes the form into
 * specOption and updates it in the database. Any other value packs the same choices into a result
 * bundle for the caller, and both paths then finish the activity.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class VipSettingsConfirmListener implements View.OnClickListener
{
	private ActivityVIPSettings activity;
	
	VipSettingsConfirmListener(ActivityVIPSettings activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) 
	{
		// Checks run only for position 2. With another notify type, empty or long fake fields pass
		// and are cut later.
		if(2 == this.activity.notifyTypeSpinner.getSelectedItemPosition())
		{
			String fakeNumData = this.activity.fakeNumberEdit.getText().toString();
			String fakeSmsData = this.activity.fakeSmsEdit.getText().toString();
			// Each failing check returns before anything is saved or finished, so the user can
			// correct the field.
			if(0 >= fakeNumData.length())
			{
				this.activity.phoneUtils.showMessage(this.activity.getString(R.string.PROMPT), 
						this.activity.getString(R.string.FAKE_NUMBER_CANTBENULL));
				return;
			}
			if(fakeNumData.length() > 11)
			{
				this.activity.phoneUtils.showMessage(this.activity.getString(R.string.PROMPT), 
						this.activity.getString(R.string.FAKE_NUMBER_LIMIT));
				return;
			}
			if(0 >= fakeSmsData.length())
			{
				this.activity.phoneUtils.showMessage(this.activity.getString(R.string.PROMPT), 
						this.activity.getString(R.string.FAKE_SMS_CANTBENULL));
				return;
			}
			if(fakeSmsData.length() > 70)
			{
				this.activity.phoneUtils.showMessage(this.activity.getString(R.string.PROMPT), 
						this.activity.getString(R.string.FAKE_SMS_LIMIT));
				return;
			}
		}

		if(1 == this.activity.openType)
		{
			int box = this.activity.boxSpinner.getSelectedItemPosition();
			// If nothing is selected, getSelectedItemPosition returns -1 and this array access
			// throws.
			int boxId = this.activity.boxes[box].getId();
			this.activity.specOption.setExtBox(boxId);
			this.activity.specOption.setNtfType(activity.notifyTypeSpinner.getSelectedItemPosition());
			// Each check box is stored as 1 when checked and 0 otherwise.
			this.activity.specOption.setVibrate(activity.vibrateCheck.isChecked()?1:0);
			this.activity.specOption.setMute(activity.muteCheck.isChecked()?1:0);
			this.activity.specOption.setIsFake(activity.fakeCheck.isChecked()?1:0);
			String fakeNumData = activity.fakeNumberEdit.getText().toString();
			String fakeSmsData = activity.fakeSmsEdit.getText().toString();
			// Truncation keeps values within the same limits even when validation was skipped. For
			// example, a 15-character number keeps its first 11 characters.
			if(fakeNumData.length() > 11)
			{
				fakeNumData = fakeNumData.substring(0,11);
			}
			if(fakeSmsData.length() > 70)
			{
				fakeSmsData = fakeSmsData.substring(0,70);
			}
			this.activity.specOption.setFakeNumber(fakeNumData);
			this.activity.specOption.setFakeSms(fakeSmsData);
			this.activity.specOption.setSpecialSound(activity.separateSoundCheck.isChecked()?1:0);
			this.activity.specOption.setReplySound(activity.ringtoneUri);
			this.activity.specOption.setConsistentSys(activity.consistentSysCheck.isChecked()?1:0);
			
			// Only specOption is persisted on this path. No result intent is set here.
			this.activity.db.updateSpecialOption(activity.specOption);
		}
		else
		{
			Intent myIntent = new Intent();
			Bundle bd = new Bundle();
			int box = activity.boxSpinner.getSelectedItemPosition();
			// The spinner position indexes boxes, so both must keep the same order.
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
			// RESULT_OK with this bundle lets the caller read the same keys that
			// ForwardMsgMenuListener supplies as defaults.
			activity.setResult(Activity.RESULT_OK, myIntent);
		}
		this.activity.finish();//关闭当前窗口
	}
}
