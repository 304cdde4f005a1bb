/*
 * List adapter that shows contacts as rows of name, number and checkbox, and keeps a set of the
 * selected row positions. The constructor picks the data source and the starting selection from a
 * mode. getView binds each new or recycled row and sets its checkbox from that set. One check
 * listener, built from this adapter, is attached to every checkbox. Callers read the choices
 * through getSelected, as positions into getContacts.
 */
package com.dortarex.MobiMessage;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ContactsAdapter extends BaseAdapter {
	/**
	 * Holds row positions into contacts, not contact ids; a row shows checked exactly when its
	 * position is in this set at bind time.
	 */
	Set<Integer> selectedPositions = new HashSet<Integer>();
	private List<ContactEntry> contacts;
	private LayoutInflater inflater;

	public ContactsAdapter(ActivityContactsController activity1,
			List<ContactEntry> list, int mode) {
		// Mode 1 always reloads through ContactUtils.loadContacts. Any other mode reuses the given
		// list only when it is non-null and non-empty, so mode 2 with an empty list also reloads.
		if (mode != 1 && list != null && list.size() != 0) {
			contacts = list;
		} else {
			contacts = ContactUtils.loadContacts(activity1);
		}
		Log.i("ContactsMsgAdapter",
				"ContactsMsgAdapter1 " + System.currentTimeMillis()); //$NON-NLS-1$
		inflater = LayoutInflater.from(activity1);

		// Mode 2 selects every position from 0 to size minus 1. Mode 3 clears the set, which a new
		// adapter already has empty.
		if (mode == 2) {
			for (int i = 0; i < contacts.size(); i++) {
				selectedPositions.add(i);
			}
		}
		if (mode == 3) {
			selectedPositions.clear();
		}
		Log.i("ContactsMsgAdapter",
				"ContactsMsgAdapter2 " + System.currentTimeMillis()); //$NON-NLS-1$
	}

	/**
	 * Field initializers run before the constructor body, so this listener exists before getView
	 * is first called.
	 */
	private CompoundButton.OnCheckedChangeListener checkListener = new SelectionCheckListener(
			this);

	public final List<ContactEntry> getContacts() {
		return contacts;
	}

	public final Set<Integer> getSelected() {
		return selectedPositions;
	}

	@Override
	public final int getCount() {
		return contacts.size();
	}

	@Override
	public final Object getItem(int i) {
		// Always null; entries are read through getContacts instead.
		return null;
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		View view1;
		VipListViewHolder viplistviewholder;
		// Child views are looked up and cached in a holder only for a newly inflated row; a
		// recycled row reuses the holder stored in its tag.
		if (view == null) {
			view1 = inflater.inflate(R.layout.contactlistitem, null);
			viplistviewholder = new VipListViewHolder(this);
			viplistviewholder.nameView = (TextView) view1
					.findViewById(R.id.tv_name);
			viplistviewholder.phoneView = (TextView) view1
					.findViewById(R.id.tv_phone);
			viplistviewholder.checkBox = (CheckBox) view1
					.findViewById(R.id.checkBox);
			view1.setTag(viplistviewholder);
		} else {
			view1 = view;
			viplistviewholder = (VipListViewHolder) view1.getTag();
		}
		viplistviewholder.nameView.setText(contacts.get(i).getName());
		viplistviewholder.phoneView.setText(contacts.get(i).getNumber());
		// Each bind rewrites the checkbox id to the current position, so a recycled checkbox
		// carries the position it now shows.
		viplistviewholder.checkBox.setId(i);
		viplistviewholder.checkBox.setOnCheckedChangeListener(checkListener);
		Log.i("ContactsMsgAdapter", (new StringBuilder("tvName:")).append(
				contacts.get(i).getName()).toString()); //$NON-NLS-1$
		Log.i("ContactsMsgAdapter", (new StringBuilder("tvPhoneNum:"))
				.append(contacts.get(i).getNumber()).toString()); //$NON-NLS-1$
		// The listener is already attached at this point, so a setChecked that changes the box's
		// state also calls it.
		if (selectedPositions.contains(i))
			viplistviewholder.checkBox.setChecked(true);
		else
			viplistviewholder.checkBox.setChecked(false);
		return view1;
	}
}
