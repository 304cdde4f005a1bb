package com.dortarex.MobiMessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Save button of the manual-add screen: returns the entry as "name<phone>" with its rule values
 * to the caller and closes the screen.
 */
final class SaveListener implements View.OnClickListener
{
    private ActivityAddManually activity;

    SaveListener(ActivityAddManually activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        // An empty required input shows its prompt and keeps the screen open.
        if(!ActivityAddManually.isInputValid(activity))
        {
            return;
        }

        String name = activity.nameInput.getText().toString().trim();
        String phone = activity.phoneInput.getText().toString().trim();
        Intent intent = new Intent();
        Bundle bd = new Bundle();
        bd.putString("TotalPhone", name + "<" + phone + ">");
        bd.putInt("type", activity.openType);
        bd.putInt("consistentglobal", activity.consistentGlobal);
        bd.putInt("extbox", activity.extBox);
        bd.putInt("vibrate", activity.vibrate);
        bd.putInt("mute", activity.mute);
        bd.putInt("ntftype", activity.ringtoneType);
        bd.putInt("isfake", activity.isFake);
        bd.putString("fakenumber", activity.fakeNumber);
        // The reply list keeps its reply text in the fake-SMS field.
        if(3 == activity.parentType)
        {
            bd.putString("fakesms", activity.replyInput.getText().toString().trim());
        }
        else
        {
            bd.putString("fakesms", activity.fakeSms);
        }
        bd.putInt("sepcsound", activity.separateSound);
        bd.putString("vipsound", activity.vipSound);
        bd.putInt("consistentsys", activity.consistentSys);
        intent.putExtras(bd);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
