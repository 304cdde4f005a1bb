/*
 * Shows the long-press menu for a row of the normal thread list, skipping position 0. The sender's
 * number is looked up in Contacts.Phones to find a person id, and that id picks the second menu
 * entry. The chosen item goes to MessageListMenuListener together with the thread id, the contact
 * data, the SettingsInfo and the position.
 */
package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

final class ThreadListItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ActivityThreadList threadListActivity;

	ThreadListItemLongClickListener(ActivityThreadList threadListActivity) {
		this.threadListActivity = threadListActivity;
	}

	public final boolean onItemLongClick(AdapterView<?> adapterView, View arg1, int arg2, long arg3) {
		final SettingsInfo info = (SettingsInfo) threadListActivity.threadItems.get((int) arg3);
		if (info != null) {
			final int threadId = info.getId();
			final String name = info.getName();
			final String phone = info.getPurePhone();
			if (arg2 != 0) {
				String contactId = null;
				if (phone != null && !phone.equals("")) {
					String display_name = "display_name";
					String phone_number = "number";
					String person_id = "person";
					String[] projection = {display_name, phone_number, person_id};
					final Uri contactUri = Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL, Uri.encode(phone));
					Cursor cursor = threadListActivity.getContentResolver().query(contactUri, projection, null, null, null);
					// moveToFirst returns false when nothing matches, which leaves contactId null,
					// so the menu offers to add the contact.
					if (cursor.moveToFirst()) {
						contactId = cursor.getString(cursor.getColumnIndex(person_id));
					}
					cursor.close();
				}
				ArrayList<String> menuArray = new ArrayList<String>();
				menuArray.add(threadListActivity.getString(R.string.VIEW_MSG));
				if (contactId != null)
					menuArray.add(threadListActivity.getString(R.string.VIEW_CONTACT));
				else
					menuArray.add(threadListActivity.getString(R.string.ADDTO_CONTACTS));
				// The last three items come in a fixed order: add to VIP, add to black list,
				// delete. MessageListMenuListener reads its which index against this same order.
				menuArray.add(threadListActivity.getString(R.string.ADD_CONTACT_TO_VIP));
				menuArray.add(threadListActivity.getString(R.string.ADD_CONTACT_TO_BLACK));
				menuArray.add(threadListActivity.getString(R.string.DELETE));
				String[] menuStrings = new String[menuArray.size()];
				menuArray.toArray(menuStrings);
				AlertDialog.Builder builder = new AlertDialog.Builder(threadListActivity);
				builder.setTitle(R.string.OPERATE);
				builder.setItems(menuStrings, new MessageListMenuListener(this, name, phone, threadId, contactId, info, arg2));
				builder.show();
			}
		}
		// Returning true consumes the press on every row, including row 0 and a missing item.
		return true;
	}
}
