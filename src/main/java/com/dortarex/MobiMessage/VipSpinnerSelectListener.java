package com.dortarex.MobiMessage;

import android.view.View;
import android.widget.AdapterView;

final class VipSpinnerSelectListener implements AdapterView.OnItemSelectedListener {
	private ActivityVIPMng vipActivity;

	VipSpinnerSelectListener(ActivityVIPMng vipActivity) {
		this.vipActivity = vipActivity;
	}

	/**
	 * Position 1 shows a prompt instead while vipEnabled is set. Every other position, and position
	 * 1 when unlocked, reaches the same call.
	 */
	public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
		if (1 == position) {
			if (vipActivity.vipEnabled) {
				vipActivity.phoneUtils.showMessage(vipActivity.getString(R.string.PROMPT), vipActivity.getString(R.string.DISABLE_VIP_PROMPT));
			} else {
				vipActivity.vipEnabled = true;
			}
		} else {
			vipActivity.vipEnabled = true;
		}
	}

	public final void onNothingSelected(AdapterView adapterView) {
	}
}
