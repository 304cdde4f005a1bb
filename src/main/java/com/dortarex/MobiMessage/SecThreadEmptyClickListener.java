package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class SecThreadEmptyClickListener implements DialogInterface.OnClickListener {
	private ActivitySecThreadList threadListActivity;

	SecThreadEmptyClickListener(ActivitySecThreadList threadListActivity) {
		this.threadListActivity = threadListActivity;
	}

	/**
	 * Does nothing. The dialog closes on its own after a button click.
	 */
	public final void onClick(DialogInterface arg0, int arg1) {
	}
}
