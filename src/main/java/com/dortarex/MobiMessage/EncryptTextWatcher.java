/*
 * Keeps the send and encrypt buttons in step with the message box as it is edited.
 */
package com.dortarex.MobiMessage;

import android.text.Editable;
import android.text.TextWatcher;

final class EncryptTextWatcher implements TextWatcher
{
    private ActivityMessageList activity;

    EncryptTextWatcher(ActivityMessageList activity)
    {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable ins)
    {

    }

    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after)
    {

    }

    public final void onTextChanged(CharSequence s, int start, int before,
            int count)
    {
        // The whole box text is read rather than s, so the result holds for the full content after
        // each change.
        String msgContent = activity.inputBox.getText().toString();
        if (msgContent != null && msgContent.compareTo("") != 0)
        {
            activity.sendButton.setEnabled(true);
            activity.encryptButton.setEnabled(true);
            // A state other than 0 or 1 leaves the button label as it was.
            if (activity.encryptState == 1)
            {
                activity.encryptButton.setText(R.string.DECRYPT);
            }
            else if (activity.encryptState == 0)
            {
                activity.encryptButton.setText(R.string.ENCRYPT);
            }
        }
        else 
        {
            activity.sendButton.setEnabled(false);
            activity.encryptButton.setEnabled(false);
            activity.encryptButton.setText(R.string.ENCRYPT);
            // Clearing the box also resets encryptState to 0, so new text starts in encrypt mode.
            activity.encryptState = 0;
        }
    }

}
