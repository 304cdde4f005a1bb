/*
 * Opens a password dialog for one message when its view is clicked, and wires the OK button to
 * DecryptConfirmListener for that message.
 */
package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

final class EncTypeLocalListener implements View.OnClickListener
{
	final MessageListAdapter owner;

	private final ContactInfo source;
	
	EncTypeLocalListener(MessageListAdapter parent,ContactInfo msg)
	{
		this.owner = parent;
		this.source = msg;
	}
	
	@Override
	public final void onClick(View v) 
	{
      LayoutInflater factory = LayoutInflater.from(this.owner.activity);
      final View enctypeLocalView = factory.inflate(R.layout.enctypelocal, null);
      // The password field is stored on the activity before the dialog shows, so the confirm
      // listener can read its text later. Each click replaces it with the new dialog's field.
      this.owner.activity.passwordEdit = (EditText)enctypeLocalView.findViewById(R.id.et_enctype_local_pwd);
      AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.activity);
      builder.setTitle(R.string.PROMPT);
      builder.setView(enctypeLocalView);
      builder.setPositiveButton(R.string.OK, new DecryptConfirmListener(this.owner.activity,source));
      builder.show();//显示密码输入框
	}

}
