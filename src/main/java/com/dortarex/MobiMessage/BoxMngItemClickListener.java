/*
 * Handles a tap on the box list. The row id picks the BoxInfo, and the tapped position is saved as
 * selectedIndex. Id 0 opens the box dialog with no box, and any other id shows the operation menu
 * for that box.
 */
package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class BoxMngItemClickListener implements AdapterView.OnItemClickListener {

	final ActivityBoxMng owner;

	BoxMngItemClickListener(ActivityBoxMng owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// The lookup uses id rather than position, so the two must index boxes the same way.
		BoxInfo box = (BoxInfo) this.owner.boxes.get((int) id);
		if (box != null) {
			this.owner.selectedIndex = position;
			if (0 == id) {
				ActivityBoxMng.showBoxDialog(this.owner,null);
			} else {
				AlertDialog.Builder ab = new AlertDialog.Builder(this.owner);
				ab.setTitle(R.string.OPERATE);
				ab.setItems(R.array.MENU_SPECIALLIST_CLICK, new BoxMenuClickListener(this,box));
				ab.show();
			}
		}
	}
}
