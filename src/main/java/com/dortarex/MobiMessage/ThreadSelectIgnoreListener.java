/*
 * Handles the dismissing button of a thread selection dialog. Its onClick is empty, so pressing it
 * takes no action on the thread list.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class ThreadSelectIgnoreListener implements
		android.content.DialogInterface.OnClickListener {

	ThreadSelectIgnoreListener(
			MessageListMenuListener messagelistmenulistener) {
		holder = messagelistmenulistener;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {

	}

	private MessageListMenuListener holder;
}
