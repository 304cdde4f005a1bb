/*
 * Login button. It compares the typed password with stored string options 1 and 2 through
 * ActivityPasswordMng.matchesPassword. On a match it returns result code 100 or 101, with "Result"
 * set to "OK", and closes the screen; otherwise it shows an error prompt and stays open.
 */
package com.dortarex.MobiMessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class PasswordVerifyListener
    implements android.view.View.OnClickListener
{

    private ActivityPasswordMng activity;

    PasswordVerifyListener(ActivityPasswordMng passwordMngActivity)
    {
        activity = passwordMngActivity;
    }

    @Override
    public final void onClick(View view)
    {
        String loginPwd = activity.loginPwdInput.getText().toString();
        String storedPwd1 = activity.messageDao.getKeyStrOption(1);
        String storedPwd2 = activity.messageDao.getKeyStrOption(2);
        // Option 1 is tried first, so if the input matches both slots the caller gets 100.
        if(ActivityPasswordMng.matchesPassword(storedPwd1, loginPwd))
        {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("Result", "OK");
            intent.putExtras(bundle);
            // Code 100 marks a match on slot 1 and 101 a match on slot 2, so the caller can tell
            // which password was entered.
            activity.setResult(100, intent);
            activity.finish();
            return;
        }
        if(ActivityPasswordMng.matchesPassword(storedPwd2, loginPwd))
        {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("Result", "OK");
            intent.putExtras(bundle);
            activity.setResult(101, intent);
            activity.finish();
            return;
        } else
        {
            activity.cryptoHelper.showMessage(activity.getString(R.string.PROMPT), activity.getString(R.string.PWD_ERROR));
            return;
        }
    }
}
