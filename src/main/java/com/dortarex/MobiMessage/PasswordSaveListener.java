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

    /**
     * Checks run in order: new password format, repeated password format, match, then old
     * password. The first failure shows a prompt and returns without saving.
     */
    public final void onClick(View view) 
    {
        String sOldPwd = activity.oldInput.getText().toString();
        String sNewPwd = activity.newInput.getText().toString();
        String sRenewPwd = activity.reInput.getText().toString();
        
        String sOldPwdOnStore = null;
        
        if (false == activity.isValidPassword(sNewPwd))
        {
            activity.dialogHelper.show(activity.getString(R.string.PROMPT), 
                    activity.getString(R.string.NEW_PWD_LENTH_SIX));

            return;
        }
        
        if (false == activity.isValidPassword(sRenewPwd))
        {
            activity.dialogHelper.show(activity.getString(R.string.PROMPT), 
                    activity.getString(R.string.REINPUT_PWD_LENTH_SIX));

            return;
        }

        if (false == sNewPwd.equals(sRenewPwd))
        {
            activity.dialogHelper.show(activity.getString(R.string.PROMPT), 
                    activity.getString(R.string.NEW_PWD_INCONSISTENT));

            return;
        }
        
        //此情况下不需要输入原密码
        if (1 == activity.mode 
                && 2 == activity.pwdType)
        {
            String sMD5Pwd = activity.encodePassword(sNewPwd);
            activity.passwordStore.setPassword(2, sMD5Pwd);
            Toast.makeText(activity,
                    activity.getString(R.string.UPDATE_PWD_SUCCESS),
                    Toast.LENGTH_SHORT).show();
            
            activity.finish();

            return;
        }
        
        //需要验证一下旧密码，判断一下旧密码是否一致
        if (1 == activity.pwdType)
        {
            sOldPwdOnStore = activity.passwordStore.getPassword(1);
        }
        else
        {
            sOldPwdOnStore = activity.passwordStore.getPassword(2);
        }
          
        boolean bRet = activity.isValidPassword(sOldPwdOnStore, sOldPwd);
        
        if (false == bRet)
        {
            activity.dialogHelper.show(activity.getString(R.string.PROMPT), 
                    activity.getString(R.string.OLD_PWD_ERROR));

            return;
        }
        
        // Only the encoded form is stored, in the same slot the old password was checked against.
        if (1 == activity.pwdType)
        {
            String sMD5Pwd = activity.encodePassword(sNewPwd);
            activity.passwordStore.setPassword(1, sMD5Pwd);
        }
        else
        {
            String sMD5Pwd = activity.encodePassword(sNewPwd);
            activity.passwordStore.setPassword(2, sMD5Pwd);
        }
        
        Toast.makeText(activity,
                activity.getString(R.string.UPDATE_PWD_SUCCESS),
                Toast.LENGTH_SHORT).show();
        
        // The screen closes only after a successful save.
        activity.finish();
    }

}
