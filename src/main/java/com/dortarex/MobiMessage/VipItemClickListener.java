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
	 * vipItems is indexed by the row id, but selectedIndex stores the view position.
	 * The menu's remove option deletes by selectedIndex, not by this entry.
	 */
	public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
		final BlackListEntry blackListEntry = (BlackListEntry) vipActivity.vipItems.get((int) id);
		if (blackListEntry != null) {
			vipActivity.selectedIndex = position;
			AlertDialog.Builder builder = new AlertDialog.Builder(vipActivity);
			builder.setTitle(R.string.OPERATE);
			builder.setItems(R.array.MENU_VIPLIST_CLICK, new VipItemMenuClickListener(this, blackListEntry));
			builder.show();
		}
	}
}
