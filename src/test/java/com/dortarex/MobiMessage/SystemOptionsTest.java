/*
 * Tests the system options screen using SettingsTest's helpers. Before each test the settings tab
 * opens logged out, and its database is kept for reading the stored options. Each test opens the
 * options through the settings row, so the values are loaded from the DW options. The tests check
 * that the menu save writes the boxes and finishes; that back after a change asks, with No
 * discarding and Yes saving; that the system-default box writes at once and locks the others; and
 * that a save keeps the ringtone and guest password string options.
 */
package com.dortarex.MobiMessage;

import static com.dortarex.MobiMessage.SettingsTest.click;
import static com.dortarex.MobiMessage.SettingsTest.login;
import static com.dortarex.MobiMessage.SettingsTest.message;
import static com.dortarex.MobiMessage.SettingsTest.press;
import static com.dortarex.MobiMessage.SettingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SystemOptionsTest
{
    private ActivityController<ActivitySettings> settings;
    private SmsStore db;

    @Before
    public void openSettings()
    {
        settings = SettingsTest.settings(0);
        db = settings.get().database;
    }

    /** Settings row 7 (position 3 when logged out) opens the options screen. */
    private ActivitySystemOptions open()
    {
        click(settings.get().settingsList, 3);
        // Built from the intent the settings row started, so the screen gets the same extras it
        // would on a device.
        return Robolectric.buildActivity(ActivitySystemOptions.class, shadowOf(settings.get()).getNextStartedActivity()).setup().get();
    }

    private static void back(ActivitySystemOptions options)
    {
        // Back is sent straight to onKeyDown, which is the path that asks before leaving unsaved
        // changes.
        options.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void optionsLoadChangeAndSaveFromTheMenu()
    {
        // DW options 7 and 5 are zeroed before the screen loads, which gives the starting states
        // asserted below.
        db.updateKeyDWOption(7, 0);
        db.updateKeyDWOption(5, 0);
        ActivitySystemOptions options = open();
        CheckBox smartFilter = (CheckBox) options.findViewById(R.id.btnSmartFilter);
        assertFalse(options.systemDefaultBox.isChecked());
        assertTrue(options.notifyBox.isChecked());
        assertTrue(options.recSoundButton.isChecked());
        assertFalse(smartFilter.isChecked());

        options.notifyBox.performClick();
        smartFilter.performClick();
        options.playSoundBox.performClick();
        // After the play-sound box is clicked, both sound choice buttons are disabled.
        assertFalse(options.sysSoundButton.isEnabled());
        assertFalse(options.recSoundButton.isEnabled());
        // Menu.FIRST saves and finishes. Afterwards options 3 and 2 are 0, 7 and 1 are 1, and 5
        // stays 0.
        shadowOf(options).clickMenuItem(Menu.FIRST);
        assertTrue(options.isFinishing());
        assertEquals(0, db.getKeyDWOption(3));
        assertEquals(1, db.getKeyDWOption(7));
        assertEquals(0, db.getKeyDWOption(2));
        assertEquals(0, db.getKeyDWOption(5));
        assertEquals(1, db.getKeyDWOption(1));
    }

    @Test
    public void backAfterAChangeAsksToSave()
    {
        ActivitySystemOptions options = open();
        options.notifyBox.performClick();
        back(options);
        assertEquals(text(R.string.WANTTO_SAVE_SYSOPTIONS), message());
        // No still finishes the screen, but discards the change, so option 3 keeps 1.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(options.isFinishing());
        assertEquals(1, db.getKeyDWOption(3));

        options = open();
        options.recSoundButton.performClick();
        back(options);
        // Yes saves before finishing, so the sound choice made above writes 0 to option 5.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(options.isFinishing());
        assertEquals(0, db.getKeyDWOption(5));
    }

    @Test
    public void systemDefaultSavesAtOnceAndLocksTheOthers()
    {
        ActivitySystemOptions options = open();
        options.systemDefaultBox.performClick();
        // Clicking the system-default box writes option 8 at once, with no menu save. The three
        // boxes are unchecked and disabled.
        assertEquals(1, db.getKeyDWOption(8));
        for (CheckBox box : new CheckBox[] {options.playSoundBox, options.vibrateBox, options.notifyBox})
        {
            assertFalse(box.isChecked());
            assertFalse(box.isEnabled());
        }
        assertFalse(options.sysSoundButton.isEnabled());

        options.systemDefaultBox.performClick();
        // Unchecking it writes 0 to option 8 and 0 to option 3, and re-enables the notify box. The
        // received-sound button stays disabled.
        assertEquals(0, db.getKeyDWOption(8));
        assertEquals(0, db.getKeyDWOption(3));
        assertTrue(options.notifyBox.isEnabled());
        assertFalse(options.recSoundButton.isEnabled());
    }

    @Test
    public void aSaveWithTheSystemRingtoneKeepsTheGuestPasswordAndTheRingtone()
    {
        // DW option 6 set to 1 makes the screen load with the system ringtone button checked. The
        // ringtone URI sits in string option 3, and the admin and guest hashes in 1 and 2.
        db.updateKeyDWOption(6, 1);
        db.updateKeyStrOption(3, "content://media/internal/audio/media/7");
        db.updateKeyStrOption(1, ActivityPasswordMng.md5Hex("admin1"));
        db.updateKeyStrOption(2, ActivityPasswordMng.md5Hex("Pebble21"));
        ActivitySystemOptions options = open();
        assertTrue(options.sysSoundButton.isChecked());
        options.notifyBox.performClick();
        shadowOf(options).clickMenuItem(Menu.FIRST);
        // The save keeps string option 3. The guest login that follows shows that string option 2
        // still holds the guest hash.
        assertEquals("content://media/internal/audio/media/7", db.getKeyStrOption(3));
        login(settings, "Pebble21");
        assertEquals(2, settings.get().loginType);
    }
}
