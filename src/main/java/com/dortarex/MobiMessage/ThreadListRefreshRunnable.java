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
		// The thread path runs below SDK 5 or whenever groupByAddress is set, and the conversation path
		// runs otherwise.
		if (Integer.parseInt(Build.VERSION.SDK) < 5 || this.holder.threadListActivity.groupByAddress) {
			this.holder.threadListActivity.reloadThreads(this.context);
		} else {
			this.holder.threadListActivity.reloadConversations(this.context);
		}
		// The adapter is notified on both paths.
		this.holder.threadListActivity.adapter.notifyDataSetChanged();
	}
	
}
