/*
 * Groups one row's name view, phone view and checkbox, tied to the ContactsAdapter passed in.
 */
package com.dortarex.MobiMessage;

import android.widget.CheckBox;
import android.widget.TextView;

final class VipListViewHolder {
	private ContactsAdapter owner;
	TextView nameView;
	TextView phoneView;
	CheckBox checkBox;

	VipListViewHolder(ContactsAdapter adapter) {
		this.owner = adapter;
	}
}
