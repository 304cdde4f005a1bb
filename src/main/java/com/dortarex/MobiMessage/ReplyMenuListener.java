/*
 * Handles the two choices of the reply list's add menu: adding a number by hand or picking from
 * contacts. Both start activities for a result, so the chosen entry comes back to
 * ActivityReplyMsg's onActivityResult under request code 12 or 11. Any other menu position does
 * nothing.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * 回复名单的名单添加
 */
final class ReplyMenuListener implements DialogInterface.OnClickListener 
{

    private ActivityReplyMsg activity = null;
    
    ReplyMenuListener(ActivityReplyMsg replyMsg) 
    {
        activity = replyMsg;
    }
    
    public final void onClick(DialogInterface dialog, int which) 
    {
        switch(which)
        {
            case 0:
                Intent itAdd = new Intent(activity, ActivityAddManually.class);
                Bundle dataToSet = new Bundle();
                dataToSet.putInt("opentype", 0);
                // parenttype 3 and opentype 0 describe a new reply-list entry. The remaining keys
                // carry the starting notification values, with fake number and text taken from
                // string resources.
                dataToSet.putInt("parenttype", 3);
                dataToSet.putInt("consistentglobal", 1);
                dataToSet.putInt("extbox", 2);
                dataToSet.putInt("vibrate", 0);
                dataToSet.putInt("mute", 0);
                dataToSet.putInt("ntftype", 2);
                dataToSet.putInt("isfake", 0);
                dataToSet.putString("fakenumber", activity.getString(R.string.FAKE_NUMBER));
                dataToSet.putString("fakesms", activity.getString(R.string.FAKE_SMS));
                dataToSet.putInt("sepcsound", 0);
                dataToSet.putString("vipsound", "");
                dataToSet.putInt("consistentsys", 0);
                itAdd.putExtras(dataToSet);
                // Request code 12 tells the reply activity that the result comes from manual
                // entry.
                activity.startActivityForResult(itAdd, 12);
                break;
                
            case 1:
                Intent itSelectedContactAdd = new Intent(activity, ActivityContactsController.class);
                // Request code 11 marks a result from the contact picker. No extras are passed to
                // it.
                activity.startActivityForResult(itSelectedContactAdd, 11);
                break;
        }
    }
    
}
