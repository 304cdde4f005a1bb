/*
 * Adapts a list of BlackListEntry objects to rows of the viplistitem layout on the owner's screen.
 * getView reuses the row the framework hands back and inflates a new one through the owner's
 * inflater only when that row is null, then fills it.
 */
package com.dortarex.MobiMessage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

final class BlackListAdapter extends ArrayAdapter {

	private ActivityBlackListMng owner;

	private List items;

	BlackListAdapter(ActivityBlackListMng owner,
			Context context, List items) {
		super(context, R.layout.viplistitem, items);
		this.owner = owner;
		this.items = items;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (null == view) {
			view = this.owner.getLayoutInflater().inflate(R.layout.viplistitem,
					parent, false);
		}
		// The cast assumes every element of items is a BlackListEntry, and any other element
		// throws ClassCastException here.
		BlackListEntry item = (BlackListEntry) this.items.get(position);
		TextView name = (TextView) view.findViewById(R.id.txtName);
		TextView phone = (TextView) view.findViewById(R.id.txtPhone);
		// txtName is set from getName and txtPhone from getPhone, the same as in
		// WhiteListAdapter.
		name.setText(item.getName());
		phone.setText(item.getPhone());
		return view;
	}

}
