/*
 * On confirm, moves the message thread with code 5 through the thread list activity, reached via
 * the holder chain. It then adds the address name and phone to special list 1. The move always
 * comes before the list addition.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class ThreadConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	ThreadConfirmListener(MessageListMenuListener messagelistmenulistener,
			int threadId, int position, String strAddrName, String strAddrPhone) {
		holder = messagelistmenulistener;
		this.threadId = threadId;
		this.position = position;
		strName = strAddrName;
		strPhone = strAddrPhone;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		holder.holder.threadListActivity.moveThreadToInbox(threadId, position, 5);
		ActivityThreadList.addToSpecialList(holder.holder.threadListActivity, strName, strPhone, 1);
	}

	private MessageListMenuListener holder;
	private final int threadId;
	private final int position;
	private final String strName;
	private final String strPhone;

}
