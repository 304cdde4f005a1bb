package com.dortarex.MobiMessage;

import android.content.DialogInterface;

/**
 * Button of the activation prompt: posts the software version to ACTIVATE_URL and records
 * isActive only when the server answers yes, so the prompt shows again otherwise.
 */
final class ActivationPostListener implements DialogInterface.OnClickListener
{
    private MobiMessage activity;

    ActivationPostListener(MobiMessage activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        String answer = HttpUtil.postText(activity.getString(R.string.ACTIVATE_URL),
                "softver=" + activity.getString(R.string.MOBIMESSAGE_SOFTVER));
        if("yes".equals(answer))
        {
            activity.getSharedPreferences("DortaRex_MobiMessage_ACTIVE", 0).edit()
                    .putBoolean("isActive", true).commit();
        }
    }
}
