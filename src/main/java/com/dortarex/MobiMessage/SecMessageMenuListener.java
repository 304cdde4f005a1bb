package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import java.text.SimpleDateFormat;

/**
 * Operations menu of a secure message: 0 dial, 1 add to contacts, 2 forward, 3 compose to the
 * sender, 4 details, 5 delete, 6 decrypt.
 */
final class SecMessageMenuListener implements DialogInterface.OnClickListener
{
    final MessageItemLongClickListener owner;

    private final boolean addContact;
    private final JunkMessage message;

    SecMessageMenuListener(MessageItemLongClickListener owner, boolean addContact, JunkMessage message)
    {
        this.owner = owner;
        this.addContact = addContact;
        this.message = message;
    }

    public final void onClick(DialogInterface dialog, int position)
    {
        final ActivitySecMessageList activity = owner.activity;
        // Without the add-to-contacts item, positions past 0 shift up by one.
        if (position > 0 && !addContact)
            position++;
        if (0 == position)
        {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.phone)));
        }
        if (1 == position)
        {
            Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            intent.setType("vnd.android.cursor.item/person");
            intent.putExtra("phone", activity.phone);
            activity.startActivity(intent);
        }
        if (2 == position || 3 == position)
        {
            // Forward (type 1) takes the text and no phone; compose (type 2) the phone and no text.
            Intent intent = new Intent(activity, ActivityNewMessage.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", position - 1);
            bundle.putInt("parent", 1);
            bundle.putString("phone", 2 == position ? "" : activity.phone);
            bundle.putString("content", 2 == position ? message.smsStr : "");
            bundle.putInt("boxid", activity.boxId);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
        if (4 == position)
        {
            // Status 2 and 4 are own messages, shown with the "to" and "send date" labels.
            boolean own = 2 == message.fromType || 4 == message.fromType;
            String text = activity.getString(R.string.MSG_TYPE_SMS) + "\n"
                    + activity.getString(own ? R.string.MSG_TO : R.string.MSG_FROM) + activity.phone + "\n"
                    + activity.getString(own ? R.string.MSG_SEND_DATE : R.string.MSG_RECEIVE_DATE)
                    + new SimpleDateFormat(activity.getString(R.string.MSG_DATE)).format(message.timestamp);
            new AlertDialog.Builder(activity).setTitle(R.string.MSG_DETAILS).setMessage(text)
                    .setPositiveButton(R.string.OK, null).show();
        }
        if (5 == position)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.PROMPT);
            builder.setMessage(R.string.DELETE_SMS);
            builder.setPositiveButton(R.string.OK, (d, which) -> {
                activity.database.deleteInboxMessage(message.id);
                activity.refreshMessageList();
            });
            builder.setNegativeButton(R.string.CANCEL, null);
            builder.show();
        }
        if (6 == position)
        {
            // The password field of this dialog is stored on the activity for the OK handler.
            View localView = LayoutInflater.from(activity).inflate(R.layout.enctypelocal, null);
            activity.passwordEdit = (EditText) localView.findViewById(R.id.et_enctype_local_pwd);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.PROMPT);
            builder.setView(localView);
            builder.setPositiveButton(R.string.OK, new SecMessageDecryptClickListener(this, message));
            builder.show();
        }
    }
}
