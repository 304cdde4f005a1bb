/*
 * Opens an operations menu on a long press of a junk message row. The menu's entries depend on
 * whether the sender's number belongs to a contact, and the choice goes to
 * JunkMessageMenuListener.
 */
package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

final class JunkItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final ActivityJunkMessageList activity;
    
    JunkItemLongClickListener(ActivityJunkMessageList activity)
    {
    	this.activity = activity;
    }
    
    
    public final boolean onItemLongClick(AdapterView<?> av, View v, int index,
                                   long id)
    {
        JunkMessage data = (JunkMessage)activity.junkMessages.get((int)id);
        if(null != data)
        {
	        String strNumber = data.purePhoneStr;
			// The number is kept on the activity as selectedNumber before the menu opens.
			activity.selectedNumber = strNumber;  
	        String[] projection = {"display_name","number","person"};
			Uri uri = Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL, Uri.encode(strNumber));
	        Cursor cursor = activity.getContentResolver().query(uri,projection,null,null,null);
	        String contactName = null;
			if(null != cursor && cursor.moveToFirst())
			{
				// Only the first matching row's person column is read; no cursor or no match
				// leaves contactName null.
				contactName = cursor.getString(cursor.getColumnIndex("person"));
			}
			if(null != cursor)
				cursor.close();
		
			ArrayList<String> menuList = new ArrayList<String>();
			menuList.add(activity.getString(R.string.CALL) + strNumber);
			// The add-to-contacts line appears only for a number with no contact, so later
			// positions shift. DELETE is item 6 without a contact and item 5 with one.
			if(null == contactName)
			{
				menuList.add(activity.getString(R.string.ADDTO_CONTACTS));
			}
			menuList.add(activity.getString(R.string.REPLY));
			menuList.add(activity.getString(R.string.FORWARD));
			menuList.add(activity.getString(R.string.MSG_DETAILS));
        	menuList.add(activity.getString(R.string.ADD_CONTACT_TO_WHITE));
        	menuList.add(activity.getString(R.string.DELETE));
        	String[] items = new String[menuList.size()];
        	menuList.toArray(items);
        	
			
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.OPERATE);
			builder.setItems(items, new JunkMessageMenuListener(this, contactName, data, index));
			builder.show();
        }
		// Returning true consumes the long press, so no item click follows it.
		return true;
    }
}
