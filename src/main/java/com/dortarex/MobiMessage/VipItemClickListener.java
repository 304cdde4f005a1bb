package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class VipItemClickListener implements AdapterView.OnItemClickListener {
	final ActivityVIPMng vipActivity;

	VipItemClickListener(ActivityVIPMng vipActivity) {
		this.vipActivity = vipActivity;
	}

	/**
	 * vipItems is indexed by the row id arg3, but selectedIndex stores the view position arg2.
	 * The menu's remove option deletes by selectedIndex, not by this entry.
	 */
	public final void onItemClick(AdapterView adapterView, View view, int arg2, long arg3) {
		final BlackListEntry blackListEntry = (BlackListEntry) vipActivity.vipItems.get((int) arg3);
		if (blackListEntry != null) {
			vipActivity.selectedIndex = arg2;
			AlertDialog.Builder builder = new AlertDialog.Builder(vipActivity);
			builder.setTitle(R.string.OPERATE);
			builder.setItems(R.array.MENU_VIPLIST_CLICK, new VipItemMenuClickListener(this, blackListEntry));
			builder.show();
		}
	}
}
