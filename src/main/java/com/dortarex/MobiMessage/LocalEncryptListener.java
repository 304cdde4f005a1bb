/*
 * Encrypts the new-message editor text with the password typed in the dialog, after checking the
 * password's length and pattern. On success it shows the ciphertext in a locked editor and flips
 * the button to decrypt.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;

/**
 * 本地加密
 */
final class LocalEncryptListener implements DialogInterface.OnClickListener
{
    private EncryptTypeClickListener encryptHandler;

    LocalEncryptListener(EncryptTypeClickListener encryptHandler)
    {
        this.encryptHandler = encryptHandler;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        String s_enc = encryptHandler.activity.contentInput.getText().toString();
        String s_passwd = encryptHandler.activity.passwordEdit.getText().toString();
        // The checks run in order: fewer than 3 characters, then the pattern, then more than 32
        // characters. Only the first failing check shows its message. For example, "ab" fails the
        // first check.
        if(s_passwd.length()<3)
        {
            encryptHandler.activity.cryptoHelper.showMessage(encryptHandler.activity.getString(R.string.PROMPT), encryptHandler.activity.getString(R.string.PWD_LENTH_SIX));
            Log.i("ActivityNewMessage", "The pwd is too short!");
        }
        else if (!s_passwd.matches(CryptoUtil.PASSWORD_PATTERN))
        {
            // A password that fails CryptoUtil.PASSWORD_PATTERN gets the number/letter message and
            // is never checked for length above 32.
            encryptHandler.activity.cryptoHelper.showMessage(encryptHandler.activity.getString(R.string.PROMPT), 
                    encryptHandler.activity.getString(R.string.PWD_NUM_LETTER));
        }
        else if(s_passwd.length()>32)
        {
            // A password of 33 or more characters that matches the pattern reaches this check and
            // gets the general password-error prompt.
            encryptHandler.activity.cryptoHelper.showMessage(encryptHandler.activity.getString(R.string.PROMPT), encryptHandler.activity.getString(R.string.PWD_ERROR));
            Log.i("ActivityNewMessage", "The pwd is too long!");
        }
        else 
        {
            // The ciphertext is kept in cryptoHelper.cryptoResult and shown in the editor. encState 1
            // and the disabled editor mark it as encrypted.
            encryptHandler.activity.cryptoHelper.cryptoResult = CryptoUtil.encrypt(s_enc, s_passwd);
            // The editor is disabled with TYPE_NULL input, so the ciphertext cannot be edited
            // until LocalDecryptListener or another decrypt path restores it.
            encryptHandler.activity.contentInput.setText(encryptHandler.activity.cryptoHelper.cryptoResult);
            encryptHandler.activity.encryptState = 1;
            encryptHandler.activity.encryptButton.setText(R.string.DECRYPT);
            encryptHandler.activity.contentInput.setEnabled(false);
            encryptHandler.activity.contentInput.setInputType(InputType.TYPE_NULL);
            Log.i("ActivityNewMessage", "isEnc(s_enc)==true");
        }
    }
}
