/*
 * Decrypt button of the new-message dialog. It reads contentInput and the password field, tests
 * the text with cryptoHelper.isEncrypted, and passes only the password to decryptWithPassword. On
 * success, the plaintext replaces the content, encryptState returns to 0 and the field becomes
 * editable text again.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;

final class NewMessagePwdListener implements DialogInterface.OnClickListener {
	
	private EncryptTypeClickListener owner;
	
	NewMessagePwdListener(EncryptTypeClickListener eci) {
		this.owner = eci;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		String s_enc = owner.activity.contentInput.getText().toString();
		String s_passwd = owner.activity.passwordEdit.getText().toString();
		// 输出信息
		Log.i("ActivityNewMessage", "s_enc length:" + s_enc.length());
		// Text that is not ciphertext, and a decryption that returns the empty string, both show
		// PWD_ERROR and leave the field unchanged.
		if (owner.activity.cryptoHelper.isEncrypted(s_enc)) {// 说明这个是密文
			// 进行解密
			String s_dec = owner.activity.cryptoHelper.decryptWithPassword(s_passwd);
			if (s_dec.equals("")) {
				// 解密失败
				owner.activity.cryptoHelper.showMessage(owner.activity
						.getString(R.string.PROMPT), owner.activity
						.getString(R.string.PWD_ERROR));
				Log.i("ActivityNewMessage", "The pwd is wrong!");
			} else {
				// 显示明文
				owner.activity.contentInput.setText(s_dec);// 内容文本控件
				// Unlike the message-list version, this path does not call setClickable.
				owner.activity.encryptState = 0;// 设置文本的状态为"新建并有明文"
				owner.activity.encryptButton.setText(R.string.ENCRYPT);// 设置按钮的显示信息为加密
				owner.activity.contentInput.setEnabled(true);// 设置信息 内容文本可编辑
				owner.activity.contentInput.setInputType(InputType.TYPE_CLASS_TEXT);
			}
		} else {// 说明这不是密文
			owner.activity.cryptoHelper.showMessage(owner.activity
						.getString(R.string.PROMPT), owner.activity
						.getString(R.string.PWD_ERROR));
				Log.i("ActivityNewMessage", "isDec(s_dec)==false");
		}

	}

}
