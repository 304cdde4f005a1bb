/*
 * Fetches the ContactInfo at the tapped row id from the activity's messages list, using the id
 * directly as the index.
 */
package com.dortarex.MobiMessage;

import android.view.View;
import android.widget.AdapterView;

final class MessageItemClickListener2 implements AdapterView.OnItemClickListener 
{
	private ActivityMessageList activity;
  
    MessageItemClickListener2(ActivityMessageList activitymessagelist)
  	{
  		this.activity = activitymessagelist;
  	}
  
  	public final void onItemClick(AdapterView<?> av, View v, int index, long id)
    {
        ContactInfo message = (ContactInfo) activity.messages.get((int)id);
  		if (message != null)
  		{
  		    
  		}
  	}
}
