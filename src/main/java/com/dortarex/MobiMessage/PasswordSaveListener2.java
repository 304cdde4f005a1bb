/*
 * Save button for a new password. It checks both entries with ActivityPasswordMng.isPasswordValid
 * and requires them to be equal. It then stores the md5Hex value of the password in the slot
 * chosen by pwdType, shows a success toast and closes the screen.
 */
package com.dortarex.MobiMessage;

import android.view.View;
import android.widget.Toast;

final class PasswordSaveListener2
    implements android.view.View.OnClickListener
{

    private ActivityPasswordMng activity;

    PasswordSaveListener2(ActivityPasswordMng passwordMngActivity)
    {
        activity = passwordMngActivity;
    }

    @Override
    public final void onClick(View view)
    {
        String sNewPwd = activity.newPwdInput.getText().toString();
        String sRenewPwd = activity.reinputPwdInput.getText().toString();
        // The checks run in order and stop at the first failure, so only one prompt appears; a
        // short first entry is reported before any mismatch is checked.
        if(!ActivityPasswordMng.isPasswordValid(sNewPwd))
        {
            activity.cryptoHelper.showMessage(activity.getString(R.string.PROMPT), activity.getString(R.string.NEW_PWD_LENTH_SIX));
            return;
        }
        if(!ActivityPasswordMng.isPasswordValid(sRenewPwd))
        {
            activity.cryptoHelper.showMessage(activity.getString(R.string.PROMPT), activity.getString(R.string.REINPUT_PWD_LENTH_SIX));
            return;
        }
        if(!sNewPwd.equals(sRenewPwd))
        {
            activity.cryptoHelper.showMessage(activity.getString(R.string.PROMPT), activity.getString(R.string.TWO_PWD_INCONSISTENT));
            return;
        }
        // Key DW option 6 is set to 1 on every successful save, before the string write, whatever
        // the password type.
        activity.messageDao.updateKeyDWOption(6, 1);
        // pwdType 1 writes string option 1 and any other value writes option 2; these are the two
        // slots that PasswordVerifyListener compares against.
        if(1 == activity.pwdType)
        {
            activity.messageDao.updateKeyStrOption(1, ActivityPasswordMng.md5Hex(sNewPwd));
        } else
        {
            activity.messageDao.updateKeyStrOption(2, ActivityPasswordMng.md5Hex(sNewPwd));
        }
        Toast.makeText(activity, activity.getString(R.string.CREATE_PWD_SUCCESS), Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
