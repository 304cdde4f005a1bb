/*
 * OK-button listener of the restore prompt that opens ActivityRestoreSMS for the backup file
 * picked earlier. It reaches the settings activity through three holder links:
 * RestoreChoiceListener, then BackupRestoreClickListener, then that listener's holder.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

final class RestoreSmsItemListener implements DialogInterface.OnClickListener {
	
	private RestoreChoiceListener holder;
	
	private final String fileName;
	
	RestoreSmsItemListener(RestoreChoiceListener holder, String fileName) {
		this.holder = holder;
		this.fileName = fileName;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The chosen file name is passed to the restore screen in the "item" extra.
		Log.i("ActivitySettings", "itemId=" + fileName);
		// 将需要处理的字符串传进来
		Intent intent = new Intent(this.holder.holder.holder.settings, ActivityRestoreSMS.class);
		Bundle bundle = new Bundle();
		bundle.putString("item", fileName);
		intent.putExtras(bundle);
		// Request code 18 is returned to the settings activity together with the restore screen's
		// result.
		this.holder.holder.holder.settings.startActivityForResult(intent,
				18);
	}
	
}
