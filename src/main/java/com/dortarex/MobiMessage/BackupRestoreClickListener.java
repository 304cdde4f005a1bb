/*
 * Handles the two-item backup and restore choice from the settings screen. Item 0 starts
 * ActivityBackupSMS for a result under request code 18. Item 1 lists the names of every entry
 * under /sdcard/dortarex/ in a second dialog, and a pick there goes to RestoreChoiceListener
 * together with that same name array.
 */
package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;

final class BackupRestoreClickListener implements DialogInterface.OnClickListener {
	final SettingsItemClickListener holder;

	BackupRestoreClickListener(SettingsItemClickListener holder) {
		this.holder = holder;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			final Intent intent = new Intent(holder.settings, ActivityBackupSMS.class);
			holder.settings.startActivityForResult(intent, 18);
		}
		if (1 == which) {
			String path = "/sdcard/dortarex/";
			final File file = new File(path);
			ArrayList<String> fileList = new ArrayList<String>();
			// listFiles returns null when the folder is missing or can't be read, and then no
			// dialog appears at all.
			if (file.listFiles() != null) {
				final File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					fileList.add(files[i].getName());
				}
				final String filesStrings[] = new String[fileList.size()];
				fileList.toArray(filesStrings);
				final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(holder.settings);
				dialogBuilder.setTitle(R.string.OPERATE);
				dialogBuilder.setItems(filesStrings, new RestoreChoiceListener(this, filesStrings));
				dialogBuilder.show();
			}
		}
	}
}
