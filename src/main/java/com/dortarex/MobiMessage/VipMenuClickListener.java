/*
 * Handles the VIP screen's add menu. Item 0 opens ActivityAddManually to enter a new VIP by hand,
 * and item 1 opens the contacts picker. Both report back to the VIP activity for a result, under
 * request codes 12 and 11.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

final class VipMenuClickListener implements DialogInterface.OnClickListener {
	private ActivityVIPMng vipActivity;

	VipMenuClickListener(ActivityVIPMng vipActivity) {
		this.vipActivity = vipActivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			Intent intent = new Intent(vipActivity, ActivityAddManually.class);
			Bundle bundle = new Bundle();
			// opentype 0 with fixed defaults for every per-contact setting and no name or phone,
			// so the form starts empty apart from the fake number and fake text strings.
			bundle.putInt("opentype", 0);
			bundle.putInt("parenttype", 0);
			bundle.putInt("consistentglobal", 1);
			bundle.putInt("extbox", 7);
			bundle.putInt("vibrate", 0);
			bundle.putInt("mute", 0);
			bundle.putInt("ntftype", 2);
			bundle.putInt("isfake", 0);
			bundle.putString("fakenumber", vipActivity.getString(R.string.FAKE_NUMBER));
			bundle.putString("fakesms", vipActivity.getString(R.string.FAKE_SMS));
			bundle.putInt("sepcsound", 0);
			bundle.putString("vipsound", "");
			bundle.putInt("consistentsys", 0);
			intent.putExtras(bundle);
			vipActivity.startActivityForResult(intent, 12);
			break;
		case 1:
			Intent contactsIntent = new Intent(vipActivity, ActivityContactsController.class);
			Bundle contactsBundle = new Bundle();
			Log.i("asdfasfa", "m_iCheckCount=" + vipActivity.vipItems.size());
			// iCount passes how many VIP entries exist at click time.
			contactsBundle.putInt("iCount", vipActivity.vipItems.size());
			contactsIntent.putExtras(contactsBundle);
			vipActivity.startActivityForResult(contactsIntent, 11);
			break;
		}
	}
}
