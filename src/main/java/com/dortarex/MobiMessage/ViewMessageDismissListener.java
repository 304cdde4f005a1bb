package com.dortarex.MobiMessage;

import android.content.DialogInterface;

/**
 * Cancel of the viewer's delete prompt; a click changes nothing.
 */
final class ViewMessageDismissListener implements DialogInterface.OnClickListener
{
    private ActivityViewMessage activity;

    ViewMessageDismissListener(ActivityViewMessage activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
