/*
 * Adapter that lists the box names of BoxInfo items for ActivitySecMsgMove, one per row, in the
 * platform's simple_list_item_1 layout.
 */
package com.dortarex.MobiMessage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

final class SimpleTextAdapter extends ArrayAdapter
{
    private ActivitySecMsgMove moveActivity;
    private List items;

    SimpleTextAdapter(ActivitySecMsgMove move, Context context, List list)
    {
        super(context, android.R.layout.simple_list_item_1, list);
        moveActivity = move;
        items = list;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View view;
        BoxInfo boxinfo;
        TextView textview;
        view = convertView;
        // A row is inflated only when no recycled view is given.
        if(view == null)
            view = moveActivity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        // Each item must be a BoxInfo, or the cast throws ClassCastException.
        boxinfo = (BoxInfo)items.get(position);
        textview = (TextView)view.findViewById(android.R.id.text1);
        // The padding is set on every bind, 12 px on the left and 0 elsewhere, so new and recycled
        // rows look the same.
        textview.setPadding(12, 0, 0, 0);
        textview.setText(boxinfo.getBoxName());
        return view;
    }
}
