/*
 * Opens ActivityViewMessage for the tapped junk message and passes its id, display name, raw
 * address, text and timestamp as extras.
 */
package com.dortarex.MobiMessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class JunkItemClickListener implements AdapterView.OnItemClickListener
{
	private ActivityJunkMessageList activity;

	JunkItemClickListener(ActivityJunkMessageList activity)
	{
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The row id, not the position, indexes junkMessages, so the adapter's ids must equal list
		// indexes; a null element opens nothing.
		JunkMessage msg = (JunkMessage)activity.junkMessages.get((int)id);
		if(msg != null)
		{
			int msgId = msg.id;
	    	// "phone" carries the name, while "purePhone" carries the raw address.
	    	String phone = msg.getName();
	    	String purePhone = msg.purePhoneStr;
	    	String smsContent = msg.smsStr;
	    	long date = msg.timestamp;

			Intent intent = new Intent(activity, ActivityViewMessage.class);
	    	Bundle bundles = new Bundle();
	    	bundles.putInt("msgid", msgId);
	    	bundles.putString("phone", phone);
	    	bundles.putString("purePhone",purePhone);
	    	bundles.putString("smscontent", smsContent);
	    	bundles.putLong("msgdate", date);
	    	intent.putExtras(bundles);
	    	// The viewer is started with startActivity, not for a result, so nothing comes back to
	    	// the list.
	    	activity.startActivity(intent);
		}	
	}	

}
