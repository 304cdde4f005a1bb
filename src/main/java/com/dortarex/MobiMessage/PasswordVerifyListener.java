package com.dortarex.MobiMessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Checks the typed password against both stored slots. The result code tells the caller which one
 * matched.
 */
final class PasswordVerifyListener
    implements android.view.View.OnClickListener
{

    private ActivityPasswordMng activity;

    PasswordVerifyListener(ActivityPasswordMng activitypasswordmng)
    {
        activity = activitypasswordmng;
    }

    @Override
    public final void onClick(View view)
    {
        String s = activity.loginPwdInput.getText().toString();
        String s1 = activity.messageDao.getKeyStrOption(1);
        String s2 = activity.messageDao.getKeyStrOption(2);
        // Slot 1 is tried first, so input that matches both slots returns 100.
        if(ActivityPasswordMng.matchesPassword(s1, s))
        {
            Intent intent1 = new Intent();
            Bundle bundle1 = new Bundle();
            bundle1.putString("Result", "OK");
            intent1.putExtras(bundle1);
            activity.setResult(100, intent1);
            activity.finish();
            return;
        }
        // A slot 2 match returns 101. No match shows an error and leaves the screen open.
        if(ActivityPasswordMng.matchesPassword(s2, s))
        {
            Intent intent2 = new Intent();
            Bundle bundle2 = new Bundle();
            bundle2.putString("Result", "OK");
            intent2.putExtras(bundle2);
            activity.setResult(101, intent2);
            activity.finish();
            return;
        } else
        {
            activity.cryptoHelper.showMessage(activity.getString(R.string.PROMPT), activity.getString(R.string.PWD_ERROR));
            return;
        }
    }
}
