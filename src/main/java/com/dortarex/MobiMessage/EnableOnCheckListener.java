package com.dortarex.MobiMessage;

import android.view.View;

final class EnableOnCheckListener implements View.OnClickListener
{
    private ActivityAddManually activity;

    EnableOnCheckListener(ActivityAddManually activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        // Only the checked state is handled; unchecking leaves consistentGlobal and the VIP
        // settings button as they are.
        if(activity.globalRulesRadio.isChecked())
        {
        	activity.consistentGlobal = 1;
        	activity.vipButton.setEnabled(false);
        }
    }
}
