/*
 * Click handler that stops a playing sound on the options screen and replaces the player with a
 * new one for R.raw.big.
 */
package com.dortarex.MobiMessage;

import android.media.MediaPlayer;
import android.view.View;

final class MediaRestartListener
    implements android.view.View.OnClickListener
{

    private ActivitySystemOptions activity;

    MediaRestartListener(ActivitySystemOptions activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        try
        {
            if(activity.mediaPlayer.isPlaying())
            {
                activity.mediaPlayer.stop();
                activity.mediaPlayer.release();
                // A released player cannot be used again, so a new one is created; it is not
                // started here.
                activity.mediaPlayer = MediaPlayer.create(activity, R.raw.big);
            }
        }
        catch(IllegalStateException e)
        {
            return;
        }
    }
}
