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
        String s_enc = encryptHandler.activity.messageEdit.getText().toString();
        String s_passwd = encryptHandler.activity.localPwdEdit.getText().toString();
        Log.i("ActivityNewMessage", "s_enc:" + s_enc);
        // An empty result is taken as a wrong password. On success the editor is re-enabled,
        // encState goes back to 0 and the button reads encrypt again.
        String dec = CryptoUtil.decrypt(s_enc, s_passwd);
        if(!dec.equals(""))
        {
            encryptHandler.activity.messageEdit.setText(dec);
            encryptHandler.activity.encState = 0;
            encryptHandler.activity.actionButton.setText(R.string.ENCRYPT);
            encryptHandler.activity.messageEdit.setEnabled(true);
            encryptHandler.activity.messageEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        else
        {
            encryptHandler.activity.dialogHelper.show(encryptHandler.activity.getString(R.string.PROMPT), encryptHandler.activity.getString(R.string.PWD_ERROR));
            Log.i("ActivityNewMessage", "The pwd is wrong!");
        }
    }
}
