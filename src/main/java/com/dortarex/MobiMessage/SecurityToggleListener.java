package com.dortarex.MobiMessage;

import android.view.View;

/**
 * Master switch handler. When it is on, the sound, vibrate and popup options are cleared and
 * locked.
 */
final class SecurityToggleListener
    implements android.view.View.OnClickListener
{

    private ActivitySystemOptions activity;

    SecurityToggleListener(ActivitySystemOptions activitysystemoptions)
    {
        activity = activitysystemoptions;
    }

    @Override
    public final void onClick(View view)
    {
        // Saves first. The checkbox has already toggled when onClick runs, so the new state is
        // saved.
        activity.saveOptions();
        if(activity.masterCheck.isChecked())
        {
            activity.soundCheck.setChecked(false);
            activity.soundCheck.setEnabled(false);
            activity.systemSoundCheck.setEnabled(false);
            activity.ringtoneButton.setEnabled(false);
            activity.vibrateCheck.setChecked(false);
            activity.vibrateCheck.setEnabled(false);
            activity.popupCheck.setChecked(false);
            activity.popupCheck.setEnabled(false);
        } else
        {
            // Re-enables sound, vibrate and popup without restoring their earlier values. System
            // sound and the ringtone button stay disabled.
            activity.soundCheck.setEnabled(true);
            activity.systemSoundCheck.setEnabled(false);
            activity.ringtoneButton.setEnabled(false);
            activity.vibrateCheck.setEnabled(true);
            activity.popupCheck.setEnabled(true);
        }
    }
}
