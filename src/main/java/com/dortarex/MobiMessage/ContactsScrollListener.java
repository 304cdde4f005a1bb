package com.dortarex.MobiMessage;

import android.widget.AbsListView;

final class ContactsScrollListener implements android.widget.AbsListView.OnScrollListener {

	ContactsScrollListener(ActivityContactsController activitycontactscont) {
		this.controller = activitycontactscont;
	}

	public final void onScroll(AbsListView abslistview, int i, int j, int k) {
		this.controller.selectionPosition = i;
	}

	public final void onScrollStateChanged(AbsListView abslistview, int i) {
	}

	private ActivityContactsController controller;
}
