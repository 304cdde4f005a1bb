/*
 * Opens ActivityVIPSettings with a bundle of notification options. Which constructor was used
 * decides the source: only one of the two activity fields is set. For the add screen, the values
 * come from its own fields and the result is awaited. For the reply list, the stored option 7 is
 * loaded fresh from messageDao and the screen is started without waiting for a result.
 */
package com.dortarex.MobiMessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 打开回复名单的VIP设置界面; for ActivityAddManually it opens the VIP settings of the
 * entry being added (request 20).
 */
final class OpenVipSettingsListener implements View.OnClickListener
{
    private ActivityReplyMsg activity = null;
    private ActivityAddManually addActivity = null;
    
    OpenVipSettingsListener(ActivityReplyMsg activity) 
    {
        this.activity = activity;
    }

    OpenVipSettingsListener(ActivityAddManually activity)
    {
        this.addActivity = activity;
    }

    public final void onClick(View view) 
    {
        // The return at the end of this branch matters: without it, the code below would
        // dereference the reply activity field, which is null in this case.
        if (addActivity != null)
        {
            Intent myIntent = new Intent(addActivity,ActivityVIPSettings.class);
            Bundle bd = new Bundle();
            // opentype 0 marks an entry not yet stored. The reply-list path below sends 1 with a
            // specoptionid instead.
            bd.putInt("opentype", 0);
            bd.putInt("extbox", addActivity.extBox);
            bd.putInt("vibrate", addActivity.vibrate);
            bd.putInt("mute", addActivity.mute);
            // The add screen's ringtoneType, separateSound and vipSound fields go under the keys
            // "ntftype", "sepcsound" and "vipsound".
            bd.putInt("ntftype",addActivity.ringtoneType);
            bd.putInt("isfake", addActivity.isFake);
            bd.putString("fakenumber", addActivity.fakeNumber);
            bd.putString("fakesms", addActivity.fakeSms);
            bd.putInt("sepcsound", addActivity.separateSound);
            bd.putString("vipsound", addActivity.vipSound);
            bd.putInt("consistentsys", addActivity.consistentSys);
            myIntent.putExtras(bd);
            addActivity.startActivityForResult(myIntent, 20);
            return;
        }
        // Reloading option 7 on every click keeps the bundle in step with what is stored. It also
        // replaces the activity's specSettings object as a side effect.
        activity.specSettings = activity.messageDao.getSpecialOption(7);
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
        // "sepcsound" and "vipsound" are the keys ActivityVIPSettings reads.
        dataToSet.putInt("sepcsound", activity.specSettings.getSpecialSound());
        dataToSet.putString("vipsound", activity.specSettings.getReplySound());
        dataToSet.putInt("consistentsys", activity.specSettings.getConsistentSys());
        itSettings.putExtras(dataToSet);
        // startActivity, unlike the add path, returns no result to this activity.
        activity.startActivity(itSettings);
        
    }
    
}
