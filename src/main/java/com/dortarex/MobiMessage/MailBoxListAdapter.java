/*
 * Shows each mailbox's name as one line of a list, using the platform's simple_list_item_1 row
 * layout.
 */
package com.dortarex.MobiMessage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

final class MailBoxListAdapter extends ArrayAdapter {
	
	MailBoxListAdapter(ActivitySecMailBox activity, Context context,
			List objects) {
		super(context, android.R.layout.simple_list_item_1, objects);
		this.activity = activity;
		this.items = objects;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused, and a new one is inflated only when the list supplies none.
		if (convertView == null) {
			view = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		// items must hold BoxInfo objects; any other element fails this cast.
		BoxInfo boxinfo = (BoxInfo) items.get(position);

		TextView textview = (TextView) view.findViewById(android.R.id.text1);
		// The 12-pixel left padding is set on every bind, so recycled rows keep the same indent.
		textview.setPadding(12, 0, 0, 0);
		textview.setText(boxinfo.getBoxName());
		return view;
	}
	
	private ActivitySecMailBox activity;
	
	private List items;
}
