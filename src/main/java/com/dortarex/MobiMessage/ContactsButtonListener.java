/*
 * Opens ActivityContactsController with request code 10, so the chosen contact comes back through
 * ActivityNewMessage's activity result under that code.
 */
package com.dortarex.MobiMessage;

import android.content.Intent;
import android.view.View;

final class ContactsButtonListener implements View.OnClickListener
{
    private ActivityNewMessage activity;
	
	ContactsButtonListener(ActivityNewMessage activity)
    {
		this.activity = activity;
    }

	public void onClick(View v)
	{
        try
        {
            Intent intent = new Intent(activity, ActivityContactsController.class);
            // If starting the picker throws IllegalStateException, the exception is caught and the
            // tap does nothing.
            activity.startActivityForResult(intent, 10);
        }
        catch(IllegalStateException e)
        {
        }
		
	}

}
