/*
 * Runs the action chosen from the long-press menu of a junk message. The menu position is mapped
 * to an action number from 0 to 6. Each action either starts an intent through the owning
 * ActivityJunkMessageList or opens a confirmation or details dialog whose buttons carry further
 * listeners. The activity and its selectedNumber are reached through the JunkItemLongClickListener
 * passed in. The message record and its list position come in through the constructor.
 */
package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.text.SimpleDateFormat;

/**
 * 垃圾信息列表中信息的操作菜单，主要有移动到系统信息\删除..
 */
final class JunkMessageMenuListener implements android.content.DialogInterface.OnClickListener
{
    final JunkItemLongClickListener messageContext;

    private final int position;
    private final String contactName;
    private final JunkMessage smsRecord;

    JunkMessageMenuListener(JunkItemLongClickListener messagecontext, String contactName, JunkMessage smsrecord, int itemPosition)
    {
        messageContext = messagecontext;
        this.contactName = contactName;
        smsRecord = smsrecord;
        position = itemPosition;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        
        // When contactName is non-null, positions past 0 shift up by one, so action 1 is unreachable and
        // the last position maps to 6.
        if(which > 0 && contactName != null)
            which++;
        // The action checks are separate ifs, but since which holds a single value, only one of
        // them runs. For example, with a contact name present, position 4 becomes 5 and opens the
        // move-to-system dialog.
        if(which == 0)
        {
            // Dials the activity's selectedNumber, not the contactName field of this listener.
            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse((new StringBuilder()).append("tel:").append(messageContext.activity.selectedNumber).toString()));
            messageContext.activity.startActivity(intent);
        }
        if(1 == which)
        {
            // INSERT_OR_EDIT with the person item type lets the user add the number to a new or
            // existing contact; the number goes in the "phone" extra.
            Intent intent1 = new Intent();
            intent1.setAction("android.intent.action.INSERT_OR_EDIT");
            intent1.setType("vnd.android.cursor.item/person");
            intent1.putExtra("phone", messageContext.activity.selectedNumber);
            messageContext.activity.startActivity(intent1);
        }
        
        if(2 == which)
        {
            // Type 2 opens the editor addressed to the record's purePhoneStr with an empty body.
            // boxid -1 and parent 1 are passed as they stand.
            String address = smsRecord.purePhoneStr;
            Intent intent2 = new Intent(messageContext.activity, ActivityNewMessage.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            bundle.putInt("parent", 1);
            bundle.putString("phone", address);
            bundle.putString("content", "");
            bundle.putInt("boxid", -1);
            intent2.putExtras(bundle);
            messageContext.activity.startActivity(intent2);
        }
        
        if(3 == which)
        {
            // Type 1 opens the editor with the record's body and an empty phone, so the user picks
            // the recipient.
            String content = smsRecord.smsStr;
            Intent intent3 = new Intent(messageContext.activity, ActivityNewMessage.class);
            Bundle bundle1 = new Bundle();
            bundle1.putInt("type", 1);
            bundle1.putInt("parent", 1);
            bundle1.putString("phone", "");
            bundle1.putString("content", content);
            bundle1.putInt("boxid", -1);
            intent3.putExtras(bundle1);
            messageContext.activity.startActivity(intent3);
        }
        
        if(4 == which)
        {
            // The date pattern comes from the MSG_DATE string resource, so its format depends on
            // the active locale's resources.
            String dateText = (new SimpleDateFormat(messageContext.activity.getString(R.string.MSG_DATE))).format(smsRecord.timestamp);
            ActivityJunkMessageList activity = messageContext.activity;
            int status = smsRecord.fromType;
            String number = messageContext.activity.selectedNumber;
            String peerLabel = activity.getString(R.string.MSG_FROM);
            String dateLabel = activity.getString(R.string.MSG_RECEIVE_DATE);
            // fromType 2 switches the labels to the "to" and "send date" forms; every other value
            // keeps "from" and "receive date".
            if(2 == status)
            {
                peerLabel = activity.getString(R.string.MSG_TO);
                dateLabel = activity.getString(R.string.MSG_SEND_DATE);
            }
            String toastMsg = (new StringBuilder(String.valueOf(activity.getString(R.string.MSG_TYPE_SMS)))).append("\n").append(peerLabel).append(number).append("\n").append(dateLabel).append(dateText).toString();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.MSG_DETAILS);
            builder.setMessage(toastMsg);
            builder.setPositiveButton(R.string.OK, new JunkCancelListener(activity));
            builder.show();
        }
        if(5 == which)
        {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(messageContext.activity);
            builder1.setTitle(R.string.PROMPT);
            builder1.setMessage(R.string.MOVE_MESSAGE_TO_SYSTEM);
            // The confirm listener receives this listener and the record. Cancel is handled by a
            // MenuCancelListener, also built on this listener.
            builder1.setPositiveButton(R.string.OK, new JunkDeleteConfirmListener(this,smsRecord));
            builder1.setNegativeButton(R.string.CANCEL, new MenuCancelListener(this));
            builder1.show();
        }
        if(6 == which)
        {
            // The message id and list position are copied into DeleteJunkItemListener, so the
            // delete acts on the values captured when the menu was built.
            int msgId = smsRecord.id;
            ActivityJunkMessageList activity1 = messageContext.activity;
            int itemPosition = position;
            AlertDialog.Builder builder2 = new AlertDialog.Builder(activity1);
            builder2.setTitle(R.string.PROMPT);
            builder2.setMessage(R.string.DELETE_SMS);
            builder2.setPositiveButton(R.string.OK, new DeleteJunkItemListener(activity1, msgId, itemPosition));
            builder2.setNegativeButton(R.string.CANCEL, new JunkEmptyClickListener(activity1));
            builder2.show();
        }
        
    }
}
