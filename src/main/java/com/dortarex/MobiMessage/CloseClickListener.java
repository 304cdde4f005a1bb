/*
 * Click handler that closes the password screen by calling finish on it, without setting any
 * result or extras.
 */
package com.dortarex.MobiMessage;

import android.view.View;

final class CloseClickListener
    implements android.view.View.OnClickListener
{

    private ActivityPasswordMng activity;

    CloseClickListener(ActivityPasswordMng passwordMngActivity)
    {
        activity = passwordMngActivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
