/*
 * Dialog click handler whose onClick does nothing. It keeps the thread list activity but never
 * reads it.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class ThreadListEmptyClickListener implements DialogInterface.OnClickListener {
	private ActivityThreadList threadListActivity;

	ThreadListEmptyClickListener(ActivityThreadList threadListActivity) {
		this.threadListActivity = threadListActivity;
	}

	public final void onClick(DialogInterface arg0, int arg1) {
	}
}
