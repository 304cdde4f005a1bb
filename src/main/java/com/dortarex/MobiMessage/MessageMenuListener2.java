package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

/**
 * Long-press menu of a message in a system SMS conversation, in the order MessageLongClickListener
 * builds it: 0 call, 1 add contact, 2 forward, 3 compose, 4 details, 5 delete, 6 decrypt.
 */
final class MessageMenuListener2 implements DialogInterface.OnClickListener
{
    final MessageLongClickListener owner;

    private final int type;
    private final String contactId;
    private final ContactInfo message;
    private final int index;

    MessageMenuListener2(MessageLongClickListener owner, int type, String contactId, ContactInfo message, int index)
    {
        this.owner = owner;
        this.type = type;
        this.contactId = contactId;
        this.message = message;
        this.index = index;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        ActivityMessageList activity = owner.activity;
        // Without the add-contact item every position past 0 shifts up by one.
        if(which > 0 && !(2 != type && 5 != type && null == contactId))
            which++;
        if(0 == which)
        {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.phoneNumber)));
        }
        if(1 == which)
        {
            Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            intent.setType("vnd.android.cursor.item/person");
            intent.putExtra("phone", activity.phoneNumber);
            activity.startActivity(intent);
        }
        if(2 == which || 3 == which)
        {
            // Forward (type 1) carries the text and no number; compose (type 2) the number only.
            Intent intent = new Intent(activity, ActivityNewMessage.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", which - 1);
            bundle.putInt("parent", 0);
            bundle.putString("phone", 2 == which ? "" : activity.phoneNumber);
            bundle.putString("content", 2 == which ? message.getBody() : "");
            bundle.putInt("threadid", -1);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
        if(4 == which)
        {
            // Types 2 and 5 are own messages, shown with their "to" and "send date" labels.
            boolean sent = 2 == message.getType() || 5 == message.getType();
            String details = activity.getString(R.string.MSG_TYPE_SMS) + "\n"
                    + activity.getString(sent ? R.string.MSG_TO : R.string.MSG_FROM) + activity.phoneNumber + "\n"
                    + activity.getString(sent ? R.string.MSG_SEND_DATE : R.string.MSG_RECEIVE_DATE)
                    + message.getDate();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.MSG_DETAILS);
            builder.setMessage(details);
            builder.setPositiveButton(R.string.OK, null);
            builder.show();
        }
        if(5 == which)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.PROMPT);
            builder.setMessage(R.string.DELETE_SMS);
            builder.setPositiveButton(R.string.OK, new DeleteMessageListener(activity, message.getId(), index));
            builder.setNegativeButton(R.string.CANCEL, null);
            builder.show();
        }
        if(6 == which)
        {
            View view = LayoutInflater.from(activity).inflate(R.layout.enctypelocal, null);
            activity.passwordEdit = (EditText)view.findViewById(R.id.et_enctype_local_pwd);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.PROMPT);
            builder.setView(view);
            builder.setPositiveButton(R.string.OK, new DecryptConfirmListener(activity, message));
            builder.show();
        }
    }
}
