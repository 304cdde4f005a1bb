/*
 * Dialog click handler tied to an ActivityDetails; it stores that activity, but its onClick does
 * nothing.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;

final class DismissListener
    implements android.content.DialogInterface.OnClickListener
{

    private ActivityDetails activity;

    DismissListener(ActivityDetails activitydetails)
    {
        activity = activitydetails;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
