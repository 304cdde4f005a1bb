/*
 * On a long press of a message, builds an operations menu and hands the choice to
 * MessageMenuListener2. The entries depend on the message type, on whether the conversation's
 * number is a known contact, and on whether the body looks encrypted.
 */
package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

final class MessageLongClickListener implements AdapterView.OnItemLongClickListener 
{
	final ActivityMessageList activity;
    
    MessageLongClickListener(ActivityMessageList activitymessagelist)
    {
        this.activity = activitymessagelist;
    }

    public final boolean onItemLongClick(AdapterView<?> av, View v,
            int index, long id)
    {
        ContactInfo message = (ContactInfo) activity.messages.get((int)id);
        if (message != null)
        {
        	// The contact lookup uses the activity's phoneNumber, the same for every row, and
        	// reads the person column of the first match only.
        	String phone = activity.phoneNumber;
			String[] projection = {"display_name","number","person"};
			Uri uri = Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL, Uri.encode(phone));
			Cursor cursor = activity.getContentResolver().query(uri,projection,null,null,null);
			String contactId = null;
			if(cursor.moveToFirst())
			{
				contactId = cursor.getString(cursor.getColumnIndex("person"));
			}
			cursor.close();
        	int type = message.getType();
			activity.messageBody = message.getBody();
			if(null == activity.messageBody)
			{
				// A null body becomes a single space so the indexOf and startsWith tests below can
				// run.
				activity.messageBody = " ";
			}
        	ArrayList<String> menuList = new ArrayList<String>();
        	menuList.add(activity.getString(R.string.CALL) + activity.phoneNumber);
        	// Types 2 and 5 never get add-to-contacts, nor does a number that already has a
        	// contact.
        	if(2!=type && 5!=type && null == contactId)
        		menuList.add(activity.getString(R.string.ADDTO_CONTACTS));
        	menuList.add(activity.getString(R.string.FORWARD));
        	menuList.add(activity.getString(R.string.COMPOSE));
        	menuList.add(activity.getString(R.string.MSG_DETAILS));
        	menuList.add(activity.getString(R.string.DELETE));
        	// DECRYPT is added last when the body holds the link prefix or starts with the fixed
        	// prefix. Type 1 with no contact and a linked body gives seven items, with DECRYPT at
        	// position 6.
        	if((activity.messageBody.indexOf("http://s.shortlink.example/s/")>=0) || activity.messageBody.startsWith("QzMwMDAxM"))
        	{
        		menuList.add(activity.getString(R.string.DECRYPT));
        	}
        	String[] items = new String[menuList.size()];
        	menuList.toArray(items);
        	
	        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	        builder.setTitle(R.string.OPERATE);
            // type and contactId go to the menu listener so it can map clicked positions onto
            // this same variable list.
            builder.setItems(items, new MessageMenuListener2(this, type, contactId, message, index));
            builder.show();
        }
        return true;
    }
}
