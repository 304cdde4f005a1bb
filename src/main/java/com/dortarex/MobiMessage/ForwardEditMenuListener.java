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
    private final BlackListEntry be;

    ForwardEditMenuListener(ForwardMsgItemClickListener owner, BlackListEntry be)
    {
        this.owner = owner;
        this.be = be;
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
            bundle.putInt("parenttype", 2);
            bundle.putInt("consistentglobal", be.getConsistentGlobal());
            bundle.putString("name", be.getName());
            bundle.putString("phone", be.getPhone());
            bundle.putInt("extbox", be.getExtBox());
            bundle.putInt("vibrate", be.getVibrate());
            bundle.putInt("mute", be.getMute());
            bundle.putInt("ntftype", be.getNtfType());
            bundle.putInt("isfake", be.getIsFake());
            bundle.putString("fakenumber", be.getFakeNumber());
            bundle.putString("fakesms", be.getFakeSms());
            bundle.putInt("sepcsound", be.getSpecialSound());
            bundle.putString("vipsound", be.getVipSound());
            bundle.putInt("consistentsys", be.getConsistentSys());
            intent.putExtras(bundle);
            owner.activity.startActivityForResult(intent, 12);
            break;

        case 1:// remove
            owner.activity.forwards.remove(owner.activity.editIndex);
            owner.activity.adapter.notifyDataSetChanged();
            if(owner.activity.forwards.size() <= 0)
            {
                owner.activity.emptyText.setText(R.string.HAVE_NO_FORWARD);
                owner.activity.emptyText.setVisibility(View.VISIBLE);
            }
            break;
        }
    }
}
