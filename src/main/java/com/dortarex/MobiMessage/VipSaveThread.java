package com.dortarex.MobiMessage;

final class VipSaveThread extends Thread {
	private ActivityVIPMng vipActivity;

	VipSaveThread(ActivityVIPMng vipActivity) {
		this.vipActivity = vipActivity;
	}

	/**
	 * The stored enabled flag follows the spinner (position 0 means enabled) and is written only
	 * when it changes. All option-5 entries are then deleted and re-added from vipList.
	 */
	public final void run() {
		if (vipActivity.stateSpinner.getSelectedItemPosition() == 0) {
			if (vipActivity.vipSettings.getEnabled() == 0) {
				vipActivity.vipSettings.setEnabled(1);
				vipActivity.database.updateOption(vipActivity.vipSettings);
			}
		} else {
			if (1 == vipActivity.vipSettings.getEnabled()) {
				vipActivity.vipSettings.setEnabled(0);
				vipActivity.database.updateOption(vipActivity.vipSettings);
			}
		}
		vipActivity.database.deleteEntries(5);
		for (int i = 0, size = vipActivity.vipList.size(); i < size; i += 1) {
			BlackListEntry entry = (BlackListEntry) vipActivity.vipList.get(i);
			String string = entry.getNumber();
			// Single quotes are doubled before addEntry. This rewrites the list's own entries, not
			// copies.
			entry.setNumber(string.replaceAll("'", "''"));
			String string2 = entry.getExtra();
			entry.setExtra(string2.replaceAll("'", "''"));
			vipActivity.database.addEntry(entry);
			// A failing contact save is printed and the loop continues with the next entry.
			try {
				vipActivity.saveVipContact(entry.getName(), entry.getNumber());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		vipActivity.progressDialog.dismiss();
		vipActivity.finish();
	}
}
