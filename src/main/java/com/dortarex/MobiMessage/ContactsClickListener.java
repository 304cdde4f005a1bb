/*
 * Routes clicks from the contacts screen's buttons by comparing the clicked view's id with each
 * button's id. OK returns the result, and select-all and cancel rebuild the adapter in modes 2 and
 * 3. Go opens a dialog asking for a first letter to jump to.
 */
package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

final class ContactsClickListener implements android.view.View.OnClickListener {
	
	ContactsClickListener(ActivityContactsController activitycontactscont) {
		this.controller = activitycontactscont;
	}

	public final void onClick(View view) {
		// The tests are separate ifs, not else-if, so two buttons sharing an id would both run
		// their branch.
		if (view.getId() == controller.okButton.getId()) {
			controller.returnResult();
		}
		if (view.getId() == controller.selectAllButton.getId()) {
			ActivityContactsController.rebuildAdapter(controller, 2);
		}
		if (view.getId() == controller.cancelButton.getId()) {
			ActivityContactsController.rebuildAdapter(controller, 3);
		}
		if (view.getId() == controller.goButton.getId()) {
			LinearLayout linearlayout = (LinearLayout) LayoutInflater.from(
					controller).inflate(R.layout.contactfirstalphbat,
					null);
			// The EditText is handed to FirstAlphabetOkListener, which reads the typed letter when
			// OK is pressed.
			EditText edittext = (EditText) linearlayout.findViewById(R.id.go);
			(new AlertDialog.Builder(controller)).setView(
					linearlayout).setTitle(R.string.FIRST_ALPHBAT)
					.setPositiveButton(R.string.OK,
							new FirstAlphabetOkListener(controller,
									edittext)).setNegativeButton(R.string.NO,
							new ControllerCancelListener(controller)).show();
		}
	}
	
	private ActivityContactsController controller;
}
