package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

/**
 * Decrypt button of a secure message row: asks for the password, and OK decrypts the row's
 * message (DecryptMessageListener).
 */
final class DecryptButtonListener implements View.OnClickListener
{
    final SecMessageListAdapter holder;

    private final JunkMessage record;

    DecryptButtonListener(SecMessageListAdapter holder, JunkMessage record)
    {
        this.holder = holder;
        this.record = record;
    }

    public final void onClick(View v)
    {
        // The layout is inflated fresh on each click and its field stored on the activity, so the OK
        // handler reads the field of the latest dialog.
        View localView = LayoutInflater.from(holder.activity).inflate(R.layout.enctypelocal, null);
        holder.activity.passwordEdit = (EditText) localView.findViewById(R.id.et_enctype_local_pwd);
        AlertDialog.Builder builder = new AlertDialog.Builder(holder.activity);
        builder.setTitle(R.string.PROMPT);
        builder.setView(localView);
        builder.setPositiveButton(R.string.OK, new DecryptMessageListener(this, record));
        builder.show();
    }
}
