/*
 * Handles the two items of a blacklist entry's menu dialog. Item 0 opens the manual-entry screen
 * filled in with the entry's name and phone. Item 1 removes the selected entry from the list on
 * screen.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class ContactMenuClickListener implements
		android.content.DialogInterface.OnClickListener {

	ContactMenuClickListener(BlackListItemClickListener blackitemlistener,
			BlackListEntry blacklistentry) {
		holder = blackitemlistener;
		blackentry = blacklistentry;
	}

	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0: {
			String name = blackentry.getName();
			String phone = blackentry.getPhone();
			Intent intent = new Intent(holder.activity,
					ActivityAddManually.class);
			Bundle bundle = new Bundle();
			bundle.putInt("opentype", 1);
			bundle.putInt("parenttype", 1);
			bundle.putString("name", name);
			bundle.putString("phone", phone);
			intent.putExtras(bundle);
			// Request code 14 identifies this launch when its result comes back to the activity's
			// onActivityResult.
			holder.activity.startActivityForResult(intent, 14);
			
			break;
		}
		
		case 1:
			// Removal uses the activity's selectedIndex, not the entry held here. The empty view
			// is shown once the list reaches zero entries.
			holder.activity.contacts.remove(holder.activity.selectedIndex);
			holder.activity.adapter.notifyDataSetChanged();
			if (holder.activity.contacts.size() <= 0)
				holder.activity.emptyView.setVisibility(View.VISIBLE);
			break;
		}
		return;
	}
	
	private BlackListItemClickListener holder;
	final private BlackListEntry blackentry;
}
