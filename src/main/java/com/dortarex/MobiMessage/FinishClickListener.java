/*
 * Click handler that closes the ActivityAddManually screen by calling finish on it, without
 * setting a result first.
 */
package com.dortarex.MobiMessage;

import android.view.View;

final class FinishClickListener
    implements android.view.View.OnClickListener
{

    private ActivityAddManually activity;

    FinishClickListener(ActivityAddManually activityaddmanually)
    {
        activity = activityaddmanually;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
