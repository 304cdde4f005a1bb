/*
 * Looks up the BoxInfo at the tapped position in the activity's mailItems and starts
 * ActivitySecThreadList for that box.
 */
package com.dortarex.MobiMessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a secure box opens its conversation list.
 */
final class MailBoxItemClickListener implements AdapterView.OnItemClickListener
{
    private ActivitySecMailBox activity;

    MailBoxItemClickListener(ActivitySecMailBox activity)
    {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> av, View v, int position, long id)
    {
        BoxInfo box = (BoxInfo) activity.mailItems.get(position);
        Intent intent = new Intent(activity, ActivitySecThreadList.class);
        Bundle bundle = new Bundle();
        // The box is passed on by its id alone, under the key boxid.
        bundle.putInt("boxid", box.getId());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
