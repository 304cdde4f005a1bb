package com.dortarex.MobiMessage;

import android.widget.CompoundButton;

final class SelectionCheckListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {

	SelectionCheckListener(ContactsAdapter contactsadapter) {
		adapter = contactsadapter;
	}

	public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		if (flag) {
			adapter.selectedPositions.add(compoundbutton.getId());
			return;
		} else {
			adapter.selectedPositions.remove(compoundbutton.getId());
			return;
		}
	}

	private ContactsAdapter adapter;
}
