/*
 * Checks each row of the contact selector's list in turn, so the OK listener later reads every
 * position as checked and returns all contacts.
 */
package com.dortarex.MobiMessage;

import android.view.View;

/**
 * Select-all button of the contact selector: checks every row.
 */
final class SelectAllListener implements View.OnClickListener
{
    private ActivityContactSelector activity;

    SelectAllListener(ActivityContactSelector activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        for (int i = 0; i < activity.listView.getCount(); i++)
        {
            activity.listView.setItemChecked(i, true);
        }
    }
}
