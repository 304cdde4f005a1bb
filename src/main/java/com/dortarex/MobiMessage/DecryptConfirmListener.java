/*
 * Decrypts one stored SMS in place when the password dialog is confirmed. It reads the row's body
 * from the ContactInfo and the typed password from the activity's passwordEdit, then picks a
 * decryption by the body's form. On success it writes the plain text back to the system SMS
 * content provider, resets the activity's encryptState and encrypt button, and reloads the list so
 * the new body is shown. Both decryption paths treat an empty result as a wrong password.
 */
package com.dortarex.MobiMessage;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;

/**
 * 脱密操作
 */
final class DecryptConfirmListener implements DialogInterface.OnClickListener
{
    private final ContactInfo smsIdentity;

    private ActivityMessageList activity;

    /** OK of the password dialog, opened from the long-press menu or from the row's decrypt button. */
    DecryptConfirmListener(ActivityMessageList activity, ContactInfo smsidentity)
    {
        this.activity = activity;
        smsIdentity = smsidentity;
    }

    /**
     * Two text forms of the row's body are handled. Text containing the URL marker goes to
     * CryptoUtil.decryptLink. Text starting with the fixed prefix is checked and decrypted by
     * contactUtils. Any other text is only logged.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        String s_enc = smsIdentity.getBody();
        // The password is read at click time from the activity's shared passwordEdit, so it must
        // already hold the dialog's field when OK is pressed.
        String s_passwd = activity.passwordEdit.getText().toString();
        
        Log.i("ActivityMessageList", "s_enc:" + s_enc);
        String s_dec;

        // The URL marker is tested before the fixed prefix, so a body holding both is always sent
        // to decryptLink.
        if(s_enc.indexOf("http://s.shortlink.example/s/")>=0)
        {
            s_dec = CryptoUtil.decryptLink(s_enc, s_passwd);
            if (!s_dec.equals(""))
            {
                int smsId = smsIdentity.getId();
                Uri uri = Uri.parse("content://sms");
                // The update matches the row only by _id. For example, id 42 gives the selection
                // "_id = 42", so only that one message is overwritten.
                String where = "_id = " + smsId;

                ContentValues values = new ContentValues();
                values.put("body", s_dec);
                activity.getBaseContext().getContentResolver().update(
                        uri, values, where, null);
                
                // encryptState 0 together with the ENCRYPT label marks the screen as showing plain
                // text again.
                activity.encryptState = 0;
                //条目加密按钮
                activity.encryptButton.setText(R.string.ENCRYPT);
                
                // The list is reloaded after the provider update so that it rereads the changed
                // body rather than the old ciphertext.
                activity.loadMessages();
            } 
            else
            {
                activity.contactUtils.showMessage(
                        activity.getString(R.string.PROMPT), 
                        activity.getString(R.string.PWD_ERROR));
                Log.i("ActivityMessageList", "The pwd is wrong!");
            }            
        }
        else
        {
            if(s_enc.startsWith("QzMwMDAxM"))
            {
                // A text that fails isEncrypted shows the same password-error prompt as a wrong
                // password.
                if(activity.contactUtils.isEncrypted(s_enc))
                {
                    // decryptWithPassword is given only the password; s_enc is passed to
                    // isEncrypted just before and not to this call.
                    s_dec = activity.contactUtils.decryptWithPassword(s_passwd);
                    if (!s_dec.equals(""))
                    {
                        int smsId = smsIdentity.getId();
                        Uri uri = Uri.parse("content://sms");
                        String where = "_id = " + smsId;

                        ContentValues values = new ContentValues();
                        values.put("body", s_dec);
                        activity.getBaseContext().getContentResolver().update(
                                uri, values, where, null);
                        
                        activity.encryptState = 0;
                        //条目加密按钮
                        activity.encryptButton.setText(R.string.ENCRYPT);
                        
                        activity.loadMessages();
                    } 
                    else
                    {
                        activity.contactUtils.showMessage(
                                activity.getString(R.string.PROMPT), 
                                activity.getString(R.string.PWD_ERROR));
                        Log.i("ActivityMessageList", "The pwd is wrong!");
                    }
                    
                }
                else
                {
                    activity.contactUtils.showMessage(
                            activity.getString(R.string.PROMPT), 
                            activity.getString(R.string.PWD_ERROR));
                    Log.i("ActivityMessageList", "isDec(s_dec)==false");
                }
            }  
            else
            {
                // No prompt is shown on this path, so the dialog closes with nothing visible to
                // the user beyond the log line.
                Log.i("ActivityMessageList", "The dec type not found!");
            }
            
        }
    }
}
