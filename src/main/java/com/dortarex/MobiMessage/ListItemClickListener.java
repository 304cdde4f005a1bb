package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the operations menu for the tapped contact.
 */
final class ListItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final ActivityWhiteListMng activity;

    ListItemClickListener(ActivityWhiteListMng activitywhitelistmng)
    {
        activity = activitywhitelistmng;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The row id, not the position, indexes phoneList. The two are equal only when the
        // adapter uses positions as ids.
        BlackListEntry blacklistentry = (BlackListEntry)activity.phoneList.get((int)l);
        if(blacklistentry != null)
        {
            // The position is stored for the menu handlers that follow.
            activity.selectedIndex = i;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.OPERATE);
            builder.setItems(R.array.MENU_SPECIALLIST_CLICK, new ContactMenuListener(this, blacklistentry));
            builder.show();
        }
    }
}
