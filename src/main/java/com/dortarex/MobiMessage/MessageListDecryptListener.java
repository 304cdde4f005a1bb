package com.dortarex.MobiMessage;

import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;

/**
 * This handler decrypts the link text with CryptoUtil.decryptLink directly, without first checking
 * whether the text is ciphertext.
 */
final class MessageListDecryptListener implements DialogInterface.OnClickListener {
	
	private EncryptClickListener2 owner;
	
	MessageListDecryptListener(EncryptClickListener2 eci) {
		this.owner = eci;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		String s_enc = owner.activity.inputBox.getText().toString();
		String s_passwd = owner.activity.passwordEdit.getText().toString();
		// 输出信息
		Log.i("ActivityMessageList", "s_enc length:" + s_enc.length());
		// 解密
		String s_dec = CryptoUtil.decryptLink(s_enc,s_passwd);
			// An empty result counts as a wrong password, and the field is left as it was.
			if (s_dec.equals("")) {// 解密失败
				owner.activity.contactUtils.showMessage(owner.activity
						.getString(R.string.PROMPT), owner.activity
						.getString(R.string.PWD_ERROR));
				Log.i("ActivityMessageList", "The pwd is wrong!");
			} else {
				// 显示明文
				owner.activity.inputBox.setText(s_dec);// 内容文本控件
				owner.activity.encryptState = 0;// 设置文本的状态为"新建并有明文"
				owner.activity.encryptButton.setText(R.string.ENCRYPT);// 设置按钮的显示信息为加密
				owner.activity.inputBox.setEnabled(true);// 设置信息 内容文本可编辑
				owner.activity.inputBox.setInputType(InputType.TYPE_CLASS_TEXT);
			}

	}

}
