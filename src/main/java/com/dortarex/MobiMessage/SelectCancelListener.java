package com.dortarex.MobiMessage;

import android.view.View;

/**
 * Cancel-selection button of the contact selector: unchecks every row, as the contact picker's
 * button of the same id does.
 */
final class SelectCancelListener implements View.OnClickListener
{
    private ActivityContactSelector activity;

    SelectCancelListener(ActivityContactSelector activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        for (int i = 0; i < activity.listView.getCount(); i++)
        {
            activity.listView.setItemChecked(i, false);
        }
    }
}
