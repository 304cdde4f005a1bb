/*
 * Reacts to a two-item menu on the forward-message screen. Item 0 opens ActivityAddManually with a
 * bundle of default options. Item 1 opens ActivityContactsController. Each result comes back to
 * the activity under its own request code.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

final class ForwardMsgMenuListener implements DialogInterface.OnClickListener
{
	private ActivityForwardMsg activity;
	
	ForwardMsgMenuListener(ActivityForwardMsg activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int item) 
	{
		// Any item other than 0 or 1 falls through the switch and does nothing.
		switch(item)
		{
		case 0:
			// Request code 12 separates this result from the contacts pick (11). The bundle uses
			// the same keys the VIP settings listeners put in their result, filled here with
			// defaults and with the fake number and text from string resources.
			Intent addIntent = new Intent(activity,ActivityAddManually.class);
			Bundle bd = new Bundle();
			bd.putInt("opentype", 0);
			bd.putInt("parenttype", 2);
			bd.putInt("consistentglobal", 1);
			bd.putInt("extbox",2);
			bd.putInt("vibrate", 0);
			bd.putInt("mute", 0);
			bd.putInt("ntftype",2);
			bd.putInt("isfake", 0);
			bd.putString("fakenumber", activity.getString(R.string.FAKE_NUMBER));
			bd.putString("fakesms", activity.getString(R.string.FAKE_SMS));
			bd.putInt("sepcsound", 0);
			bd.putString("vipsound", "");
			bd.putInt("consistentsys", 0);
			addIntent.putExtras(bd);
			activity.startActivityForResult(addIntent, 12);
			break;
		case 1:
			Intent contactsIntent = new Intent(activity,ActivityContactsController.class);
			activity.startActivityForResult(contactsIntent, 11);
			break;
		}
	}

}
