/*
 * Ends the box editor with RESULT_CANCELED and no result intent, so the caller gets no box data
 * and nothing is written to the database.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.view.View;

final class BoxCancelListener implements View.OnClickListener
{
    private ActivityCreateOrEditBox activity;
	
	BoxCancelListener(ActivityCreateOrEditBox activity)
    {
		this.activity = activity;
    }

	public void onClick(View v)
	{
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();	
	}

}
