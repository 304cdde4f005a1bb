/*
 * Opens an operations menu when a row of the black list screen is tapped, reading the entry from
 * the activity's contacts list.
 */
package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class BlackListItemClickListener implements AdapterView.OnItemClickListener 
{
	final ActivityBlackListMng activity;
  
	BlackListItemClickListener(ActivityBlackListMng bl)
  	{
    	this.activity = bl;
  	}
  
  	public final void onItemClick(AdapterView<?> av, View v, int index,
                                long id) 
  	{
  	  // The row id, cast to int, serves as the index into contacts, not the tapped position.
  	  BlackListEntry lh = (BlackListEntry) activity.contacts.get((int)id);
      // The tapped position is kept on the activity as selectedIndex; a null element skips this
      // and shows no menu.
      if (null != lh)
      {
        activity.selectedIndex = index;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.OPERATE);
        builder.setItems(R.array.MENU_SPECIALLIST_CLICK, new ContactMenuClickListener(this, lh));
        builder.show(); 
      
      }
  	}
}
