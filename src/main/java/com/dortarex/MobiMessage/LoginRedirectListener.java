package com.dortarex.MobiMessage;

import android.content.Intent;
import android.view.View;

/**
 * Button that moves to the first login screen and closes the details screen.
 */
final class LoginRedirectListener
    implements android.view.View.OnClickListener
{

    private ActivityDetails activity;

    LoginRedirectListener(ActivityDetails activitydetails)
    {
        activity = activitydetails;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent(activity, com.dortarex.MobiMessage.ActivityLogin1st.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
