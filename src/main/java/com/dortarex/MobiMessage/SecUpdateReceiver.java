/*
 * On the SMS_SECUPDATE broadcast, posts a RefreshRunnable to the junk list activity through
 * runOnUiThread so the refresh runs on the UI thread; other actions are ignored.
 */
package com.dortarex.MobiMessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SecUpdateReceiver extends BroadcastReceiver
{
	final ActivityJunkMessageList activity;
	
	SecUpdateReceiver(ActivityJunkMessageList activity)
	{
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if(action.equals("com.dortarex.MobiMessage.SMS_SECUPDATE"))
		{
			activity.runOnUiThread(new RefreshRunnable(SecUpdateReceiver.this));
		}
	}
	
}
