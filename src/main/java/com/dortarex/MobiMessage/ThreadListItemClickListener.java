/*
 * Routes a tap on a row of the normal thread list, reading its SettingsInfo from threadItems by
 * row id. Row id 0 starts a blank new message with thread id -1. A thread whose count is 1 and
 * which has a draft reopens that draft with its thread id. Any other row opens ActivityMessageList
 * for the name, phone and thread id.
 */
package com.dortarex.MobiMessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class ThreadListItemClickListener implements AdapterView.OnItemClickListener {
	private ActivityThreadList threadListActivity;

	ThreadListItemClickListener(ActivityThreadList threadListActivity) {
		this.threadListActivity = threadListActivity;
	}

	public final void onItemClick(AdapterView adapterView, View arg1, int arg2, long arg3) {
		final SettingsInfo info = (SettingsInfo) threadListActivity.threadItems.get((int) arg3);
		if (info != null) {
			final int threadId = info.getId();
			final String name = info.getName();
			final String phone = info.getPurePhone();
			if (arg3 == 0L) {
				final Intent intent = new Intent(threadListActivity, ActivityNewMessage.class);
				final Bundle bundle = new Bundle();
				bundle.putInt("type", 0);
				// parent is 0 in every branch here. The secure list's handler sends 1 and passes a
				// boxid where this one passes a threadid.
				bundle.putInt("parent", 0);
				bundle.putString("phone", "");
				bundle.putString("content", "");
				bundle.putInt("threadid", -1);
				intent.putExtras(bundle);
				threadListActivity.startActivity(intent);
			} else if (info.getCount() == 1 && info.hasDraft() == true) {
				final Intent intent2 = new Intent(threadListActivity, ActivityNewMessage.class);
				final Bundle bundle2 = new Bundle();
				// Type 3 prefills the compose screen with the thread's phone and draft body.
				bundle2.putInt("type", 3);
				bundle2.putInt("parent", 0);
				bundle2.putString("phone", info.getPurePhone());
				bundle2.putString("content", info.getBody());
				bundle2.putInt("threadid", info.getId());
				intent2.putExtras(bundle2);
				threadListActivity.startActivity(intent2);
			} else {
				final Intent intent3 = new Intent(threadListActivity, ActivityMessageList.class);
				final Bundle bundle3 = new Bundle();
				bundle3.putString("name", name);
				bundle3.putString("phone", phone);
				bundle3.putInt("threadid", threadId);
				intent3.putExtras(bundle3);
				threadListActivity.startActivity(intent3);
			}
		}
	}
}
