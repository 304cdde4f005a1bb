/*
 * Dialog click handler that does nothing. The constructor's activity argument is not kept.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class SecThreadEmptyClickListener implements DialogInterface.OnClickListener {
	SecThreadEmptyClickListener(ActivitySecThreadList threadListActivity) {
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
