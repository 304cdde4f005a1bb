/*
 * Handles the encrypt/decrypt button of the new-message editor. It picks which password dialog to
 * show from the editor text and the activity's encryptState, and that dialog's OK listener does
 * the actual work. Each click inflates fresh password layouts and stores their EditTexts in the
 * activity. The OK listeners later read those fields through this object's activity field.
 */
package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 加密类别操作
 */
final class EncryptTypeClickListener implements View.OnClickListener
{
    final ActivityNewMessage activity;

    EncryptTypeClickListener(ActivityNewMessage activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View viewNet = inflater.inflate(R.layout.enctypenet, null);
        View viewLocal = inflater.inflate(R.layout.enctypelocal, null);
        // These fields are replaced before any check runs, so even a click that ends in the
        // empty-text prompt swaps the activity's edit fields for new, unshown ones.
        activity.passwordEdit = (EditText)viewLocal.findViewById(R.id.et_enctype_local_pwd);
        activity.promptEdit = (EditText)viewNet.findViewById(R.id.et_enctype_prompt);
        activity.netPasswordEdit = (EditText)viewNet.findViewById(R.id.et_enctype_net_pwd);
        // An editor holding zero characters only gets a prompt; no dialog is built.
        if(activity.contentInput.getText().toString().length() <= 0)
        {
            activity.cryptoHelper.showMessage(activity.getString(R.string.PROMPT), activity.getString(R.string.ENCRYPT_CON_LEN));
            Log.i("ActivityNewMessage", "The msg is too short!");
        } 
        else if( activity.encryptState == 1 &&  activity.contentInput.getText().toString().startsWith("QzMwMDAxM"))
        {
            // The fixed prefix is checked before the URL marker, so encrypted text containing both
            // goes to NewMessagePwdListener and not to LocalDecryptListener.
            Log.i("ActivityNewMessage", "The msg had been encrypted!");
            AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
            builder.setTitle(R.string.PROMPT);
            builder.setView(viewLocal);
            builder.setPositiveButton(R.string.OK, new NewMessagePwdListener(this));
            builder.show();
        }
        else if(activity.encryptState == 1 && activity.contentInput.getText().toString().indexOf("http://s.shortlink.example/s/") >= 0)
        {
            // This branch is reached only when encryptState is 1, the text does not start with the
            // prefix, and the URL marker appears somewhere in it.
            Log.i("ActivityNewMessage", "m_iEnc == 1 && http://s.shortlink.example/s/");
            AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(activity);
            builder1.setTitle(R.string.PROMPT);
            builder1.setView(viewLocal);
            builder1.setPositiveButton(R.string.OK, new LocalDecryptListener(this));
            builder1.show();
        }
        else
        {
            // With state 0, the encrypt dialog opens whatever the text contains, even if it
            // already looks encrypted.
            if(activity.encryptState == 0)
            {
                Log.i("ActivityNewMessage", "m_iEnc == 0");
                AlertDialog.Builder builder2 = new android.app.AlertDialog.Builder(activity);
                builder2.setTitle(R.string.PROMPT);
                builder2.setView(viewLocal);
                builder2.setPositiveButton(R.string.OK, new LocalEncryptListener(this));
                builder2.show();
            }
            else
            {
                // This is reached when state is 1 but the text has neither marker, or when state
                // is any value other than 0 or 1.
                Log.i("ActivityNewMessage", "m_iEnc != 0-1 else");
                Toast.makeText(activity, R.string.READ_MESSAGE_FAILED, Toast.LENGTH_LONG).show();
            }
        }
    }
}
