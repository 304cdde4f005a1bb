/*
 * Click handler for the sound choice on the system options screen. When sysSoundButton is checked,
 * it plays a ringtone from the stored URI text, or the default notification sound if none is
 * stored. Otherwise it starts the screen's media player when one exists and is not already
 * playing.
 */
package com.dortarex.MobiMessage;

import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

final class RingtoneToggleListener
    implements android.view.View.OnClickListener
{

    private ActivitySystemOptions activity;

    RingtoneToggleListener(ActivitySystemOptions activity)
    {
        this.activity = activity;
    }

    @Override
	public final void onClick(View view)
    {
        if(activity.sysSoundButton.isChecked())
        {
            // String option 3 is loaded only while the cached value is null; later clicks reuse
            // the value kept in the activity.
            if(activity.ringtoneUri == null)
            {
                activity.ringtoneUri = activity.database.getKeyStrOption(3);
            }
            // A null or empty string means nothing is stored, so the default notification sound is
            // used.
            if(activity.ringtoneUri == null || activity.ringtoneUri.compareTo("") == 0)
            {
                // ringtone is a static field, so every ActivitySystemOptions instance shares the
                // ringtone that was last played.
                ActivitySystemOptions.ringtone = RingtoneManager.getRingtone(activity, Settings.System.DEFAULT_NOTIFICATION_URI);
            } else
            {
                Uri uri = Uri.parse(activity.ringtoneUri);
                ActivitySystemOptions.ringtone = RingtoneManager.getRingtone(activity, uri);
            }
            ActivitySystemOptions.ringtone.setStreamType(AudioManager.STREAM_RING);
            ActivitySystemOptions.ringtone.play();
        } else
        {
            try
            {
                if(activity.mediaPlayer != null && !activity.mediaPlayer.isPlaying())
                {
                    activity.mediaPlayer.start();
                }
            }
            catch(Exception e)
            {
                // A player failure is only logged, and the click ends without sound.
                e.printStackTrace();
            }
            return;
        }
    }
}
