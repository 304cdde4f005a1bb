/*
 * Opens the operations menu for a tapped reply-list entry. It looks up the BlackListEntry, records
 * the tapped position as the activity's editIndex, and hands the entry to a MessageMenuListener.
 */
package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * 回复名单中点击一条记录后的事件
 */
final class ReplyItemClickListener implements AdapterView.OnItemClickListener
{
    final ActivityReplyMsg activity;

    ReplyItemClickListener(ActivityReplyMsg replyMsg)
    {
        activity = replyMsg;
    }


    public final void onItemClick(AdapterView parent, View view, int selPos, long id)
    {
        // The entry is looked up by the row id cast to int, while editIndex below is set from
        // selPos; the two are used as separate indexes.
        BlackListEntry listEntry = (BlackListEntry)activity.replyList.get((int)id);
        if (listEntry == null)
        {
            // A null entry returns before editIndex is set, so the previous index is kept and no
            // menu appears.
            return;
        }
        
        activity.editIndex = selPos;

        AlertDialog.Builder menu = new android.app.AlertDialog.Builder(activity);
        menu.setTitle(R.string.OPERATE);
        menu.setItems(R.array.MENU_SPECIALLIST_CLICK, new MessageMenuListener(this, listEntry));
        menu.show();
        
    }    
    
}
