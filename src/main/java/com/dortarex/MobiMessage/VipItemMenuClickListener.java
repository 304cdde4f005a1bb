/*
 * Acts on the menu shown for a tapped VIP entry. Editing, dialing and composing use the
 * BlackListEntry captured when the row was tapped. Removal instead uses the activity's
 * selectedIndex, which VipItemClickListener set. No branch writes to the database here; each one
 * changes screen state or starts another activity.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

final class VipItemMenuClickListener implements DialogInterface.OnClickListener {
	private VipItemClickListener menuOwner;
	private final BlackListEntry vipContact;

	VipItemMenuClickListener(VipItemClickListener menuOwner, BlackListEntry vipContact) {
		this.menuOwner = menuOwner;
		this.vipContact = vipContact;
	}

	/**
	 * 0 edits the entry with its stored per-contact settings under request code 12. 1 removes the
	 * selected row and shows the empty view once none remain. 2 dials and 3 composes to getPhone,
	 * the phone number.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			// opentype is 1 here, and every stored field is copied into the extras so the form
			// opens prefilled. VipMenuClickListener's add path passes opentype 0 with default
			// values.
			int consistentGlobal = vipContact.getConsistentGlobal();
			Intent intent = new Intent(menuOwner.vipActivity, ActivityAddManually.class);
			Bundle bundle = new Bundle();
			bundle.putInt("opentype", 1);
			bundle.putInt("parenttype", 0);
			bundle.putInt("consistentglobal", consistentGlobal);
			bundle.putString("name", vipContact.getName());
			bundle.putString("phone", vipContact.getPhone());
			bundle.putInt("extbox", vipContact.getExtBox());
			bundle.putInt("vibrate", vipContact.getVibrate());
			bundle.putInt("mute", vipContact.getMute());
			bundle.putInt("ntftype", vipContact.getNtfType());
			bundle.putInt("isfake", vipContact.getIsFake());
			bundle.putString("fakenumber", vipContact.getFakeNumber());
			bundle.putString("fakesms", vipContact.getFakeSms());
			bundle.putInt("sepcsound", vipContact.getSpecialSound());
			bundle.putString("vipsound", vipContact.getVipSound());
			bundle.putInt("consistentsys", vipContact.getConsistentSys());
			intent.putExtras(bundle);
			menuOwner.vipActivity.startActivityForResult(intent, 12);
			break;
		case 1:
			// remove is given an int, so the list removes by index rather than by object.
			// selectedIndex is the view position recorded on the tap.
			menuOwner.vipActivity.vipItems.remove(menuOwner.vipActivity.selectedIndex);
			menuOwner.vipActivity.vipAdapter.notifyDataSetChanged();
			if (menuOwner.vipActivity.vipItems.size() <= 0) {
				menuOwner.vipActivity.noVipText.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			// ACTION_DIAL only opens the dialer with the number filled in, and no call is placed.
			final Intent dialIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + vipContact.getPhone()));
			menuOwner.vipActivity.startActivity(dialIntent);
			break;
		case 3:
			final Intent composeIntent = new Intent(menuOwner.vipActivity, ActivityNewMessage.class);
			final Bundle composeBundle = new Bundle();
			composeBundle.putInt("type", 0);
			composeBundle.putInt("parent", 1);
			composeBundle.putString("phone", vipContact.getPhone());
			composeBundle.putString("content", "");
			// A blank compose to this contact, with boxid fixed at 2 and parent at 1.
			composeBundle.putInt("boxid", 2);
			composeIntent.putExtras(composeBundle);
			menuOwner.vipActivity.startActivity(composeIntent);
			break;
		}
	}
}
