/*
 * Decrypt button of the secure-message dialog. It reads messageInput and the password field, tests
 * the text with crypto.isEncrypted, and passes only the password to decryptWithPassword. An empty
 * result counts as a wrong password, and a non-empty one becomes editable plaintext.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;

final class SecMessageDecryptCheckListener implements DialogInterface.OnClickListener {
	
	private EncryptClickListener owner;
	
	SecMessageDecryptCheckListener(EncryptClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String s_enc = this.owner.activity.messageInput.getText().toString();
		String s_passwd = this.owner.activity.passwordEdit.getText().toString();
		// 输出信息
		Log.i("ActivitySecMessageList", "s_enc length:" + s_enc.length());
		// 解密
		
		if (owner.activity.crypto.isEncrypted(s_enc)) {
			// 说明这个是密文
			// 进行解密
			String s_dec  = owner.activity.crypto.decryptWithPassword(s_passwd);
			// The wrong-password case and the not-ciphertext case below both show PWD_ERROR, and
			// only their log lines differ.
			if (s_dec.equals("")) {
				// 解密失败
				owner.activity.crypto.showMessage(owner.activity
						.getString(R.string.PROMPT), owner.activity
						.getString(R.string.PWD_ERROR));
				Log.i("ActivitySecMessageList", "The pwd is wrong!");
			} else {
				// 显示明文
				owner.activity.messageInput.setText(s_dec);// 内容文本控件
				// encryptedState 0 goes with the ENCRYPT label and an enabled TYPE_CLASS_TEXT
				// field, which reverses the encrypt listener's settings.
				owner.activity.encryptedState = 0;// 设置文本的状态为"新建并有明文"
				owner.activity.encryptButton.setText(R.string.ENCRYPT);// 设置按钮的显示信息为加密
				owner.activity.messageInput.setEnabled(true);// 设置信息 内容文本可编辑
				owner.activity.messageInput.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			
		} else {// 说明这不是密文
			owner.activity.crypto.showMessage(owner.activity
						.getString(R.string.PROMPT), owner.activity
						.getString(R.string.PWD_ERROR));
				Log.i("ActivitySecMessageList", "isDec(s_dec)==false");
		}

	}

}
