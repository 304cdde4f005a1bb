/*
 * Handles the dismissing button of a thread dialog. Its onClick is empty, so pressing it takes no
 * action and the thread stays unchanged.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class ThreadDialogIgnoreListener implements
		android.content.DialogInterface.OnClickListener {

	ThreadDialogIgnoreListener(MessageListMenuListener messagelistmenulistener) {
		holder = messagelistmenulistener;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {

	}

	private MessageListMenuListener holder;
}
