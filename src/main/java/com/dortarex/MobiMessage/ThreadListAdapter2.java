/*
 * Binds each element of a list to a thread list row. Each row shows the name with a count, the
 * message body, the date, a draft label and an unread icon.
 */
package com.dortarex.MobiMessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

final class ThreadListAdapter2 extends ArrayAdapter
{
	private ActivitySecThreadList activity;
	/**
	 * This is the same list handed to the ArrayAdapter superclass, so a position here matches the
	 * adapter's count.
	 */
	private List items;
	
	ThreadListAdapter2(ActivitySecThreadList activity,Context context,List data)
    {
        super(context,R.layout.threadlistitem,data);
        this.activity = activity;
        this.items = data;
    }

    @Override
	public final View getView(int position, View convertView, ViewGroup parent)
    {
        View threadView = convertView;
        
        // A row handed back by the list is reused, and only a null convertView is inflated.
        // attachToRoot is false so the list attaches the row itself.
        if(threadView == null)
        {
        	LayoutInflater inflater=this.activity.getLayoutInflater();
        	threadView = inflater.inflate(R.layout.threadlistitem, parent, false);
        }
        // Every element must be a SettingsInfo, or the cast throws ClassCastException.
        SettingsInfo item=(SettingsInfo) this.items.get(position);
        
        TextView txtName= (TextView)threadView.findViewById(R.id.txtName);
        TextView txtSms= (TextView)threadView.findViewById(R.id.txtSms);
        TextView txtTime= (TextView)threadView.findViewById(R.id.txtTime);
        TextView txtDraft= (TextView)threadView.findViewById(R.id.txtDraft);
        ImageView imgUnRead=(ImageView)threadView.findViewById(R.id.imgUnRead);

        txtName.setPadding(5, 0, 3,0);
        txtSms.setPadding(5,0,3, 0);
        // The name line is getName followed directly by getCountText with no separator. getBody fills
        // the message line and getDate the time.
        String name =item.getName();
       txtName.setText(name+item.getCountText());
        txtSms.setText(item.getBody());
        
        txtTime.setText(item.getDate());
        
        // Visibility is set in both branches because a reused row may still carry the previous
        // item's state.
        if(item.hasDraft())
	    	txtDraft.setVisibility(View.VISIBLE);
	    else
	    	txtDraft.setVisibility(View.GONE);
        
        if(item.isUnread())
	    	imgUnRead.setVisibility(View.VISIBLE);
	    else
	    	imgUnRead.setVisibility(View.GONE);
        return(threadView);
    }
}
