package com.dortarex.MobiMessage;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.util.Log;

final class SecMessageDecryptClickListener implements DialogInterface.OnClickListener {
	private final JunkMessage message;
	private SecMessageMenuListener holder;

	SecMessageDecryptClickListener(SecMessageMenuListener holder, JunkMessage message) {
		this.holder = holder;
		this.message = message;
	}

	/**
	 * Decrypts with the password typed into passwordEdit. The smsStr picks the format: the
	 * short-link form, or the fixed-prefix form. Anything else is only logged. An empty result is
	 * treated as a wrong password.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		String s_enc = message.smsStr;
		String s_passwd = (holder.owner.activity.passwordEdit.getText()).toString();
		Log.i("ActivitySecMessageList", (new StringBuilder()).append("s_enc:").append(s_enc).toString());
		if (s_enc.indexOf("http://s.shortlink.example/s/") >= 0) {
			String s_dec = CryptoUtil.decryptLink(s_enc, s_passwd);
			if (s_dec.equals("") != true) {
				// The Inbox row is addressed by its id. It receives the plaintext
				// with flagEnc 0, and the button reverts to Encrypt.
				int rowId = message.id;
				String where = (new StringBuilder()).append("id = ").append(rowId).toString();
				ContentValues contentvalues = new ContentValues();
				contentvalues.put("smsStr", s_dec);
				contentvalues.put("flagEnc", 0);
				holder.owner.activity.database.updateRows("Inbox", contentvalues, where);
				holder.owner.activity.encryptedState = 0;
				holder.owner.activity.encryptButton.setText(R.string.ENCRYPT);
				holder.owner.activity.refreshMessageList();
			} else {
				holder.owner.activity.crypto.showMessage(holder.owner.activity.getString(R.string.PROMPT), holder.owner.activity.getString(R.string.PWD_ERROR));
				Log.i("ActivitySecMessageList", "The pwd is wrong!");
			}
		} else if (s_enc.startsWith("QzMwMDAxM")) {
			// The prefixed form must pass isEncrypted first. decryptWithPassword is then given
			// only the password, not s_enc.
			if (holder.owner.activity.crypto.isEncrypted(s_enc) == true) {
				String s_dec = holder.owner.activity.crypto.decryptWithPassword(s_passwd);
				if (s_dec.equals("") != true) {
					int rowId = message.id;
					String where = (new StringBuilder()).append("id = ").append(rowId).toString();
					ContentValues contentvalues = new ContentValues();
					contentvalues.put("smsStr", s_dec);
					contentvalues.put("flagEnc", 0);
					holder.owner.activity.database.updateRows("Inbox", contentvalues, where);
					holder.owner.activity.encryptedState = 0;
					holder.owner.activity.encryptButton.setText(R.string.ENCRYPT);
					holder.owner.activity.refreshMessageList();
				} else {
					holder.owner.activity.crypto.showMessage(holder.owner.activity.getString(R.string.PROMPT), holder.owner.activity.getString(R.string.PWD_ERROR));
					Log.i("ActivitySecMessageList", "The pwd is wrong!");
				}
			} else {
				holder.owner.activity.crypto.showMessage(holder.owner.activity.getString(R.string.PROMPT), holder.owner.activity.getString(R.string.PWD_ERROR));
				Log.i("ActivitySecMessageList", "isDec(s_dec)==false");
			}
		} else {
			Log.i("ActivitySecMessageList", "The dec type not found!");
		}
	}
}
