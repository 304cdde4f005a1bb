/*
 * Confirms deleting one secure thread. It deletes the stored messages for this phone and the
 * activity's boxId through deleteInboxMessages, then drops the list row at position and tells the
 * adapter to redraw.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class SecThreadDeleteClickListener implements DialogInterface.OnClickListener {
	private final String phone;
	private final int position;
	private ActivitySecThreadList threadListActivity;

	SecThreadDeleteClickListener(ActivitySecThreadList threadListActivity, String phone, int position) {
		this.threadListActivity = threadListActivity;
		this.phone = phone;
		this.position = position;
	}

	public final void onClick(DialogInterface dialog, int which) {
		threadListActivity.database.deleteInboxMessages(-1, threadListActivity.boxId, phone);
		// The database delete runs first and the in-memory removal second. position must still
		// index the tapped row when the button is pressed.
		threadListActivity.threads.remove(position);
		threadListActivity.adapter.notifyDataSetChanged();
	}
}
