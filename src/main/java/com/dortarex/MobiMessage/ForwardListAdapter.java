package com.dortarex.MobiMessage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Row adapter for BlackListEntry items in the forward screen, using the viplistitem layout.
 */
final class ForwardListAdapter extends ArrayAdapter
{
    private ActivityForwardMsg activity;
    private List items;

    ForwardListAdapter(ActivityForwardMsg forwardMsg, Context context, List list)
    {
		super(context, R.layout.viplistitem, list);
        activity = forwardMsg;
        items = list;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        View view1 = view;
        // Inflate only when no recycled row is supplied.
        if(view1 == null)
            view1 = activity.getLayoutInflater().inflate(R.layout.viplistitem, viewgroup, false);
        BlackListEntry blacklistentry = (BlackListEntry)items.get(i);
        // Both fields are rewritten on every bind, so recycled rows show no stale text.
        TextView textview = (TextView)view1.findViewById(R.id.txtName);
        TextView textview1 = (TextView)view1.findViewById(R.id.txtPhone);
        textview.setText(blacklistentry.getName());
        textview1.setText(blacklistentry.getPhone());
        return view1;
    }
}
