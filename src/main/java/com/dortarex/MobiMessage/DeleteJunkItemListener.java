/*
 * Deletes one junk message, chosen when the dialog was built, from the store and from the visible
 * list.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;
import android.view.View;

final class DeleteJunkItemListener implements DialogInterface.OnClickListener
{
	private final int msgId;
	private final int index;
    private ActivityJunkMessageList activity;

    DeleteJunkItemListener(ActivityJunkMessageList activity, int msgId, int index)
    {
    	this.activity = activity;
        this.msgId = msgId;
        this.index = index;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        try
    	{
    		activity.database.deleteInboxMessage(msgId);
    		// index must still be the message's position in junkMessages; the row is removed only
    		// after the store delete succeeds.
    		activity.junkMessages.remove(index);
    		activity.junkAdapter.notifyDataSetChanged();
	        if(activity.junkMessages.size()<=0)
	        {
	            activity.emptyView.setVisibility(View.VISIBLE);
	        }
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    		// On any failure the error text is shown in an alert and the list is left as it was.
    		activity.showAlert(ex.toString());
    	}
        return;
    }
}
