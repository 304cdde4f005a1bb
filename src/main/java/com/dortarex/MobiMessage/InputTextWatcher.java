/*
 * Keeps the send and encrypt buttons in step with the message body, enabling both only while the
 * body is non-empty.
 */
package com.dortarex.MobiMessage;

import android.text.Editable;
import android.text.TextWatcher;

final class InputTextWatcher implements TextWatcher
{
	private ActivityNewMessage activity;

	InputTextWatcher(ActivityNewMessage activity)
	{
		this.activity = activity;
	}
	
	public void afterTextChanged(Editable s)
	{
		
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		
	}

	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Reads contentInput rather than s. An empty body disables both buttons, resets
		// encryptState to 0 and shows the encrypt label, so the next text starts unencrypted.
		String content = activity.contentInput.getText().toString();
		if((content != null) && (content.compareTo("")!=0))
		{
			activity.sendButton.setEnabled(true);
			activity.encryptButton.setEnabled(true);
			// encryptState 1 shows the decrypt label and 0 shows the encrypt label; any other
			// value leaves the label as it was.
			if(activity.encryptState == 1)
				activity.encryptButton.setText(R.string.DECRYPT);
			else
			if(activity.encryptState == 0)
				activity.encryptButton.setText(R.string.ENCRYPT);	
		}
		else
		{
			activity.sendButton.setEnabled(false);
			activity.encryptButton.setEnabled(false);
			activity.encryptButton.setText(R.string.ENCRYPT);
			activity.encryptState = 0;
		}

	}
	
}
