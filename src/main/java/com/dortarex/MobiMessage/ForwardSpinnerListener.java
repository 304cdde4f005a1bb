package com.dortarex.MobiMessage;

import android.view.View;
import android.widget.AdapterView;

/**
 * Spinner choice handler. Position 1 is refused while forwarding is disabled.
 */
final class ForwardSpinnerListener
    implements android.widget.AdapterView.OnItemSelectedListener
{

    private ActivityForwardMsg activity;

    ForwardSpinnerListener(ActivityForwardMsg activityforwardmsg)
    {
        activity = activityforwardmsg;
    }

    @Override
    public final void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        // Every other position, and position 1 when forwarding is allowed, shows the layout.
        if(1 == i)
        {
            if(activity.forwardDisabled)
            {
                activity.dialogHelper.showMessage(activity.getString(R.string.PROMPT), activity.getString(R.string.DISABLE_FORWARD_PROMPT));
            } else
            {
                activity.showVIPlyout();
            }
        } else
        {
            activity.showVIPlyout();
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterview)
    {
    }
}
