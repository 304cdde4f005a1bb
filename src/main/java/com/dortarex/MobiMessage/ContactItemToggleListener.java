/*
 * Flips the checkbox of a tapped contact row, so a tap anywhere on the row acts like a tap on the
 * box itself.
 */
package com.dortarex.MobiMessage;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

final class ContactItemToggleListener implements android.widget.AdapterView.OnItemClickListener {

	ContactItemToggleListener(ActivityContactsController controller) {
		this.controller = controller;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		// Each row must be a LinearLayout whose first child is a RelativeLayout holding the
		// CheckBox; any other row layout fails these casts with ClassCastException.
		LinearLayout row = (LinearLayout) view;
		RelativeLayout rowLayout = (RelativeLayout) row
				.getChildAt(0);
		CheckBox checkbox = (CheckBox) rowLayout.getChildAt(1); // second child is the CheckBox.
		checkbox.setChecked(!checkbox.isChecked());
	}

	private ActivityContactsController controller;
}
