/*
 * Shows each BoxInfo of a list as one line of text, its box name, in the platform's simple
 * one-line row layout.
 */
package com.dortarex.MobiMessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

final class BoxItemAdapter extends ArrayAdapter
{
    private ActivityBoxMng activity;
    private List items;

    BoxItemAdapter(ActivityBoxMng act, Context context, List objects)
    {
        super(context, android.R.layout.simple_list_item_1, objects);
        activity = act;
        items = objects;
    }
    
    public final View getView(int position, View convertView, ViewGroup parent) 
    {
        View view;
        // A recycled row is reused as is and only its text is replaced; a new one is inflated only
        // when none is offered.
        if (convertView == null)
        {
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            view = layoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        else
        {
            view = convertView;
        }
        // items is the same list given to the superclass, so position 2 shows the box name of its
        // third element.
        BoxInfo item = (BoxInfo) items.get(position);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(item.getBoxName());
        return view;
    }
}
