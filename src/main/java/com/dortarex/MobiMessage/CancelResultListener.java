package com.dortarex.MobiMessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Cancel button: returns result code 0 (RESULT_CANCELED) with Result set to Cancel.
 */
final class CancelResultListener
    implements android.view.View.OnClickListener
{
    private ActivityPasswordMng activity;

    CancelResultListener(ActivityPasswordMng activitypasswordmng)
    {
        activity = activitypasswordmng;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent1 = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("Result", "Cancel");
        intent1.putExtras(bundle);
        activity.setResult(0, intent1);
        activity.finish();
    }
}
