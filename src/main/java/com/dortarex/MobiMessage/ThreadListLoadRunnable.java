package com.dortarex.MobiMessage;

import android.content.Context;
import android.os.Build;

/**
 * ThreadListLoadRunnable handles the operations that are necessary to populate the main SMS
 * message thread list user interface.
 */
final class ThreadListLoadRunnable implements Runnable {
	
	private ThreadListReceiver holder;

	private final Context context;

	ThreadListLoadRunnable(ThreadListReceiver holder, Context context) {
		this.holder = holder;
		this.context = context;
	}
	
	/**
	 * {@inheritDoc}
	 * Loads the thread list in the way that fits the platform's SDK level.
	 */
	@Override
	public void run() {
		// Build.VERSION.SDK is a string, so it is parsed to a number. Below level 5 one loader
		// runs, and from 5 on the other.
		if (Integer.parseInt(Build.VERSION.SDK) < 5) {
			ActivityThreadList.loadThreadPage(this.holder.threadListActivity,this.context);
		} else {
			ActivityThreadList.loadConversationPage(this.holder.threadListActivity,this.context);
		}
	}

}
