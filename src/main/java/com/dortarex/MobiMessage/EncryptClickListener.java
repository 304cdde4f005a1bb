package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Encrypt button of the secure conversation: opens a password dialog that encrypts or decrypts the
 * compose text, chosen by encryptedState and how the text starts.
 */
final class EncryptClickListener implements View.OnClickListener
{
    final ActivitySecMessageList activity;

    EncryptClickListener(ActivitySecMessageList activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View netView = inflater.inflate(R.layout.enctypenet, null);
        View localView = inflater.inflate(R.layout.enctypelocal, null);
        // The edit fields are stored on the activity before any dialog opens, so the OK listeners
        // can read them.
        activity.passwordEdit = (EditText) localView.findViewById(R.id.et_enctype_local_pwd);
        activity.promptEdit = (EditText) netView.findViewById(R.id.et_enctype_prompt);
        activity.netPasswordEdit = (EditText) netView.findViewById(R.id.et_enctype_net_pwd);
        String text = activity.messageInput.getText().toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.PROMPT);
        builder.setView(localView);

        // Empty text shows a prompt and opens no dialog.
        if (text.length() <= 0)
        {
            activity.crypto.showMessage(activity.getString(R.string.PROMPT), activity.getString(R.string.ENCRYPT_CON_LEN));
            Log.i("ActivitySecMessageList", "The msg is too short!");
        }
        else if (activity.encryptedState == 1 && text.startsWith("QzMwMDAxM"))
        {
            builder.setPositiveButton(R.string.OK, new SecMessageDecryptCheckListener(this));
            builder.show();
        }
        else if (activity.encryptedState == 1 && text.indexOf("http://s.shortlink.example/s/") >= 0)
        {
            builder.setPositiveButton(R.string.OK, new SecMessageDecryptListener(this));
            builder.show();
        }
        else if (activity.encryptedState == 0)
        {
            builder.setPositiveButton(R.string.OK, new SecMessageEncryptListener(this));
            builder.show();
        }
        else
        {
            Toast.makeText(activity, R.string.READ_MESSAGE_FAILED, Toast.LENGTH_LONG).show();
        }
    }
}
