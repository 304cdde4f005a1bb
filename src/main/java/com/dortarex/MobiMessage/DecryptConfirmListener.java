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

    private MessageMenuListener2 decryptContext;

    DecryptConfirmListener(MessageMenuListener2 decryptContext2, ContactInfo smsidentity)
    {
        decryptContext = decryptContext2;
        smsIdentity = smsidentity;
    }

    /**
     * Two text forms are handled. Text containing the URL marker goes to CryptoUtil.decrypt. Text
     * starting with the fixed prefix is checked and decrypted by dialogHelper. Any other text is
     * only logged.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        String s_enc = decryptContext.owner.activity.encryptedText;
        String s_passwd = decryptContext.owner.activity.passwordInput.getText().toString();
        
        Log.i("ActivityMessageList", "s_enc:" + s_enc);
        String s_dec;

        if(s_enc.indexOf("http://s.dortarex.com/s/")>=0)
        {
            // An empty result means the password did not fit. The stored SMS is rewritten only on
            // a non-empty result.
            s_dec = CryptoUtil.decrypt(s_enc, s_passwd);
            if (!s_dec.equals(""))
            {
                int threadId = smsIdentity.getType();
                Uri uri = Uri.parse("content://sms");
                String where = "_id = " + threadId;

                ContentValues values = new ContentValues();
                values.put("body", s_dec);
                decryptContext.owner.activity.getBaseContext().getContentResolver().update(
                        uri, values, where, null);
                
                // State, button label and list are reset after the provider update, so the
                // refreshed list shows the new body.
                decryptContext.owner.activity.encryptedState = 0;
                //条目加密按钮
                decryptContext.owner.activity.actionButton.setText(R.string.ENCRYPT);
                
                decryptContext.owner.activity.refreshMessageList();
            } 
            else
            {
                decryptContext.owner.activity.dialogHelper.show(
                        decryptContext.owner.activity.getString(R.string.PROMPT), 
                        decryptContext.owner.activity.getString(R.string.PWD_ERROR));
                Log.i("ActivityMessageList", "The pwd is wrong!");
            }            
        }
        else
        {
            if(s_enc.startsWith("QzMwMDAxM"))
            {
                // A text that fails isValid shows the same password-error prompt as a wrong
                // password.
                if(decryptContext.owner.activity.dialogHelper.isValid(s_enc))
                {
                    s_dec = decryptContext.owner.activity.dialogHelper.decryptLocal(s_passwd);
                    if (!s_dec.equals(""))
                    {
                        int threadId = smsIdentity.getType();
                        Uri uri = Uri.parse("content://sms");
                        String where = "_id = " + threadId;

                        ContentValues values = new ContentValues();
                        values.put("body", s_dec);
                        decryptContext.owner.activity.getBaseContext().getContentResolver().update(
                                uri, values, where, null);
                        
                        decryptContext.owner.activity.encryptedState = 0;
                        //条目加密按钮
                        decryptContext.owner.activity.actionButton.setText(R.string.ENCRYPT);
                        
                        decryptContext.owner.activity.refreshMessageList();
                    } 
                    else
                    {
                        decryptContext.owner.activity.dialogHelper.show(
                                decryptContext.owner.activity.getString(R.string.PROMPT), 
                                decryptContext.owner.activity.getString(R.string.PWD_ERROR));
                        Log.i("ActivityMessageList", "The pwd is wrong!");
                    }
                    
                }
                else
                {
                    decryptContext.owner.activity.dialogHelper.show(
                            decryptContext.owner.activity.getString(R.string.PROMPT), 
                            decryptContext.owner.activity.getString(R.string.PWD_ERROR));
                    Log.i("ActivityMessageList", "isDec(s_dec)==false");
                }
            }  
            else
            {
                Log.i("ActivityMessageList", "The dec type not found!");
            }
            
        }
    }
}
