/*
 * Saves a changed password for the password management screen. It validates the new and repeated
 * entries, checks the old password against the stored one unless the screen's mode skips that
 * step, then stores md5Hex of the new password and closes the screen. The stored slot is 1 when
 * pwdType is 1 and 2 otherwise.
 */
package com.dortarex.MobiMessage;

import android.view.View;
import android.widget.Toast;

/**
 * 密码管理控件事件，修改密码时保存新密码
 */
final class PasswordSaveListener implements View.OnClickListener
{
    private ActivityPasswordMng activity = null;

    PasswordSaveListener(ActivityPasswordMng passwordMngActivity)
    {
        this.activity = passwordMngActivity;
    }

    public final void onClick(View view) 
    {
        String sOldPwd = activity.oldPwdInput.getText().toString();
        String sNewPwd = activity.newPwdInput.getText().toString();
        String sRenewPwd = activity.reinputPwdInput.getText().toString();
        
        String sOldPwdOnStore = null;
        
        // The new and repeated entries are validated separately before comparison, so each gets
        // its own message.
        if (false == activity.isPasswordValid(sNewPwd))
        {
            activity.cryptoHelper.showMessage(activity.getString(R.string.PROMPT), 
                    activity.getString(R.string.NEW_PWD_LENTH_SIX));

            return;
        }
        
        if (false == activity.isPasswordValid(sRenewPwd))
        {
            activity.cryptoHelper.showMessage(activity.getString(R.string.PROMPT), 
                    activity.getString(R.string.REINPUT_PWD_LENTH_SIX));

            return;
        }

        // The comparison is exact and case-sensitive; "abc123" and "ABC123" count as different.
        if (false == sNewPwd.equals(sRenewPwd))
        {
            activity.cryptoHelper.showMessage(activity.getString(R.string.PROMPT), 
                    activity.getString(R.string.NEW_PWD_INCONSISTENT));

            return;
        }
        
        //此情况下不需要输入原密码
        if (1 == activity.loginType 
                && 2 == activity.pwdType)
        {
            // With loginType 1 and pwdType 2, the old password is never read or compared, and slot
            // 2 is overwritten directly.
            String sMD5Pwd = activity.md5Hex(sNewPwd);
            activity.messageDao.updateKeyStrOption(2, sMD5Pwd);
            Toast.makeText(activity,
                    activity.getString(R.string.UPDATE_PWD_SUCCESS),
                    Toast.LENGTH_SHORT).show();
            
            activity.finish();

            return;
        }
        
        //需要验证一下旧密码，判断一下旧密码是否一致
        if (1 == activity.pwdType)
        {
            // pwdType 1 reads stored slot 1; any other value reads slot 2. For example, pwdType 3
            // would use slot 2.
            sOldPwdOnStore = activity.messageDao.getKeyStrOption(1);
        }
        else
        {
            sOldPwdOnStore = activity.messageDao.getKeyStrOption(2);
        }
          
        // matchesPassword receives the stored value first and the typed old password second. A
        // false result stops the save before anything is written.
        boolean bRet = activity.matchesPassword(sOldPwdOnStore, sOldPwd);
        
        if (false == bRet)
        {
            activity.cryptoHelper.showMessage(activity.getString(R.string.PROMPT), 
                    activity.getString(R.string.OLD_PWD_ERROR));

            return;
        }
        
        // The hash is written to the same slot the old password was read from, so the two branches
        // above and below must stay in step.
        if (1 == activity.pwdType)
        {
            String sMD5Pwd = activity.md5Hex(sNewPwd);
            activity.messageDao.updateKeyStrOption(1, sMD5Pwd);
        }
        else
        {
            String sMD5Pwd = activity.md5Hex(sNewPwd);
            activity.messageDao.updateKeyStrOption(2, sMD5Pwd);
        }
        
        Toast.makeText(activity,
                activity.getString(R.string.UPDATE_PWD_SUCCESS),
                Toast.LENGTH_SHORT).show();
        
        activity.finish();
    }

}
