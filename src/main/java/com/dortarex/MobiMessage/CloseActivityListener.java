/*
 * Closes the ActivityPasswordMng it was built with whenever the view it is attached to is clicked,
 * by calling finish on that activity.
 */
package com.dortarex.MobiMessage;

import android.view.View;

/**
 * 密码管理界面的关闭响应
 */
final class CloseActivityListener implements View.OnClickListener
{
    private ActivityPasswordMng activity = null;

    CloseActivityListener(ActivityPasswordMng passwordMngActivity)
    {
        this.activity = passwordMngActivity;
    }

    public final void onClick(View view)
    {
        activity.finish();
    }

}
