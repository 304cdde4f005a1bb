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

/**
 * Thread list rows. Binding a row near the end of the loaded data also asks for more rows.
 */
final class ThreadListAdapter extends ArrayAdapter
{
    private ActivityThreadList threadActivity;
    private List items;
    private Context context;

    ThreadListAdapter(ActivityThreadList threadList, Context context1, List list)
    {
        super(context1, R.layout.threadlistitem, list);
        threadActivity = threadList;
        items = list;
        context = context1;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        View view1;
        Intent intent;
        // Ask for more rows when the list nears the end of the loaded data
        if(i > threadActivity.loadedCount - 6)
        {
            intent = new Intent("com.dortarex.MobiMessage.GETLISTDATA");
            threadActivity.sendBroadcast(intent);
        }
        view1 = view;
        if(view1 == null)
        {
            view1 = threadActivity.getLayoutInflater().inflate(R.layout.threadlistitem, viewgroup, false);
            // Only shows a toast; execution continues with the same view.
            if(view1 == null)
                Toast.makeText(context, "row is null", Toast.LENGTH_SHORT).show();
        }

        SettingsInfo settingsinfo = (SettingsInfo)items.get(i);
        // A null entry gets a toast and leaves the row with whatever it showed before.
        if(settingsinfo == null)
        {
            Toast.makeText(context, "msg is null", Toast.LENGTH_SHORT).show();
        } else
        {
            TextView textview = (TextView)view1.findViewById(R.id.txtName);
            TextView textview1 = (TextView)view1.findViewById(R.id.txtSms);
            TextView textview2 = (TextView)view1.findViewById(R.id.txtTime);
            TextView textview3 = (TextView)view1.findViewById(R.id.txtDraft);
            ImageView imageview = (ImageView)view1.findViewById(R.id.imgUnRead);
            // The name line is the name field followed directly by the count text, with no separator.
            StringBuilder stringbuilder = new StringBuilder(String.valueOf(settingsinfo.getName()));
            String s = stringbuilder.append(settingsinfo.getCountText()).toString();
            textview.setText(s);
            textview1.setText(settingsinfo.getBody());
            textview2.setText(settingsinfo.getDate());
            if(settingsinfo.hasDraft())
            {
                // 0 is View.VISIBLE and 8 is View.GONE, so hidden items take no space.
                textview3.setVisibility(0);
            } else
            {
                textview3.setVisibility(8);
            }
            if(settingsinfo.isUnread())
                imageview.setVisibility(0);
            else
                imageview.setVisibility(8);
        }
        return view1;
    }
}
