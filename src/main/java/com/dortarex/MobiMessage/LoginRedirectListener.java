package com.dortarex.MobiMessage;

import android.content.Intent;
import android.view.View;

/**
 * Button that moves to the screen creating the admin password (ActivityPasswordMng with opentype 1,
 * pwdtype 1) and closes the details screen.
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
        Intent intent = new Intent(activity, ActivityPasswordMng.class);
        intent.putExtra("opentype", 1);
        intent.putExtra("pwdtype", 1);
        activity.startActivity(intent);
        activity.finish();
    }
}
