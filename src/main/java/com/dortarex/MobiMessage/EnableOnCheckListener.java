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
        // Only the checked state is handled; unchecking leaves checkState and the input field as
        // they are.
        if(activity.checkBox.isChecked())
        {
        	activity.checkState = 1;
        	activity.inputView.setEnabled(false);
        }
    }
}
