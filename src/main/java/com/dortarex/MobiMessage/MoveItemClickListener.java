/*
 * When a target mailbox is tapped on the move screen, stores its id and name on the activity and
 * asks for confirmation. The message is built from the current and target box names.
 * RestartMainListener handles OK and ResetOnClickListener handles Cancel.
 */
package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class MoveItemClickListener implements AdapterView.OnItemClickListener {
	
	MoveItemClickListener(ActivitySecMsgMove movebox) {
		this.move = movebox;
	}

	public final void onItemClick(AdapterView adapterview, View view, int position,
			long id) {
		
		// The row id, cast to int, is the index into mailItems, so the adapter's ids must match
		// positions in that list.
		BoxInfo boxinfo = (BoxInfo) move.mailItems.get((int) id);
		if (boxinfo != null) {
			// The choice is stored before the dialog is shown, so it already holds this box when
			// either button is pressed.
			move.selectedBoxId = boxinfo.getId();
			move.selectedName = boxinfo.getBoxName();
			// The message reads head text, current box name, body text, target box name, then foot
			// text.
			String msg = (new StringBuilder(String.valueOf(move
					.getString(R.string.MSG_MOVE_PROMPT_HEAD)))).append(
					move.currentBoxName).append(
					move.getString(R.string.MSG_MOVE_PROMPT_BODY)).append(
					move.selectedName).append(move.getString(R.string.MSG_MOVE_PROMPT_FOOT))
					.toString();
			AlertDialog.Builder builder = new AlertDialog.Builder(move);
			builder.setTitle(R.string.PROMPT);
			builder.setMessage(msg);
			builder.setPositiveButton(R.string.OK, new RestartMainListener(this));
			builder.setNegativeButton(R.string.CANCEL, new ResetOnClickListener(this));
			builder.show();
		}
	}
	
	final ActivitySecMsgMove move;
}
