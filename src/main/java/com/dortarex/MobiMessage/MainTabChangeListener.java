package com.dortarex.MobiMessage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import java.util.Arrays;

/**
 * Password gate of the secure mailbox tab (TAB_TAGS[2]): while a password exists (option 6 is 1)
 * and nobody is logged in, choosing it opens the login, whose result comes back as request 15.
 * Any other tab becomes the tab a cancelled login returns to.
 */
final class MainTabChangeListener implements TabHost.OnTabChangeListener
{
    private MobiMessage activity;

    MainTabChangeListener(MobiMessage activity)
    {
        this.activity = activity;
    }

    public final void onTabChanged(String tabId)
    {
        int index = Arrays.asList(activity.getResources().getStringArray(R.array.TAB_TAGS)).indexOf(tabId);
        if(index != 2)
        {
            activity.defaultTab = index;
            return;
        }
        if(0 == activity.getSharedPreferences("DortaRex_MobiMessage", Context.MODE_PRIVATE).getInt("LoginType", 0)
                && 1 == activity.smsDatabase.getKeyDWOption(6))
        {
            Intent intent = new Intent(activity, ActivityPasswordMng.class);
            Bundle bundle = new Bundle();
            bundle.putInt("opentype", 2);
            bundle.putInt("pwdtype", 0);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 15);
        }
    }
}
