/*
 * Acts on the forward entry picked in a list. Editing hands every setting of the entry to
 * ActivityAddManually in one bundle. Removing changes only the forwards list of the activity that
 * owns the item-click listener.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Handles the edit and remove menu for one forward entry. Here which is the chosen item index: 0
 * edits, 1 removes.
 */
final class ForwardEditMenuListener implements DialogInterface.OnClickListener
{
    private ForwardMsgItemClickListener owner;
    private final BlackListEntry entry;

    ForwardEditMenuListener(ForwardMsgItemClickListener owner, BlackListEntry entry)
    {
        this.owner = owner;
        this.entry = entry;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        switch(which)
        {
        case 0:// edit
            Intent intent = new Intent(owner.activity, ActivityAddManually.class);
            Bundle bundle = new Bundle();
            // Request code 12 identifies the edit result when it returns; "name" comes from
            // getName() and "phone" from getPhone(), as the editor reads them.
            bundle.putInt("opentype", 1);
            // Here parenttype is 2; the white list menu sends 5 for its own entries with the same
            // opentype 1.
            bundle.putInt("parenttype", 2);
            bundle.putInt("consistentglobal", entry.getConsistentGlobal());
            bundle.putString("name", entry.getName());
            bundle.putString("phone", entry.getPhone());
            bundle.putInt("extbox", entry.getExtBox());
            bundle.putInt("vibrate", entry.getVibrate());
            bundle.putInt("mute", entry.getMute());
            bundle.putInt("ntftype", entry.getNtfType());
            bundle.putInt("isfake", entry.getIsFake());
            bundle.putString("fakenumber", entry.getFakeNumber());
            bundle.putString("fakesms", entry.getFakeSms());
            bundle.putInt("sepcsound", entry.getSpecialSound());
            bundle.putString("vipsound", entry.getVipSound());
            bundle.putInt("consistentsys", entry.getConsistentSys());
            intent.putExtras(bundle);
            owner.activity.startActivityForResult(intent, 12);
            break;

        case 1:// remove
            // Removes at editIndex, the position the owning activity stored when the menu opened.
            // No store call is made here, so only the in-memory list and the adapter change.
            owner.activity.forwards.remove(owner.activity.editIndex);
            owner.activity.adapter.notifyDataSetChanged();
            // When the last entry goes, the empty text gets HAVE_NO_FORWARD and is made visible,
            // so the emptied list does not show a blank area.
            if(owner.activity.forwards.size() <= 0)
            {
                owner.activity.emptyText.setText(R.string.HAVE_NO_FORWARD);
                owner.activity.emptyText.setVisibility(View.VISIBLE);
            }
            break;
        }
    }
}
