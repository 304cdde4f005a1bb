/*
 * Decrypts link-form text in the new-message editor when the password dialog's OK is pressed. It
 * passes the editor text and the typed password to CryptoUtil.decryptLink. On success it puts the
 * editor back into plain, editable mode, undoing the changes LocalEncryptListener makes after
 * encrypting.
 */
package com.dortarex.MobiMessage;

import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;

/**
 * 本地解密
 */
final class LocalDecryptListener implements DialogInterface.OnClickListener
{
    private EncryptTypeClickListener encryptHandler;

    LocalDecryptListener(EncryptTypeClickListener encryptHandler)
    {
        this.encryptHandler = encryptHandler;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        String s_enc = encryptHandler.activity.contentInput.getText().toString();
        String s_passwd = encryptHandler.activity.passwordEdit.getText().toString();
        Log.i("ActivityNewMessage", "s_enc:" + s_enc);
        String dec = CryptoUtil.decryptLink(s_enc, s_passwd);
        // An empty string from decryptLink means the password did not work, so the editor is left
        // unchanged.
        if(!dec.equals(""))
        {
            encryptHandler.activity.contentInput.setText(dec);
            encryptHandler.activity.encryptState = 0;
            encryptHandler.activity.encryptButton.setText(R.string.ENCRYPT);
            // Re-enabling the editor and setting a text input type reverses the disabled TYPE_NULL
            // state set after encryption.
            encryptHandler.activity.contentInput.setEnabled(true);
            encryptHandler.activity.contentInput.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        else
        {
            encryptHandler.activity.cryptoHelper.showMessage(encryptHandler.activity.getString(R.string.PROMPT), encryptHandler.activity.getString(R.string.PWD_ERROR));
            Log.i("ActivityNewMessage", "The pwd is wrong!");
        }
    }
}
