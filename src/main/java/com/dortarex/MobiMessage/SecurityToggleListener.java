/*
 * Click handler for the system-default checkbox on the options screen. It calls saveOptions first.
 * When the box is checked, it clears and disables the sound, vibrate and notify controls; when it
 * is unchecked, it enables those checkboxes again.
 */
package com.dortarex.MobiMessage;

import android.view.View;

final class SecurityToggleListener
    implements android.view.View.OnClickListener
{

    private ActivitySystemOptions activity;

    SecurityToggleListener(ActivitySystemOptions activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.saveOptions();
        if(activity.systemDefaultBox.isChecked())
        {
            activity.playSoundBox.setChecked(false);
            activity.playSoundBox.setEnabled(false);
            activity.sysSoundButton.setEnabled(false);
            activity.recSoundButton.setEnabled(false);
            activity.vibrateBox.setChecked(false);
            activity.vibrateBox.setEnabled(false);
            activity.notifyBox.setChecked(false);
            activity.notifyBox.setEnabled(false);
        } else
        {
            activity.playSoundBox.setEnabled(true);
            // The two sound buttons stay disabled in both branches. Only the checkboxes become
            // usable again, and their checked state is left as it was.
            activity.sysSoundButton.setEnabled(false);
            activity.recSoundButton.setEnabled(false);
            activity.vibrateBox.setEnabled(true);
            activity.notifyBox.setEnabled(true);
        }
    }
}
