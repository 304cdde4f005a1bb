/*
 * Secure-message counterpart of the message-list encrypt button, working on messageInput, crypto
 * and encryptedState. A rejected password only shows a prompt, so the text, the button label and
 * the state change together and only on success.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;

/**
 * Dialog button handler that encrypts the message field with the password from the password field,
 * then locks the field against editing.
 */
final class SecMessageEncryptListener implements DialogInterface.OnClickListener {
	
	private EncryptClickListener owner;
	
	SecMessageEncryptListener(EncryptClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String s_enc = this.owner.activity.messageInput.getText().toString();
		// The password checks run in order: under 3 characters, then PASSWORD_PATTERN, then over
		// 32 characters. A 40-character password that fails the pattern gets PWD_NUM_LETTER, not
		// the too-long PWD_ERROR. Accepted passwords are 3 to 32 matching characters.
		String s_passwd = this.owner.activity.passwordEdit.getText().toString();
		// 输出信息
		Log.i("ActivitySecMessageList", "s_enc length:" + s_enc.length());
		// 检查密码是否符合要求
		// 密码长度小于3不能加密
		if (s_passwd.length() < 3) {
			// 密码太短
			owner.activity.crypto.showMessage(owner.activity.getString(R.string.PROMPT),
					owner.activity.getString(R.string.PWD_LENTH_SIX));
			Log.i("ActivitySecMessageList", "The pwd is too short!");
			// 密码必须由字母和数字组成
		} else if (!s_passwd.matches(CryptoUtil.PASSWORD_PATTERN)) {
			owner.activity.crypto.showMessage(owner.activity.getString(R.string.PROMPT),
					owner.activity.getString(R.string.PWD_NUM_LETTER));
			// 密码太长
		} else if (s_passwd.length() > 32) {
			owner.activity.crypto.showMessage(owner.activity.getString(R.string.PROMPT),
					owner.activity.getString(R.string.PWD_ERROR));
			Log.i("ActivitySecMessageList", "The pwd is too long!");
		} else {
			// The ciphertext is stored in crypto.cryptoResult and also shown in messageInput.
			owner.activity.crypto.cryptoResult = CryptoUtil.encrypt(s_enc, s_passwd);
			// 设置值
			owner.activity.messageInput.setText(owner.activity.crypto.cryptoResult);
			// State 1 pairs with the DECRYPT label, so the next press of the button leads to a
			// decrypt.
			owner.activity.encryptedState = 1;// 设置文本的状态为"已加密"
			owner.activity.encryptButton.setText(R.string.DECRYPT);// 设置按钮上的显示信息为解密
			owner.activity.messageInput.setEnabled(false);// 内容文本不可编辑
			owner.activity.messageInput.setInputType(InputType.TYPE_NULL);
			Log.i("ActivitySecMessageList", "isEnc(s_enc)==true");
		}
	}

}
