/*
 * Builds the long-press menu for a row of the secure thread list, and row position 0 gets no menu.
 * For any other row it looks up the sender's number through the Contacts.Phones filter to find a
 * person id. It then shows five options, where the second one depends on whether a contact
 * matched. The choice goes to SecThreadMenuListener together with the name, the phone, the contact
 * id and the position.
 */
package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

final class SecThreadItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ActivitySecThreadList threadListActivity;

	SecThreadItemLongClickListener(ActivitySecThreadList threadListActivity) {
		this.threadListActivity = threadListActivity;
	}

	public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The item is fetched by row id, but position is what suppresses the menu at 0 and what
		// SecThreadMenuListener receives.
		final SettingsInfo info = (SettingsInfo) threadListActivity.threads.get((int) id);
		if (info != null) {
			final String name = info.getName();
			final String phone = info.getPurePhone();
			if (position != 0) {
				String contactId = null;
				// Only a non-empty sender is looked up. Otherwise contactId stays null. contactId holds
				// the person column of the first match.
				if (phone != null && !phone.equals("")) {
					String display_name = "display_name";
					String phone_number = "number";
					String person_id = "person";
					String[] projection = {display_name, phone_number, person_id};
					final Uri contactUri = Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL, Uri.encode(phone));
					Cursor cursor = threadListActivity.getContentResolver().query(contactUri, projection, null, null, null);
					// The cursor is checked for null before it is read and again before it is
					// closed, so a failed query just leaves contactId null.
					if (cursor != null && cursor.moveToFirst()) {
						contactId = cursor.getString(cursor.getColumnIndex(person_id));
					}
					if (cursor != null)
						cursor.close();
				}
				ArrayList<String> menuArray = new ArrayList<String>();
				menuArray.add(threadListActivity.getString(R.string.VIEW_MSG));
				// A person id makes the second item view the contact, and otherwise it offers to
				// add one, so the menu always has five items in the same slots.
				if (contactId != null)
					menuArray.add(threadListActivity.getString(R.string.VIEW_CONTACT));
				else
					menuArray.add(threadListActivity.getString(R.string.ADDTO_CONTACTS));
				menuArray.add(threadListActivity.getString(R.string.REMOVE_FROM_VIP));
				menuArray.add(threadListActivity.getString(R.string.SECMSG_MOVE));
				menuArray.add(threadListActivity.getString(R.string.DELETE));
				String[] menuStrings = new String[menuArray.size()];
				menuArray.toArray(menuStrings);
				AlertDialog.Builder builder = new AlertDialog.Builder(threadListActivity);
				builder.setTitle(R.string.OPERATE);
				builder.setItems(menuStrings, new SecThreadMenuListener(this, name, phone, contactId, position));
				builder.show();
			}
		}
		// Returning true consumes the long press even when no menu is shown.
		return true;
	}
}
