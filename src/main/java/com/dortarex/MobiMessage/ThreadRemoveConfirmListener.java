package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class ThreadRemoveConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	ThreadRemoveConfirmListener(MessageListMenuListener messagelistmenulistener,
			String strAddrPhone, int iThreadId, int iPos) {
		holder = messagelistmenulistener;
		str = strAddrPhone;
		iThreadIndex = iThreadId;
		iPosition = iPos;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		boolean flag = false;
		try {
			if (holder.holder.threadListActivity.isEnabled)
				flag = ActivityThreadList.deleteThreadByPhone(holder.holder.threadListActivity, str);
			else
				flag = ActivityThreadList.deleteThreadById(holder.holder.threadListActivity, iThreadIndex);
		} catch (Exception exception) {
			exception.printStackTrace();
			flag = ActivityThreadList.deleteThreadById(holder.holder.threadListActivity, iThreadIndex);
		}
		if (flag) {
			holder.holder.threadListActivity.threadItems.remove(iPosition);
			holder.holder.threadListActivity.adapter.notifyDataSetChanged();
		}
	}

	private MessageListMenuListener holder;
	private final String str;
	private final int iThreadIndex;
	private final int iPosition;
}
