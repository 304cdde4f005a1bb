package com.dortarex.MobiMessage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

final class VipListAdapter2 extends ArrayAdapter {
	private ActivityVIPMng vipActivity;
	private List items;

	VipListAdapter2(ActivityVIPMng vipActivity, Context context, List items) {
		super(context, R.layout.viplistitem, items);
		this.vipActivity = vipActivity;
		this.items = items;
	}

	/**
	 * Reuses convertView when one is given. getPhone holds the phone number and getName the name,
	 * as in the dial and edit actions.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = vipActivity.getLayoutInflater().inflate(R.layout.viplistitem, parent, false);
		}
		BlackListEntry item = (BlackListEntry) this.items.get(position);
		TextView txtName = (TextView) v.findViewById(R.id.txtName);
		TextView txtPhone = (TextView) v.findViewById(R.id.txtPhone);
		txtName.setText(item.getName());
		txtPhone.setText(item.getPhone());
		return v;
	}
}
