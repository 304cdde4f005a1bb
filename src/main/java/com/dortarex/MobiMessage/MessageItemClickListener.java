package com.dortarex.MobiMessage;

import android.view.View;
import android.widget.AdapterView;

/**
 * A click on a secure message takes no action; its menu opens on a long press.
 */
final class MessageItemClickListener implements AdapterView.OnItemClickListener
{
    MessageItemClickListener(ActivitySecMessageList activity)
    {
    }

    public final void onItemClick(AdapterView<?> av, View v, int index, long id)
    {
    }
}
