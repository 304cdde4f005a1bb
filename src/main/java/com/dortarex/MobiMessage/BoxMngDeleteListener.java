package com.dortarex.MobiMessage;

import android.content.DialogInterface;

/** Listener that is invoked by the confirm popup dialog when the user confirms deleting an entry of the box list. */
final class BoxMngDeleteListener implements DialogInterface.OnClickListener {
	private ActivityBoxMng owner;

	private final int boxId;
	
	private final int position;

	BoxMngDeleteListener(ActivityBoxMng owner, int boxId, int position) {
		this.owner = owner;
		this.boxId = boxId;
		this.position = position;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The box's messages are deleted before deleteBox removes it, and the row at position is
		// dropped afterwards, so position must still point at this box's entry.
		this.owner.db.deleteInboxMessages(-1, boxId, "");
		this.owner.db.deleteBox(boxId);
		this.owner.boxes.remove(position);
		this.owner.boxAdapter.notifyDataSetChanged();
	}
	
}
