package com.dortarex.MobiMessage;

final class VipSaveThread extends Thread {
	private ActivityVIPMng vipActivity;

	VipSaveThread(ActivityVIPMng vipActivity) {
		this.vipActivity = vipActivity;
	}

	/**
	 * The stored enabled flag follows the spinner (position 0 means enabled) and is written only
	 * when it changes. All option-5 entries are then deleted and re-added from vipItems.
	 */
	public final void run() {
		if (vipActivity.enableSpinner.getSelectedItemPosition() == 0) {
			if (vipActivity.vipSettings.getConsistentGlobal() == 0) {
				vipActivity.vipSettings.setConsistentGlobal(1);
				vipActivity.db.updateSpecialOption(vipActivity.vipSettings);
			}
		} else {
			if (1 == vipActivity.vipSettings.getConsistentGlobal()) {
				vipActivity.vipSettings.setConsistentGlobal(0);
				vipActivity.db.updateSpecialOption(vipActivity.vipSettings);
			}
		}
		vipActivity.db.deleteSpecialListByType(5);
		for (int i = 0, size = vipActivity.vipItems.size(); i < size; i += 1) {
			BlackListEntry entry = (BlackListEntry) vipActivity.vipItems.get(i);
			vipActivity.db.insertSpecialListEntry(entry);
			// A failing contact save is printed and the loop continues with the next entry.
			try {
				vipActivity.importMessages(entry.getPhone(), entry.getName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		vipActivity.progressDialog.dismiss();
		vipActivity.finish();
	}
}
