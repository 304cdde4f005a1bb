/*
 * Opens ActivityVIPSettings for the VIP group's shared settings. It first reloads special option 5
 * from the database into vipSettings, which replaces any copy held in memory, and then passes each
 * field as an extra with opentype 1.
 */
package com.dortarex.MobiMessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class VipSettingsClickListener implements View.OnClickListener {
	private ActivityVIPMng vipActivity;

	VipSettingsClickListener(ActivityVIPMng vipActivity) {
		this.vipActivity = vipActivity;
	}

	public final void onClick(View v) {
		vipActivity.vipSettings = vipActivity.db.getSpecialOption(5);
		final Intent intent = new Intent(vipActivity, ActivityVIPSettings.class);
		final Bundle bundle = new Bundle();
		bundle.putInt("opentype", 1);
		bundle.putInt("specoptionid", 5);
		bundle.putInt("extbox", vipActivity.vipSettings.getExtBox());
		bundle.putInt("vibrate", vipActivity.vipSettings.getVibrate());
		bundle.putInt("mute", vipActivity.vipSettings.getMute());
		bundle.putInt("ntftype", vipActivity.vipSettings.getNtfType());
		bundle.putInt("isfake", vipActivity.vipSettings.getIsFake());
		bundle.putString("fakenumber", vipActivity.vipSettings.getFakeNumber());
		bundle.putString("fakesms", vipActivity.vipSettings.getFakeSms());
		bundle.putInt("sepcsound", vipActivity.vipSettings.getSpecialSound());
		// vipsound carries getReplySound here, while the per-entry edit path sends getVipSound
		// under the same key.
		bundle.putString("vipsound", vipActivity.vipSettings.getReplySound());
		bundle.putInt("consistentsys", vipActivity.vipSettings.getConsistentSys());
		intent.putExtras(bundle);
		// Started without requesting a result, so the VIP activity gets no callback when settings
		// close.
		vipActivity.startActivity(intent);
	}
}
