package com.dortarex.MobiMessage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Row adapter for BlackListEntry items, one viplistitem row each. The list is also passed to the
 * superclass, so getCount and getView both read the same list.
 */
final class VipListAdapter extends ArrayAdapter
{
    private ActivityReplyMsg replyActivity;
    private List items;

    VipListAdapter(ActivityReplyMsg replyMsg, Context context, List list)
    {
        super(context, R.layout.viplistitem, list);
        replyActivity = replyMsg;
        items = list;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        View view1 = view;
        // Inflate only when no recycled row is supplied.
        if(view1 == null)
            view1 = replyActivity.getLayoutInflater().inflate(R.layout.viplistitem, viewgroup, false);
        BlackListEntry blacklistentry = (BlackListEntry)items.get(i);
        // Both text fields are overwritten on every bind, so a reused row keeps no text from its
        // previous entry.
        TextView textview = (TextView)view1.findViewById(R.id.txtName);
        TextView textview1 = (TextView)view1.findViewById(R.id.txtPhone);
        textview.setText(blacklistentry.getName());
        textview1.setText(blacklistentry.getPhone());
        return view1;
    }
}
