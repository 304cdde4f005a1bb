/*
 * Runnable that calls reloadJunk on the activity of the receiver it was built with.
 */
package com.dortarex.MobiMessage;

final class RefreshRunnable implements Runnable {

	private SecUpdateReceiver holder;

	RefreshRunnable(SecUpdateReceiver sur) {
		this.holder = sur;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		this.holder.activity.reloadJunk();
	}

}
