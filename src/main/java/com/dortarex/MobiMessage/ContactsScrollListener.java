/*
 * Copies the index of the first visible contact row into the controller's selectionPosition on
 * every scroll callback. Changes of scroll state are ignored.
 */
package com.dortarex.MobiMessage;

import android.widget.AbsListView;

final class ContactsScrollListener implements android.widget.AbsListView.OnScrollListener {

	ContactsScrollListener(ActivityContactsController activitycontactscont) {
		this.controller = activitycontactscont;
	}

	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.controller.selectionPosition = firstVisibleItem;
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private ActivityContactsController controller;
}
