package com.dortarex.MobiMessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 打开回复名单的VIP设置界面
 */
final class OpenVipSettingsListener implements View.OnClickListener
{
    private ActivityReplyMsg activity = null;
    
    OpenVipSettingsListener(ActivityReplyMsg activity) 
    {
        this.activity = activity;
    }

    public final void onClick(View view) 
    {
        // Settings for option id 7 are reloaded on each click, so the screen opens with stored
        // values.
        activity.specSettings = activity.settingsStore.getSettings(7);
        Intent itSettings = new Intent(activity, ActivityVIPSettings.class);
        Bundle dataToSet = new Bundle();
        dataToSet.putInt("opentype", 1);
        dataToSet.putInt("specoptionid", 7);
        dataToSet.putInt("extbox", activity.specSettings.getExtBox());
        dataToSet.putInt("vibrate", activity.specSettings.getVibrate());
        dataToSet.putInt("mute", activity.specSettings.getMute());
        dataToSet.putInt("ntftype", activity.specSettings.getNtfType());
        dataToSet.putInt("isfake", activity.specSettings.getIsFake());
        dataToSet.putString("fakenumber", activity.specSettings.getFakeNumber());
        dataToSet.putString("fakesms", activity.specSettings.getFakeSms());
        // The keys "sepcsound" and "REPLYsound" are also used in ReplyMenuListener. Respelling
        // them in one place alone breaks the match.
        dataToSet.putInt("sepcsound", activity.specSettings.getSpecialSound());
        dataToSet.putString("REPLYsound", activity.specSettings.getReplySound());
        dataToSet.putInt("consistentsys", activity.specSettings.getConsistentSys());
        itSettings.putExtras(dataToSet);
        activity.startActivity(itSettings);
        
    }
    
}
