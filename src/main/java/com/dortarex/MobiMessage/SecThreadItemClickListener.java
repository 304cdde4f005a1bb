/*
 * Opens the matching screen when a row of the secure thread list is tapped, using the SettingsInfo
 * stored in the activity's threads list at the row id. Row id 0 opens a blank new message. A
 * thread whose count is 1 and which has a draft reopens that draft. Any other thread opens
 * ActivitySecMessageList for that contact. Every path passes boxId on, so the next screen works in
 * the same box.
 */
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

	public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
		final SettingsInfo info = (SettingsInfo) threadListActivity.threads.get((int) id);
		if (info != null) {
			final String name = info.getName();
			final String phone = info.getPurePhone();
			String content = info.getBody();
			// Type 0 with empty phone and content starts a blank compose. parent is 1 in every
			// branch here, while ThreadListItemClickListener sends 0.
			if (id == 0L) {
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
				final Intent intent = new Intent(threadListActivity, ActivityNewMessage.class);
				final Bundle bundle = new Bundle();
				bundle.putInt("type", 3);
				bundle.putInt("parent", 1);
				bundle.putString("phone", phone);
				bundle.putString("content", content);
				bundle.putInt("boxid", threadListActivity.boxId);
				intent.putExtras(bundle);
				threadListActivity.startActivity(intent);
			} else {
				final Intent intent = new Intent(threadListActivity, ActivitySecMessageList.class);
				final Bundle bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putString("phone", phone);
				bundle.putInt("boxid", threadListActivity.boxId);
				intent.putExtras(bundle);
				threadListActivity.startActivity(intent);
			}
		}
	}
}
