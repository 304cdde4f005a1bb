package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.content.DialogInterface;

/** Asks the user to confirm restoring the chosen backup item. */
final class RestoreChoiceListener implements DialogInterface.OnClickListener {

	final BackupRestoreClickListener holder;

	private final String[] fileNames;

	RestoreChoiceListener(BackupRestoreClickListener holder, String[] fileNames) {
		this.holder = holder;
		this.fileNames = fileNames;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(DialogInterface dialog, int choice) {
		// choice indexes fileNames, so the array must be in the same order as the list shown to the
		// user.
		String fileName = fileNames[choice];

		AlertDialog.Builder ab = new AlertDialog.Builder(this.holder.holder.settings);
		ab.setTitle(this.holder.holder.settings
				.getString(R.string.PROMPT));// 标题
		ab.setMessage(this.holder.holder.settings
				.getString(R.string.RESOTRE_PROMPT));// 具体内容
		// Only the OK button carries the file name on to the restore.
		ab.setPositiveButton(R.string.OK,
				new RestoreSmsItemListener(this,fileName));
		ab.setNegativeButton(R.string.CANCEL,
				new RestoreCancelListener(this));
		ab.show();
	}

}
