/*
 * Handles the encrypt button. It uses the input text and the activity's encryptState to choose
 * between an encrypt dialog and one of two decrypt dialogs. Each dialog shows the local password
 * layout, and its OK button goes to a separate listener.
 */
package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

final class EncryptClickListener2 implements View.OnClickListener
{
    final ActivityMessageList activity;

    EncryptClickListener2(ActivityMessageList activitymessagelist)
    {
        this.activity = activitymessagelist;
    }

    public final void onClick(View v)
    {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View netServerEncByRemoteView = inflater.inflate(R.layout.enctypenet, null);
        View netServerEncByLocalView = inflater.inflate(R.layout.enctypelocal, null);
        // Both layouts are inflated anew on each click, and their edit fields replace the
        // activity's passwordEdit, promptEdit and netPasswordEdit every time.
        activity.passwordEdit = (EditText) netServerEncByLocalView.findViewById(R.id.et_enctype_local_pwd);
        activity.promptEdit = (EditText) netServerEncByRemoteView.findViewById(R.id.et_enctype_prompt);
        activity.netPasswordEdit = (EditText) netServerEncByRemoteView.findViewById(R.id.et_enctype_net_pwd);
        AlertDialog.Builder builder;
            
        // Empty input stops here with a prompt; no dialog is opened.
        if (activity.inputBox.getText().toString().length() <= 0)
        {
            activity.contactUtils.showMessage(activity.getString(R.string.PROMPT), activity.getString(R.string.ENCRYPT_CON_LEN));
            Log.i("ActivityMessageList", "The msg is too short!");
            return;
        }
        else if(activity.encryptState == 1 && activity.inputBox.getText().toString().startsWith("QzMwMDAxM"))
        {
        	// The fixed-prefix test comes before the link test. Text that starts with the prefix
        	// and also holds the link therefore goes to the decrypt-check listener.
        	Log.i("ActivityMessageList", "The msg had been encrypted!");
        	builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.PROMPT);
            builder.setView(netServerEncByLocalView);
            builder.setPositiveButton(R.string.OK, new MessageListDecryptCheckListener(this));
            builder.show();
        }
        else if (activity.encryptState == 1 && activity.inputBox.getText().toString().indexOf("http://s.shortlink.example/s/") >= 0)
        {
        	Log.i("ActivityMessageList", "m_iEnc == 1 && http://s.shortlink.example/s/");
            builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.PROMPT);
            builder.setView(netServerEncByLocalView);
            builder.setPositiveButton(R.string.OK, new MessageListDecryptListener(this));
            builder.show();
        }
        else if (activity.encryptState == 0)
        {
        	// State 0 opens the encrypt dialog whatever the text holds, as long as it is not
        	// empty.
        	Log.i("ActivityMessageList", "m_iEnc == 0");
            builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.PROMPT);
            builder.setView(netServerEncByLocalView);
            builder.setPositiveButton(R.string.OK, new MessageListEncryptListener(this));
            builder.show();
        }
        else
        {
        	// Reached when encryptState is neither 0 nor 1, or is 1 with text that has neither the
        	// prefix nor the link. For example, state 1 with plain text shows the read-failed
        	// toast.
        	Log.i("ActivityMessageList", "m_iEnc != 0-1 else");
            Toast.makeText(activity, R.string.READ_MESSAGE_FAILED, Toast.LENGTH_LONG).show();
        }
    }
}
