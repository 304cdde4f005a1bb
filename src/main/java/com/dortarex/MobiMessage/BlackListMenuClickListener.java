/*
 * Handles the two add choices of the black list screen's menu by starting a child screen for a
 * result.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

final class BlackListMenuClickListener implements DialogInterface.OnClickListener
{
    private ActivityBlackListMng activity;
    
    BlackListMenuClickListener(ActivityBlackListMng activity)
    {
    	this.activity = activity;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {
        switch(which)
    	{
    	// Choice 0 opens manual entry with opentype 0 and parenttype 1 under request code 14.
    	case 0:
    		{
    			Intent intent = new Intent(activity, ActivityAddManually.class);
    			Bundle bundle = new Bundle();
    			bundle.putInt("opentype", 0);
    			bundle.putInt("parenttype", 1);
    			intent.putExtras(bundle);
    			activity.startActivityForResult(intent, 14);
    		}
    		break;
    	// Choice 1 opens contact picking under request code 13, passing the current contacts count
    	// as iCount; any other choice does nothing.
    	case 1:
    		{
    			Intent intent = new Intent(activity, ActivityContactsController.class);
    			Bundle bundle = new Bundle();
    			bundle.putInt("iCount",activity.contacts.size());
	            intent.putExtras(bundle);
	            activity.startActivityForResult(intent, 13);
    		}
    		break;
    	}
    }
}
