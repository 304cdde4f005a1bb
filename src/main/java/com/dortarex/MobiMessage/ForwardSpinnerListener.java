package com.dortarex.MobiMessage;

import android.view.View;
import android.widget.AdapterView;

/**
 * Spinner choice handler. Position 1 (Off) only shows a prompt while forwarding is enabled.
 */
final class ForwardSpinnerListener
    implements android.widget.AdapterView.OnItemSelectedListener
{

    private ActivityForwardMsg activity;

    ForwardSpinnerListener(ActivityForwardMsg forwardMsg)
    {
        activity = forwardMsg;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        // Every other position, and position 1 before forwarding is enabled, enables it.
        if(1 == position)
        {
            if(activity.enabled)
            {
                activity.dataHelper.showMessage(activity.getString(R.string.PROMPT), activity.getString(R.string.DISABLE_FORWARD_PROMPT));
            } else
            {
                ActivityForwardMsg.enableForward(activity);
            }
        } else
        {
            ActivityForwardMsg.enableForward(activity);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent)
    {
    }
}
