/*
 * Encrypt button of the message-list dialog: it checks the password, then replaces the text box
 * content with the ciphertext from CryptoUtil.encrypt. Each rejected password shows a prompt and
 * leaves the text unchanged. Only a password that passes all three checks changes the field, the
 * button and encryptState.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;

final class MessageListEncryptListener implements DialogInterface.OnClickListener {
	
	private EncryptClickListener2 owner;
	
	MessageListEncryptListener(EncryptClickListener2 eci) {
		this.owner = eci;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		String s_enc = owner.activity.inputBox.getText().toString();
		// The checks run in order: length under 3, then PASSWORD_PATTERN, then length over 32. A
		// 33-character password that fails the pattern gets PWD_NUM_LETTER, not the too-long
		// message. So 3 to 32 matching characters are accepted.
		String s_passwd = owner.activity.passwordEdit.getText().toString();
		// 输出信息
		Log.i("ActivityMessageList", "s_enc length:" + s_enc.length());
		// 检查密码是否符合要求
		// 密码长度小于3不能加密
		if (s_passwd.length() < 3) {
			// 密码太短
			owner.activity.contactUtils.showMessage(owner.activity
					.getString(R.string.PROMPT), owner.activity
					.getString(R.string.PWD_LENTH_SIX));
			Log.i("ActivityMessageList", "The pwd is too short!");
			// 密码必须由字母和数字组成
		} else if (!s_passwd.matches(CryptoUtil.PASSWORD_PATTERN)) {
			owner.activity.contactUtils.showMessage(owner.activity
					.getString(R.string.PROMPT), owner.activity
					.getString(R.string.PWD_NUM_LETTER));
		} // 密码太长
		else if (s_passwd.length() > 32) {
			owner.activity.contactUtils.showMessage(owner.activity
					.getString(R.string.PROMPT), owner.activity
					.getString(R.string.PWD_ERROR));
			Log.i("ActivityMessageList", "The pwd is too long!");
		} else {
			// The ciphertext is kept in contactUtils.cryptoResult as well as shown in the box.
			owner.activity.contactUtils.cryptoResult = CryptoUtil.encrypt(s_enc,s_passwd);
			// 设置值
			owner.activity.inputBox.setText(owner.activity.contactUtils.cryptoResult);
			// State 1 goes with the DECRYPT label. The field is also disabled with TYPE_NULL
			// input, so the ciphertext cannot be typed over.
			owner.activity.encryptState = 1;// 设置文本的状态为"已加密"
			owner.activity.encryptButton.setText(R.string.DECRYPT);// 设置按钮上的显示信息为解密
			owner.activity.inputBox.setEnabled(false);// 内容文本不可编辑
			owner.activity.inputBox.setInputType(InputType.TYPE_NULL);
			Log.i("ActivityMessageList", "isEnc(s_enc)==true");
		}
	}

}
