package com.dortarex.MobiMessage;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the send and encrypt buttons of the secure conversation in line with whether the compose
 * box holds text.
 */
final class MessageTextWatcher implements TextWatcher
{
    private ActivitySecMessageList activity;

    MessageTextWatcher(ActivitySecMessageList activity)
    {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable s)
    {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Non-empty text enables both buttons and labels the encrypt button by encryptedState;
        // emptying the box resets the state to 0.
        if (activity.messageInput.getText().toString().length() > 0)
        {
            activity.sendButton.setEnabled(true);
            activity.encryptButton.setEnabled(true);
            if (activity.encryptedState == 1)
            {
                activity.encryptButton.setText(R.string.DECRYPT);
            }
            else if (activity.encryptedState == 0)
            {
                activity.encryptButton.setText(R.string.ENCRYPT);
            }
        }
        else
        {
            activity.sendButton.setEnabled(false);
            activity.encryptButton.setEnabled(false);
            activity.encryptButton.setText(R.string.ENCRYPT);
            activity.encryptedState = 0;
        }
    }
}
