/*
 * Decrypt button of the message-list dialog: it reads the text box and the password field and
 * turns ciphertext back into editable plaintext. The text is tested with contactUtils.isEncrypted,
 * and then only the password is passed to decryptWithPassword. An empty result counts as a wrong
 * password.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;

final class MessageListDecryptCheckListener implements DialogInterface.OnClickListener {
	
	private EncryptClickListener2 owner;
	
	MessageListDecryptCheckListener(EncryptClickListener2 eci) {
		this.owner = eci;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		String s_enc = owner.activity.inputBox.getText().toString();
		String s_passwd = owner.activity.passwordEdit.getText().toString();
		// 输出信息
		Log.i("ActivityMessageList", "s_enc length:" + s_enc.length());
		// Both failure paths, plain text and a wrong password, show the same PWD_ERROR prompt, and
		// only the log line tells them apart.
		if (owner.activity.contactUtils.isEncrypted(s_enc)) {// 说明这个是密文
			// 进行解密
			String s_dec  = owner.activity.contactUtils.decryptWithPassword(s_passwd);
			if (s_dec.equals("")) {
				// 解密失败
				owner.activity.contactUtils.showMessage(owner.activity
						.getString(R.string.PROMPT), owner.activity
						.getString(R.string.PWD_ERROR));
				Log.i("ActivityMessageList", "The pwd is wrong!");
			} else {
				// 显示明文
				owner.activity.inputBox.setText(s_dec);// 内容文本控件
				// State 0 goes with the ENCRYPT label and an enabled, clickable plain-text field,
				// which undoes what the encrypt listener sets.
				owner.activity.encryptState = 0;// 设置文本的状态为"新建并有明文"
				owner.activity.encryptButton.setText(R.string.ENCRYPT);// 设置按钮的显示信息为加密
				owner.activity.inputBox.setEnabled(true);// 设置信息 内容文本可编辑
				owner.activity.inputBox.setClickable(true);
				owner.activity.inputBox.setInputType(InputType.TYPE_CLASS_TEXT);
			}
		} else {// 说明这不是密文
			owner.activity.contactUtils.showMessage(owner.activity
						.getString(R.string.PROMPT), owner.activity
						.getString(R.string.PWD_ERROR));
				Log.i("ActivityMessageList", "isDec(s_dec)==false");
		}

	}

}
