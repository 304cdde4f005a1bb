package com.dortarex.MobiMessage;

import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;

/**
 * Dialog button handler that decrypts the message field with the password from the password field
 * and, on success, returns the field to editable plaintext state.
 */
final class SecMessageDecryptListener implements DialogInterface.OnClickListener {
	
	private EncryptClickListener owner;
	
	SecMessageDecryptListener(EncryptClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String s_enc = this.owner.activity.messageInput.getText().toString();
		String s_passwd = this.owner.activity.passwordEdit.getText().toString();
		// 输出信息
		Log.i("ActivitySecMessageList", "s_enc length:" + s_enc.length());
		// 解密
		String s_dec = CryptoUtil.decryptLink(s_enc,s_passwd);
			// An empty result from CryptoUtil.decryptLink counts as a wrong password, and the message
			// field is left as it was.
			if (s_dec.equals("")) {// 解密失败
				owner.activity.crypto.showMessage(owner.activity
						.getString(R.string.PROMPT), owner.activity
						.getString(R.string.PWD_ERROR));
				Log.i("ActivitySecMessageList", "The pwd is wrong!");
			} else {
				// 显示明文
				owner.activity.messageInput.setText(s_dec);// 内容文本控件
				owner.activity.encryptedState = 0;// 设置文本的状态为"新建并有明文"
				owner.activity.encryptButton.setText(R.string.ENCRYPT);// 设置按钮的显示信息为加密
				owner.activity.messageInput.setEnabled(true);// 设置信息 内容文本可编辑                                     
				owner.activity.messageInput.setInputType(InputType.TYPE_CLASS_TEXT);
			}

	}

}
