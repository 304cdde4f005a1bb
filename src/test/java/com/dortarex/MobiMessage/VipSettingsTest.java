/*
 * Robolectric tests of the VIP rule screen, opened either from the VIP list's global settings
 * button or from an entry's custom rules while adding one manually. Each test starts TestHost and
 * opens the store first, then shuts both down in reverse order. The screens are driven through
 * statically imported RuleScreens helpers. Results are checked in two places: the result extras
 * the screen returns to its caller, and store row 5, where the global rules are saved.
 */
package com.dortarex.MobiMessage;

import static com.dortarex.MobiMessage.RuleScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class VipSettingsTest
{
    /**
     * Store shared by the test and its teardown; it is opened only after TestHost.start and closed
     * before TestHost.stop.
     */
    private SmsStore store;

    @Before
    public void setUp() throws Exception
    {
        TestHost.start();
        store = store();
    }

    @After
    public void tearDown()
    {
        store.close();
        TestHost.stop();
    }

    /** The rule screen for VIP list row 5, opened by the list's global settings button. */
    private ActivityVIPSettings globalRules()
    {
        ActivityVIPMng vip = start(ActivityVIPMng.class, new Intent());
        click(vip, R.id.btnGlobalSettings);
        // The VIP list only queues the rule screen's intent, so the intent is taken from the
        // list's shadow and started here as the screen under test.
        return start(ActivityVIPSettings.class, shadowOf(vip).getNextStartedActivity());
    }

    private static boolean checked(Activity a, int id)
    {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    @Test
    public void fakeFieldsFollowNotifyTypeAndAreChecked()
    {
        // An entry's own rules, opened from add manually with the list's defaults (notify type 2).
        ActivityAddManually manual = open(ActivityAddManually.class, menu(start(ActivityVIPMng.class, new Intent()), 1, 0));
        click(manual, R.id.btnCustomRules);
        click(manual, R.id.btnVipSettings);
        // An entry's rules are opened for result, so the chosen values come back as result extras
        // rather than being written to the store.
        ActivityVIPSettings settings = open(ActivityVIPSettings.class, shadowOf(manual).getNextStartedActivityForResult());
        Spinner notify = (Spinner) settings.findViewById(R.id.spinNotifyType);
        assertTrue(settings.findViewById(R.id.editCustomNum).isEnabled());
        // Notify type 0 disables the fake number and SMS fields; setting it back to 2 enables them
        // again, and idle lets the spinner's selection callback run.
        notify.setSelection(0);
        idle();
        assertFalse(settings.findViewById(R.id.editCustomNum).isEnabled());
        assertFalse(settings.findViewById(R.id.cbUseCustomSMS).isEnabled());
        notify.setSelection(2);
        idle();
        assertTrue(settings.findViewById(R.id.editCustomSms).isEnabled());

        // Each row is a fake number, a fake SMS and the prompt expected for it; the limits are 11
        // digits and 70 characters, so 12 digits and 71 characters are refused while the accepted
        // case below uses exactly 11 and 70.
        Object[][] refused = {{"", "x", R.string.FAKE_NUMBER_CANTBENULL}, {"123456789012", "x", R.string.FAKE_NUMBER_LIMIT},
                {"12345678901", "", R.string.FAKE_SMS_CANTBENULL}, {"1", "x".repeat(71), R.string.FAKE_SMS_LIMIT}};
        for (Object[] input : refused)
        {
            type(settings, R.id.editCustomNum, (String) input[0]);
            type(settings, R.id.editCustomSms, (String) input[1]);
            click(settings, R.id.btnOK);
            assertEquals(string((Integer) input[2]), prompt());
            // A refused OK keeps the screen open so the fields can be corrected.
            assertFalse(settings.isFinishing());
        }
        type(settings, R.id.editCustomNum, "12345678901");
        type(settings, R.id.editCustomSms, "x".repeat(70));
        // Checking custom SMS is what makes isfake come back as 1.
        click(settings, R.id.cbUseCustomSMS);
        click(settings, R.id.btnOK);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        Bundle values = shadowOf(settings).getResultIntent().getExtras();
        assertEquals(2, values.getInt("ntftype"));
        assertEquals(1, values.getInt("isfake"));
        assertEquals(7, values.getInt("extbox"));
        assertEquals("12345678901", values.getString("fakenumber"));
        assertEquals(70, values.getString("fakesms").length());
    }

    @Test
    public void checkBoxesExcludeEachOtherAndOwnSoundIsPicked()
    {
        ActivityVIPSettings settings = globalRules();
        click(settings, R.id.cbVibrate);
        click(settings, R.id.cbMute);
        // Checking consistent-with-system clears both vibrate and mute; checking either of those
        // clears it in turn, and play sound clears mute.
        click(settings, R.id.cbConsistentWithSys);
        assertFalse(checked(settings, R.id.cbVibrate) || checked(settings, R.id.cbMute));
        click(settings, R.id.cbVibrate);
        assertFalse(checked(settings, R.id.cbConsistentWithSys));
        click(settings, R.id.cbConsistentWithSys);
        click(settings, R.id.cbMute);
        assertFalse(checked(settings, R.id.cbConsistentWithSys));
        click(settings, R.id.cbPlaySound);
        assertFalse(checked(settings, R.id.cbMute));

        // Play sound also launches the notification ringtone picker for result; the URI fed back
        // below is what gets saved as the reply sound.
        IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        assertEquals(RingtoneManager.TYPE_NOTIFICATION, picker.intent.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, 0));
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        ((Spinner) settings.findViewById(R.id.spinNotifyType)).setSelection(0);
        idle();
        click(settings, R.id.btnOK);
        // Global rules live in store row 5.
        MobiSettings row = store.getSpecialOption(5);
        assertEquals(tone.toString(), row.getReplySound());
        assertEquals(1, row.getSpecialSound());
        assertEquals(0, row.getMute());
        assertEquals(0, row.getConsistentSys());
        assertEquals(0, row.getNtfType());
    }

    @Test
    public void opensWithoutADefaultBox()
    {
        // Even with box 2 deleted, the screen still opens and its box spinner selects the box with
        // id 7.
        store.deleteBox(2);
        ActivityVIPSettings settings = globalRules();
        assertEquals(7, settings.boxes[((Spinner) settings.findViewById(R.id.spinBoxList)).getSelectedItemPosition()].getId());
    }

    @Test
    public void backAsksWhetherToSave()
    {
        ActivityVIPSettings settings = globalRules();
        click(settings, R.id.cbVibrate);
        back(settings);
        assertEquals(string(R.string.WANTTO_SAVE), prompt());
        // The negative answer finishes without saving, so vibrate stays 0; the positive answer
        // saves 1.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(settings.isFinishing());
        assertEquals(0, store.getSpecialOption(5).getVibrate());

        // The first screen has finished, so a fresh one is opened for the positive answer.
        settings = globalRules();
        click(settings, R.id.cbVibrate);
        back(settings);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(settings.isFinishing());
        assertEquals(1, store.getSpecialOption(5).getVibrate());
    }
}
