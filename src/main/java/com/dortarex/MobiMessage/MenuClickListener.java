/*
 * Handles a two-item dialog menu on ActivityWhiteListMng. Item 0 opens ActivityAddManually and
 * item 1 opens ActivityContactsController, each started for a result under its own request code.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

final class MenuClickListener
    implements android.content.DialogInterface.OnClickListener
{

    private ActivityWhiteListMng activity;

    MenuClickListener(ActivityWhiteListMng activitywhitelistmng)
    {
        activity = activitywhitelistmng;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        Bundle bundle;
		// Any other index does nothing.
		switch (which) {
	        case 0:
	        	Intent i1 = new Intent(activity, com.dortarex.MobiMessage.ActivityAddManually.class);
	    		bundle = new Bundle();
	    		bundle.putInt("opentype", 0);
	    		bundle.putInt("parenttype", 5);
	    		i1.putExtras(bundle);
	    		// Request code 19 lets onActivityResult tell this return apart from the contacts
	    		// screen's 18.
	    		activity.startActivityForResult(i1, 19);
	        	  break; 
	        case 1:
	        	Intent i2 = new Intent(activity, com.dortarex.MobiMessage.ActivityContactsController.class);
	    		bundle = new Bundle();
	    		// Passes the current list size, so with four entries listed iCount is 4.
	    		bundle.putInt("iCount", activity.phoneList.size());
	    		i2.putExtras(bundle);
	    		activity.startActivityForResult(i2, 18);
	    		break; 	            	
        }
    }
}
