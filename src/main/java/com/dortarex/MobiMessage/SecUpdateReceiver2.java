/*
 * Listens for the SMS_SECUPDATE broadcast and posts a SecThreadRefreshRunnable to the secure
 * thread list's UI thread. Any other action is ignored.
 */
package com.dortarex.MobiMessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SecUpdateReceiver2 extends BroadcastReceiver {
	final ActivitySecThreadList threadList;

	SecUpdateReceiver2(ActivitySecThreadList threadList) {
		this.threadList = threadList;
	}

	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.dortarex.MobiMessage.SMS_SECUPDATE")) {
			threadList.runOnUiThread(new SecThreadRefreshRunnable(this));
		}
	}
}
