package com.dortarex.MobiMessage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Operations menu for a tapped white list entry: item 0 edits it, item 1 removes it.
 */
final class ContactMenuListener
    implements android.content.DialogInterface.OnClickListener
{

    private ListItemClickListener holder;

    private final BlackListEntry entry;

    ContactMenuListener(ListItemClickListener listitemclicklistener, BlackListEntry blacklistentry)
    {
        holder = listitemclicklistener;
        entry = blacklistentry;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch(which)
        {
        case 0:
            // The entry keeps the contact name in name and the phone in phone.
            Intent intent = new Intent(holder.activity, ActivityAddManually.class);
            Bundle bundle = new Bundle();
            bundle.putInt("opentype", 1);
            bundle.putInt("parenttype", 5);
            bundle.putString("name", entry.getName());
            bundle.putString("phone", entry.getPhone());
            intent.putExtras(bundle);
            holder.activity.startActivityForResult(intent, 19);
            break;
        case 1:
            // Only the in-memory list changes; the store is written on save.
            holder.activity.phoneList.remove(holder.activity.selectedIndex);
            holder.activity.adapter.notifyDataSetChanged();
            if(holder.activity.phoneList.size() <= 0)
            {
                holder.activity.emptyView.setVisibility(View.VISIBLE);
            }
            break;
        }
    }
}
