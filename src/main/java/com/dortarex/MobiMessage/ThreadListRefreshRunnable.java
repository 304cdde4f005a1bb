package com.dortarex.MobiMessage;

import android.content.Context;
import android.os.Build;

final class ThreadListRefreshRunnable implements Runnable {
	
	private ThreadListReceiver holder;
	
	private final Context context;
	
	ThreadListRefreshRunnable(ThreadListReceiver holder, Context context) {
		this.holder = holder;
		this.context = context;
	}
	
	@Override
	public void run() {
		// The thread path runs below SDK 5 or whenever isEnabled is set, and the conversation path
		// runs otherwise.
		if (new Integer(Build.VERSION.SDK).intValue() < 5 || this.holder.threadListActivity.isEnabled) {
			this.holder.threadListActivity.prependLatestThread(this.context);
		} else {
			this.holder.threadListActivity.prependLatestConversation(this.context);
		}
		// The adapter is notified on both paths.
		this.holder.threadListActivity.adapter.notifyDataSetChanged();
	}
	
}
