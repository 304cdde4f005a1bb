package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class ThreadConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	ThreadConfirmListener(MessageListMenuListener messagelistmenulistener,
			int iOptionId, int iThreadId, String strAddrName, String strAddrPhone) {
		holder = messagelistmenulistener;
		iGroupId = iOptionId;
		iItemId = iThreadId;
		strName = strAddrName;
		strPhone = strAddrPhone;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		holder.holder.threadListActivity.loadThreadMessages(iGroupId, iItemId, 5);
		ActivityThreadList.openThread(holder.holder.threadListActivity, strName, strPhone, 1);
	}

	private MessageListMenuListener holder;
	private final int iGroupId;
	private final int iItemId;
	private final String strName;
	private final String strPhone;

}
