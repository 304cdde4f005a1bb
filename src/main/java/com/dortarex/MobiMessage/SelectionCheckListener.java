/*
 * Keeps the adapter's selectedPositions in step with the row checkboxes. A checked box adds its
 * view id, and an unchecked one passes that id to remove, so each checkbox's id must identify its
 * row.
 */
package com.dortarex.MobiMessage;

import android.widget.CompoundButton;

final class SelectionCheckListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {

	SelectionCheckListener(ContactsAdapter contactsadapter) {
		adapter = contactsadapter;
	}

	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			adapter.selectedPositions.add(buttonView.getId());
			return;
		} else {
			adapter.selectedPositions.remove(buttonView.getId());
			return;
		}
	}

	private ContactsAdapter adapter;
}
