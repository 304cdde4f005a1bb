/*
 * Cancel button for the password screen: it hands the activity that started it a cancel result
 * whose "Result" extra is "Cancel", then closes the screen.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class CancelResultListener
    implements android.view.View.OnClickListener
{
    private ActivityPasswordMng activity;

    CancelResultListener(ActivityPasswordMng passwordMngActivity)
    {
        activity = passwordMngActivity;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("Result", "Cancel");
        intent.putExtras(bundle);
        // The result is set before finish so that it reaches the caller.
        activity.setResult(Activity.RESULT_CANCELED, intent);
        activity.finish();
    }
}
