/*
 * Handles the confirm button of a decrypt dialog for one stored message. It reads the password
 * typed into the activity's field and decrypts the message text by one of two routes. On success
 * it rewrites the Inbox row with the plain text and a cleared flagEnc, then refreshes the list. A
 * wrong password or an undecryptable message shows a prompt dialog instead.
 */
package com.dortarex.MobiMessage;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.util.Log;

final class DecryptMessageListener implements DialogInterface.OnClickListener
{
	/**
	 * Reached through holder.activity to get the password field, the crypto helper, the database
	 * and the list refresh.
	 */
	private DecryptButtonListener owner;

	private final JunkMessage message;
	
	DecryptMessageListener(DecryptButtonListener buttonListener, JunkMessage msg)
	{
		this.owner = buttonListener;
		this.message = msg;
	}
	
	public final void onClick(DialogInterface dialog, int which) 
	{
		String s_enc = this.message.smsStr;
		// The password is read at click time from the activity's passwordEdit, so that field must
		// already point to the open dialog's input.
		String s_pwd = this.owner.holder.activity.passwordEdit.getText().toString();
		Log.i("ActivitySecMessageList","s_enc:"+s_enc);
		
		// Subjects containing the link prefix go through decryptLink, and those starting with
		// the fixed local prefix go through crypto. Any other subject is only logged.
		if(s_enc.indexOf("http://s.shortlink.example/s/") >= 0)//tiny url
		{
			String s_trun = CryptoUtil.decryptLink(s_enc,s_pwd);
			Log.i("ActivitySecMessageList","s_trun length = "+s_trun.length());
			// An empty result is treated as a wrong password. The row is rewritten only when the
			// result is non-empty.
			if(!s_trun.equals(""))
			{
				int rowId = this.message.id;
				// The row is matched on its id.
				String where = "id = "+rowId;
				ContentValues cv = new ContentValues();
				cv.put("smsStr", s_trun);
				cv.put("flagEnc" ,0);//解密成功将FlagEnc设为0
				// Updates the Inbox table through the activity's database helper. The refresh that
				// follows reloads the view so the decrypted text shows.
				this.owner.holder.activity.database.updateRows("Inbox",cv,where);
				
				//刷新界面
				this.owner.holder.activity.refreshMessageList();
			}else
			{
				this.owner.holder.activity.crypto.showMessage(
						this.owner.holder.activity.getString(R.string.PROMPT),
						this.owner.holder.activity.getString(R.string.PWD_ERROR));
				Log.i("ActivitySecMessageList","The pwd is wrong!");
			}
				
		}else if(s_enc.startsWith("QzMwMDAxM"))//local
		{
			if(this.owner.holder.activity.crypto.isEncrypted(s_enc))
			{
				// Only the password is passed here, while s_enc goes only to isEncrypted. An empty
				// return again means a wrong password.
				String s_dec = this.owner.holder.activity.crypto.decryptWithPassword(s_pwd);
				if(s_dec.equals(""))
				{
					this.owner.holder.activity.crypto.showMessage(
							this.owner.holder.activity.getString(R.string.PROMPT),
							this.owner.holder.activity.getString(R.string.PWD_ERROR));
					Log.i("ActivitySecMessageList","The pwd is wrong!");
				}else
				{
					int rowId = this.message.id;
					String where = "id = "+rowId;
					ContentValues cv = new ContentValues();
					cv.put("smsStr", s_dec);
					cv.put("flagEnc" ,0);//解密成功将FlgEnc设为0
					this.owner.holder.activity.database.updateRows("Inbox",cv,where);
					
					//刷新界面
					this.owner.holder.activity.refreshMessageList();
				}
					
			}else
			{
				// Text with the local prefix that isEncrypted rejects gets the same wrong-password
				// prompt.
				this.owner.holder.activity.crypto.showMessage(
						this.owner.holder.activity.getString(R.string.PROMPT),
						this.owner.holder.activity.getString(R.string.PWD_ERROR));
				Log.i("ActivitySecMessageList","isDec(s_dec)==false");
			}
				
		}else
		{
			Log.i("ActivitySecMessageList","The dec type not found!");
		}
	}

}
