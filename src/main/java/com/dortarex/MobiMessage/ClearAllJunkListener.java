/*
 * On confirmation, deletes every junk message from the inbox store, then empties the on-screen
 * list and shows the empty view.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;
import android.view.View;

final class ClearAllJunkListener implements DialogInterface.OnClickListener
{
    private ActivityJunkMessageList activity;

    ClearAllJunkListener(ActivityJunkMessageList activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        try
        {
            for(int i=0; i<activity.junkMessages.size(); i++)
            {
                JunkMessage data = (JunkMessage)activity.junkMessages.get(i);
                // Null elements are skipped; each other message is deleted by its id.
                if(null != data)
                {
                	int id = data.id;
				    activity.database.deleteInboxMessage(id);
                }
            }
            activity.junkMessages.clear();
	        activity.junkAdapter.notifyDataSetChanged();
	        if(activity.junkMessages.size()<=0)
	        {
	            activity.emptyView.setVisibility(View.VISIBLE);
	        }
        }
    	catch(Exception ex)
    	{
    		// If a delete throws, messages already deleted stay gone but the list is not cleared,
    		// and the error text is shown in an alert.
    		ex.printStackTrace();
    		activity.showAlert(ex.toString());
    	}
        return;
    }
}
