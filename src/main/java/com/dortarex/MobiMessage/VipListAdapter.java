/*
 * Array adapter that shows the BlackListEntry items of ActivityReplyMsg as rows of name and phone,
 * using the viplistitem layout.
 */
package com.dortarex.MobiMessage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

final class VipListAdapter extends ArrayAdapter
{
    private ActivityReplyMsg replyActivity;
    private List items;

    VipListAdapter(ActivityReplyMsg replyMsg, Context context, List list)
    {
        // The superclass takes the list for its count, and getView reads the same object through
        // items.
        super(context, R.layout.viplistitem, list);
        replyActivity = replyMsg;
        items = list;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        // A recycled view is reused. Otherwise the row is inflated against parent without
        // attaching it, and the list adds it.
        if(v == null)
            v = replyActivity.getLayoutInflater().inflate(R.layout.viplistitem, parent, false);
        // A non-BlackListEntry item throws ClassCastException at this cast.
        BlackListEntry item = (BlackListEntry)items.get(position);
        TextView txtName = (TextView)v.findViewById(R.id.txtName);
        TextView txtPhone = (TextView)v.findViewById(R.id.txtPhone);
        txtName.setText(item.getName());
        txtPhone.setText(item.getPhone());
        return v;
    }
}
