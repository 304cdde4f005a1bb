/*
 * Opens ActivityVIPSettings for special option 6, prefilled with that option's current values. It
 * reloads the option from the database into the activity's specOption field, copies each setting
 * into a bundle, and starts the settings screen with that bundle.
 */
package com.dortarex.MobiMessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class ForwardSettingsListener
    implements android.view.View.OnClickListener
{

    private ActivityForwardMsg activity;

    ForwardSettingsListener(ActivityForwardMsg forwardMsg)
    {
        activity = forwardMsg;
    }

    @Override
    public final void onClick(View view)
    {
        // Reread on every click, so the bundle carries the values stored at that moment; this also
        // replaces the specOption that the activity holds.
        activity.specOption = activity.db.getSpecialOption(6);
        Intent intent = new Intent(activity, com.dortarex.MobiMessage.ActivityVIPSettings.class);
        Bundle bundle = new Bundle();
        // Key spellings, including sepcsound and vipsound, must match what the receiving
        // activity reads.
        bundle.putInt("opentype", 1);
        // The id sent is 6, the same id loaded above, so the settings screen receives the option
        // whose values follow.
        bundle.putInt("specoptionid", 6);
        bundle.putInt("extbox", activity.specOption.getExtBox());
        bundle.putInt("vibrate", activity.specOption.getVibrate());
        bundle.putInt("mute", activity.specOption.getMute());
        bundle.putInt("ntftype", activity.specOption.getNtfType());
        bundle.putInt("isfake", activity.specOption.getIsFake());
        bundle.putString("fakenumber", activity.specOption.getFakeNumber());
        bundle.putString("fakesms", activity.specOption.getFakeSms());
        bundle.putInt("sepcsound", activity.specOption.getSpecialSound());
        bundle.putString("vipsound", activity.specOption.getReplySound());
        bundle.putInt("consistentsys", activity.specOption.getConsistentSys());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
