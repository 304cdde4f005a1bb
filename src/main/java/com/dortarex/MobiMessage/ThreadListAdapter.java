/*
 * Adapter for ActivityThreadList's rows, each built from a SettingsInfo item in a threadlistitem
 * layout. Before binding, it compares the position with threadActivity.loadedCount and may
 * broadcast a GETLISTDATA request. It then writes the name with its count text, the body and the
 * date, and shows or hides the draft marker and the unread icon.
 */
package com.dortarex.MobiMessage;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

final class ThreadListAdapter extends ArrayAdapter
{
    private ActivityThreadList threadActivity;
    private List items;
    private Context context;

    ThreadListAdapter(ActivityThreadList threadList, Context context, List list)
    {
        // The list goes to the superclass for the row count and is kept here for getView.
        super(context, R.layout.threadlistitem, list);
        threadActivity = threadList;
        items = list;
        this.context = context;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewgroup)
    {
        View row;
        // Ask for more rows when the list nears the end of the loaded data
        if(position > threadActivity.loadedCount - 6)
        {
            // With loadedCount 20 the test is position > 14, so rows 15 to 19 each send the
            // broadcast, and binding such a row again sends it again.
            threadActivity.sendBroadcast(new Intent("com.dortarex.MobiMessage.GETLISTDATA"));
        }
        row = view;
        if(row == null)
        {
            row = threadActivity.getLayoutInflater().inflate(R.layout.threadlistitem, viewgroup, false);
            if(row == null)
                Toast.makeText(context, "row is null", Toast.LENGTH_SHORT).show();
        }

        SettingsInfo thread = (SettingsInfo)items.get(position);
        // For a null item no view is written, so a recycled row keeps whatever it showed before.
        if(thread == null)
        {
            Toast.makeText(context, "msg is null", Toast.LENGTH_SHORT).show();
        } else
        {
            TextView txtName = (TextView)row.findViewById(R.id.txtName);
            TextView txtSms = (TextView)row.findViewById(R.id.txtSms);
            TextView txtTime = (TextView)row.findViewById(R.id.txtTime);
            TextView txtDraft = (TextView)row.findViewById(R.id.txtDraft);
            ImageView imgUnRead = (ImageView)row.findViewById(R.id.imgUnRead);
            // The name line is the name field followed directly by the count text, with no separator.
            StringBuilder nameLine = new StringBuilder(String.valueOf(thread.getName()));
            // String.valueOf turns a null name into the text "null"; a name of Ann and a count
            // text of (3) give Ann(3).
            txtName.setText(nameLine.append(thread.getCountText()).toString());
            txtSms.setText(thread.getBody());
            txtTime.setText(thread.getDate());
            if(thread.hasDraft())
            {
                // Hidden items are GONE, so they take no space.
                txtDraft.setVisibility(View.VISIBLE);
            } else
            {
                // Visibility is set in both branches, so a recycled row never keeps the previous
                // item's draft marker.
                txtDraft.setVisibility(View.GONE);
            }
            // The unread icon is set on both branches for the same reason.
            if(thread.isUnread())
                imgUnRead.setVisibility(View.VISIBLE);
            else
                imgUnRead.setVisibility(View.GONE);
        }
        return row;
    }
}
