/*
 * On confirm, deletes a message thread through the thread list activity. It deletes by phone
 * number when threads are grouped by address, otherwise by thread id. On success it removes the
 * row at iPosition from threadItems and refreshes the adapter.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class ThreadRemoveConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	ThreadRemoveConfirmListener(MessageListMenuListener messagelistmenulistener,
			String strAddrPhone, int iThreadId, int iPos) {
		holder = messagelistmenulistener;
		phone = strAddrPhone;
		iThreadIndex = iThreadId;
		iPosition = iPos;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		boolean deleted = false;
		try {
			if (holder.holder.threadListActivity.groupByAddress)
				deleted = ActivityThreadList.deleteThreadByPhone(holder.holder.threadListActivity, phone);
			else
				deleted = ActivityThreadList.deleteThreadById(holder.holder.threadListActivity, iThreadIndex);
		} catch (Exception exception) {
			// An exception from either delete path falls back to deleting by thread id. An
			// exception from that second attempt propagates out of onClick.
			exception.printStackTrace();
			deleted = ActivityThreadList.deleteThreadById(holder.holder.threadListActivity, iThreadIndex);
		}
		// The row is removed only when a delete reports success, so a failed delete leaves the
		// list unchanged.
		if (deleted) {
			holder.holder.threadListActivity.threadItems.remove(iPosition);
			holder.holder.threadListActivity.adapter.notifyDataSetChanged();
		}
	}

	private MessageListMenuListener holder;
	private final String phone;
	private final int iThreadIndex;
	private final int iPosition;
}
