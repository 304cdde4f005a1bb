/*
 * Drives the add-manually screen under Robolectric, both from each list screen and on its own. A
 * parent opens the screen through its options menu, the test fills the fields and presses Save,
 * and handBack passes the child's result to the parent's shadow so the parent adds or replaces a
 * list row. The open, save and handBack helpers are shared, and other list tests call save to add
 * entries. The checks cover which fields each parent shows, custom VIP rule values returned with
 * the entry, the empty-field prompts, and the save prompt that Back raises.
 */
package com.dortarex.MobiMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Adding or editing one entry of a list. */
@RunWith(RobolectricTestRunner.class)
public class AddManuallyTest
{
    /**
     * Store from RuleScreens, closed in stop before TestHost.stop.
     */
    private SmsStore store;

    @Before
    public void start() throws Exception
    {
        TestHost.start();
        store = RuleScreens.store();
    }

    @After
    public void stop()
    {
        store.close();
        TestHost.stop();
    }

    /** Opens the add-manually screen the parent started. */
    private static ActivityAddManually open(Activity parent)
    {
        // peekNextStartedActivity leaves the parent's request queued, so handBack can later take
        // that same intent with getNextStartedActivity.
        return Robolectric.buildActivity(ActivityAddManually.class, shadowOf(parent).peekNextStartedActivity()).setup().get();
    }

    /** Hands the screen's result back to the parent that started it. */
    static Intent handBack(Activity parent, Activity child)
    {
        ShadowActivity result = shadowOf(child);
        // getNextStartedActivity takes the request off the parent's queue, so the result is
        // matched to the intent the parent actually started.
        shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivity(), result.getResultCode(), result.getResultIntent());
        return result.getResultIntent();
    }

    /**
     * Runs the add-manually screen the parent started: types the texts given (null keeps a field),
     * presses Save and hands the result back.
     */
    static Intent save(Activity parent, String name, String phone, String reply)
    {
        ActivityAddManually add = open(parent);
        // A null argument leaves the field as the screen filled it, which keeps an edited entry's
        // current value.
        if (name != null)
            add.nameInput.setText(name);
        if (phone != null)
            add.phoneInput.setText(phone);
        if (reply != null)
            add.replyInput.setText(reply);
        add.findViewById(R.id.btnSave).performClick();
        // The screen finishes only when every required field passed its check; a prompt would
        // leave it open and fail here.
        assertTrue(add.isFinishing());
        return handBack(parent, add);
    }

    private static boolean shown(Activity screen, int id)
    {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void eachParentShowsItsFieldsAndGetsTheEntryBack()
    {
        // parent screen, shows the rule radios and settings button, shows the reply text
        Object[][] parents = {{ActivityVIPMng.class, true, false}, {ActivityBlackListMng.class, false, false},
            {ActivityForwardMsg.class, false, false}, {ActivityReplyMsg.class, false, true},
            {ActivityWhiteListMng.class, false, false}};
        for (Object[] p : parents)
        {
            // Each row of the table gives the parent class, whether the rule radios and settings
            // button show, and whether the reply fields show.
            Class<? extends Activity> type = (Class<? extends Activity>) p[0];
            Activity parent = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
            ListView list = (ListView) parent.findViewById(R.id.VIPList);
            // Options menu item 1, then dialog item 0, starts the manual-entry screen; item 1 of
            // that dialog opens the contact picker instead.
            BlackWhiteListTest.menu(parent, 1, 0);
            // The request is kept so its fakesms extra can be compared with the one that comes
            // back.
            Intent request = shadowOf(parent).peekNextStartedActivity();
            ActivityAddManually add = open(parent);
            assertEquals(type.getName(), p[1], shown(add, R.id.btnGlobalRules));
            assertEquals(p[1], shown(add, R.id.btnCustomRules));
            assertEquals(p[1], shown(add, R.id.btnVipSettings));
            assertEquals(p[2], shown(add, R.id.txtReplyContent));
            assertEquals(p[2], shown(add, R.id.txtInputReplyContent));
            assertTrue(shown(add, R.id.txtName) && shown(add, R.id.txtPhone));
            add.nameInput.setText(" 韩梅梅 ");
            add.phoneInput.setText("139-1234-5678");
            add.replyInput.setText("In a meeting");
            add.findViewById(R.id.btnSave).performClick();
            Intent result = handBack(parent, add);
            // The returned entry has the spaces around the name removed, while the dashes typed in
            // the phone are kept.
            assertEquals("韩梅梅<139-1234-5678>", result.getStringExtra("TotalPhone"));
            assertEquals(0, result.getIntExtra("type", -1));
            // Only the reply screen returns the typed reply text; for the other parents fakesms
            // echoes the request's extra, or an empty string when the request had none.
            String fakeSms = request.hasExtra("fakesms") ? request.getStringExtra("fakesms") : "";
            assertEquals(p[2] == Boolean.TRUE ? "In a meeting" : fakeSms, result.getStringExtra("fakesms"));
            // Each parent is built fresh, so a single row shows it added the returned entry.
            assertEquals(1, list.getAdapter().getCount());
        }
    }

    @Test
    public void customRulesOpenTheVipSettingsWhoseValuesReturnWithTheEntry()
    {
        Activity vip = Robolectric.buildActivity(ActivityVIPMng.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityVIPMng.class)).setup().get();
        BlackWhiteListTest.menu(vip, 1, 0);
        ActivityAddManually add = open(vip);
        // Global rules is checked by default, and the settings button stays disabled until custom
        // rules is chosen.
        assertTrue(add.globalRulesRadio.isChecked());
        assertFalse(add.vipButton.isEnabled());
        add.customRulesRadio.performClick();
        assertTrue(add.vipButton.isEnabled());
        add.vipButton.performClick();
        ActivityVIPSettings settings = Robolectric.buildActivity(ActivityVIPSettings.class,
                shadowOf(add).peekNextStartedActivity()).setup().get();
        // Clicking the vibrate box turns it on, which comes back in the result as vibrate 1.
        settings.findViewById(R.id.cbVibrate).performClick();
        settings.findViewById(R.id.btnOK).performClick();
        handBack(add, settings);
        // Switching to global and back to custom must not drop the settings returned earlier, as
        // the asserts below show.
        add.globalRulesRadio.performClick();
        add.customRulesRadio.performClick();
        add.nameInput.setText("Lucy");
        add.phoneInput.setText("5552000");
        add.findViewById(R.id.btnSave).performClick();
        Intent result = handBack(vip, add);
        // Each getIntExtra default is the opposite of the expected value, so a missing extra fails
        // the assert.
        assertEquals(0, result.getIntExtra("consistentglobal", 1));
        assertEquals(1, result.getIntExtra("vibrate", 0));
        assertEquals(7, result.getIntExtra("extbox", 0));
    }

    @Test
    public void editFillsTheEntryAndEmptyFieldsPrompt()
    {
        Activity reply = Robolectric.buildActivity(ActivityReplyMsg.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityReplyMsg.class)).setup().get();
        BlackWhiteListTest.menu(reply, 1, 0);
        ActivityAddManually add = open(reply);
        // Each pass presses Save with one more field filled, so the prompts appear in order: name,
        // then phone, then reply text.
        int[] prompts = {R.string.NAME_CANTBENULL, R.string.PHONE_CANTBENULL, R.string.REPLYCON_CANTBENULL};
        int[] fields = {R.id.txtName, R.id.txtPhone, R.id.txtReplyContent};
        String[] inputs = {"Lily", "5553000", "Back soon"};
        for (int i = 0; i < prompts.length; i++)
        {
            add.findViewById(R.id.btnSave).performClick();
            assertFalse(add.isFinishing());
            assertEquals(add.getString(prompts[i]), shadowOf(JunkListTest.dialog()).getMessage());
            ((EditText) add.findViewById(fields[i])).setText(inputs[i]);
        }
        add.findViewById(R.id.btnSave).performClick();
        handBack(reply, add);

        ((ListView) reply.findViewById(R.id.VIPList)).performItemClick(null, 0, 0);
        // Tapping the first row and choosing item 0 opens the screen again in edit mode, filled
        // from the stored entry.
        shadowOf(JunkListTest.dialog()).clickOnItem(0);
        add = open(reply);
        assertEquals("Lily", add.nameInput.getText().toString());
        assertEquals("5553000", add.phoneInput.getText().toString());
        assertEquals("Back soon", add.replyInput.getText().toString());
        add.replyInput.setText("Call me later");
        add.findViewById(R.id.btnSave).performClick();
        Intent result = handBack(reply, add);
        // Type 1 marks an edit, and the list still has one row, so the entry was replaced rather
        // than added.
        assertEquals(1, result.getIntExtra("type", 0));
        assertEquals("Call me later", result.getStringExtra("fakesms"));
        assertEquals(1, ((ListView) reply.findViewById(R.id.VIPList)).getAdapter().getCount());
    }

    @Test
    public void backWithTextAsksToSave()
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAddManually.class);
        intent.putExtra("opentype", 0);
        intent.putExtra("parenttype", 1);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // NO closes without a result; YES saves and returns the typed entry.
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE})
        {
            ActivityAddManually add = Robolectric.buildActivity(ActivityAddManually.class, intent).setup().get();
            add.nameInput.setText("Jim");
            add.phoneInput.setText("5554000");
            // onKeyDown returns true, so Back is consumed and the screen stays open until a dialog
            // button is pressed.
            assertTrue(add.onKeyDown(KeyEvent.KEYCODE_BACK, back));
            assertFalse(add.isFinishing());
            assertEquals(add.getString(R.string.WANTTO_SAVE), shadowOf(JunkListTest.dialog()).getMessage());
            JunkListTest.press(button);
            assertTrue(add.isFinishing());
            Intent result = shadowOf(add).getResultIntent();
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? "Jim<5554000>" : null,
                    result == null ? null : result.getStringExtra("TotalPhone"));
        }
    }
}
