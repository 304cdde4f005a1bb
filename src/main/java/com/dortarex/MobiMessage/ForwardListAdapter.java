/*
 * Array adapter that shows the BlackListEntry items of ActivityForwardMsg as rows of name and
 * phone, inflated from viplistitem.
 */
package com.dortarex.MobiMessage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

final class ForwardListAdapter extends ArrayAdapter
{
    private ActivityForwardMsg activity;
    private List items;

    /**
     * The same list goes to the superclass, which supplies the row count, and is also kept here
     * for getView, so both read one object.
     */
    ForwardListAdapter(ActivityForwardMsg forwardMsg, Context context, List list)
    {
		super(context, R.layout.viplistitem, list);
        activity = forwardMsg;
        items = list;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        // A recycled row is reused as is. A new row is inflated against parent without attaching,
        // so the list adds it itself.
        if(v == null)
            v = activity.getLayoutInflater().inflate(R.layout.viplistitem, parent, false);
        // The cast throws ClassCastException if the list holds anything other than a
        // BlackListEntry.
        BlackListEntry item = (BlackListEntry)items.get(position);
        TextView txtName = (TextView)v.findViewById(R.id.txtName);
        TextView txtPhone = (TextView)v.findViewById(R.id.txtPhone);
        txtName.setText(item.getName());
        txtPhone.setText(item.getPhone());
        return v;
    }
}
