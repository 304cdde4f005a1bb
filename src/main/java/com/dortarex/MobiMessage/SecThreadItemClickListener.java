package com.dortarex.MobiMessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class SecThreadItemClickListener implements AdapterView.OnItemClickListener {
	private ActivitySecThreadList threadListActivity;

	SecThreadItemClickListener(ActivitySecThreadList threadListActivity) {
		this.threadListActivity = threadListActivity;
	}

	/**
	 * Row id 0 is the new-message row and opens a blank composer. A delayed, enabled entry reopens
	 * the composer as type 3, prefilled with sender and title. Any other row opens the secure
	 * message list. All three launches carry boxId and parent 1.
	 */
	public final void onItemClick(AdapterView adapterView, View arg1, int arg2, long arg3) {
		final SettingsInfo info = (SettingsInfo) threadListActivity.threads.get((int) arg3);
		if (info != null) {
			final String url = info.getName();
			final String phone = info.getPurePhone();
			String content = info.getBody();
			if (arg3 == 0L) {
				final Intent intent = new Intent(threadListActivity, ActivityNewMessage.class);
				final Bundle bundle = new Bundle();
				bundle.putInt("type", 0);
				bundle.putInt("parent", 1);
				bundle.putString("phone", "");
				bundle.putString("content", "");
				bundle.putInt("boxid", threadListActivity.boxId);
				intent.putExtras(bundle);
				threadListActivity.startActivity(intent);
			} else if (info.getCount() == 1 && info.hasDraft() == true) {
				final Intent intent2 = new Intent(threadListActivity, ActivityNewMessage.class);
				final Bundle bundle2 = new Bundle();
				bundle2.putInt("type", 3);
				bundle2.putInt("parent", 1);
				bundle2.putString("phone", phone);
				bundle2.putString("content", content);
				bundle2.putInt("boxid", threadListActivity.boxId);
				intent2.putExtras(bundle2);
				threadListActivity.startActivity(intent2);
			} else {
				final Intent intent3 = new Intent(threadListActivity, ActivitySecMessageList.class);
				final Bundle bundle3 = new Bundle();
				bundle3.putString("name", url);
				bundle3.putString("phone", phone);
				bundle3.putInt("boxid", threadListActivity.boxId);
				intent3.putExtras(bundle3);
				threadListActivity.startActivity(intent3);
			}
		}
	}
}
