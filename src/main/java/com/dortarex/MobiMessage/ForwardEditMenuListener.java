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
            // getNumber() and "phone" from getName(), as the editor reads them.
            bundle.putInt("opentype", 1);
            bundle.putInt("parenttype", 2);
            bundle.putInt("consistentglobal", be.getMode());
            bundle.putString("name", be.getNumber());
            bundle.putString("phone", be.getName());
            bundle.putInt("extbox", be.getLimit());
            bundle.putInt("vibrate", be.getPriority());
            bundle.putInt("mute", be.getLastTime());
            bundle.putInt("ntftype", be.getKind());
            bundle.putInt("isfake", be.getLevel());
            bundle.putString("fakenumber", be.getLabel());
            bundle.putString("fakesms", be.getExtra());
            bundle.putInt("sepcsound", be.getRuleIndex());
            bundle.putString("vipsound", be.getRemark());
            bundle.putInt("consistentsys", be.getResult());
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
