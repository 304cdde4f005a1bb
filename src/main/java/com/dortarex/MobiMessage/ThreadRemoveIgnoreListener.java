/*
 * Handles the dismissing button of the thread removal dialog. Its onClick is empty, so nothing is
 * deleted and the list stays unchanged.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class ThreadRemoveIgnoreListener implements
		android.content.DialogInterface.OnClickListener {

	ThreadRemoveIgnoreListener(MessageListMenuListener messagelistmenulistener) {
		holder = messagelistmenulistener;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {

	}

	private MessageListMenuListener holder;
}
