/*
 * Reacts to two broadcasts for the thread list. SMS_SYSUPDATE posts a ThreadListRefreshRunnable,
 * and GETLISTDATA posts a ThreadListLoadRunnable. Each runs on the activity's UI thread and
 * receives the context of the receiving call.
 */
package com.dortarex.MobiMessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ThreadListReceiver extends BroadcastReceiver {
	final ActivityThreadList threadListActivity;

	ThreadListReceiver(ActivityThreadList threadListActivity) {
		this.threadListActivity = threadListActivity;
	}

	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.dortarex.MobiMessage.SMS_SYSUPDATE"))
			threadListActivity.runOnUiThread(new ThreadListRefreshRunnable(this, context));
		if (intent.getAction().equals("com.dortarex.MobiMessage.GETLISTDATA"))
			threadListActivity.runOnUiThread(new ThreadListLoadRunnable(this, context));
	}
}
