/*
 * Tests the VIP list screen through the RuleScreens helpers. Each test starts the host, so
 * messages and contacts can be seeded into the providers, and opens a store that tearDown closes
 * before stopping the host. The first test adds, edits, removes, dials and messages entries, then
 * saves from the menu. It checks the stored entries and that a VIP's SMS rows moved out of the
 * provider into the VIP box. The second test covers the enable switch's prompt and the global
 * rules screen. Saving runs on a VipSaveThread, so awaitSave joins that thread before anything is
 * asserted.
 */
package com.dortarex.MobiMessage;

import static com.dortarex.MobiMessage.RuleScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class VipListTest
{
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

    /** Waits for the save thread the screen started, then runs what it posted. */
    private static void awaitSave() throws InterruptedException
    {
        // The thread is found by its type among all live threads. If none is running, nothing is
        // joined. The idle afterwards runs what the thread posted to the main looper.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof VipSaveThread)
                t.join();
        idle();
    }

    @Test
    public void vipListIsEditedAndSaved() throws Exception
    {
        sms("inbox", "13800000001", "hello from Ann", 1000);
        sms("sent", "13800000001", "hi Ann", 2000);
        sms("inbox", "13900000009", "not a vip", 3000);
        contact("Bob", "138-0000-0002");
        contact("Cid", "13800000003");
        ActivityVIPMng vip = start(ActivityVIPMng.class, new Intent(RuntimeEnvironment.getApplication(), ActivityVIPMng.class));
        ListView list = (ListView) vip.findViewById(R.id.VIPList);

        // Add manually with custom rules: the rule screen's values come back into the entry.
        IntentForResult add = menu(vip, 1, 0);
        // Adding by hand uses request code 12.
        assertEquals(12, add.requestCode);
        ActivityAddManually manual = open(ActivityAddManually.class, add);
        type(manual, R.id.txtName, "Ann");
        type(manual, R.id.txtPhone, "138 0000 0001");
        // Custom rules is chosen before the VIP settings button, which opens the rule screen for a
        // result with code 20.
        click(manual, R.id.btnCustomRules);
        click(manual, R.id.btnVipSettings);
        IntentForResult rules = shadowOf(manual).getNextStartedActivityForResult();
        assertEquals(20, rules.requestCode);
        ActivityVIPSettings settings = open(ActivityVIPSettings.class, rules);
        ((Spinner) settings.findViewById(R.id.spinBoxList)).setSelection(1);
        click(settings, R.id.cbVibrate);
        click(settings, R.id.btnOK);
        close(manual, rules, settings);
        click(manual, R.id.btnSave);
        close(vip, add, manual);

        // Add from contacts: every contact picked becomes an entry.
        addAllContacts(vip);
        // Bob and Cid from the contacts join Ann, giving 3 rows.
        assertEquals(3, list.getAdapter().getCount());

        // Edit Ann's name (her own rules stay), remove Bob, dial and message Ann.
        IntentForResult edit = tap(vip, list, 0, 0);
        ActivityAddManually editor = open(ActivityAddManually.class, edit);
        type(editor, R.id.txtName, "Ann Lee");
        click(editor, R.id.btnSave);
        close(vip, edit, editor);
        // Menu entry 1 on row 1 removes Bob. Entries 2 and 3 on Ann's row dial her and start a new
        // message with her number.
        tap(vip, list, 1, 1);
        tap(vip, list, 0, 2);
        Intent dial = shadowOf(vip).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
        tap(vip, list, 0, 3);
        Intent compose = shadowOf(vip).getNextStartedActivity();
        assertEquals(ActivityNewMessage.class.getName(), compose.getComponent().getClassName());
        assertEquals("13800000001", compose.getStringExtra("phone"));
        assertEquals(2, compose.getIntExtra("boxid", -1));

        // Menu item 3 starts the save thread and finishes the screen.
        shadowOf(vip).clickMenuItem(3);
        awaitSave();
        assertTrue(vip.isFinishing());
        BlackListEntry[] saved = store.getSpecialListEntries(5);
        // The spaced number "138 0000 0001" is stored as 13800000001. Ann keeps her own rules (not
        // global, box 6), while Cid follows the global rules.
        assertEquals(2, saved.length);
        assertEquals("Ann Lee", saved[0].getName());
        assertEquals("13800000001", saved[0].getPhone());
        assertEquals(0, saved[0].getConsistentGlobal());
        assertEquals(6, saved[0].getExtBox());
        assertEquals(1, saved[0].getVibrate());
        assertEquals("Cid", saved[1].getName());
        assertEquals("13800000003", saved[1].getPhone());
        assertEquals(1, saved[1].getConsistentGlobal());
        // Ann's two system messages moved into her box 6; the other stays with the system.
        JunkMessage[] moved = store.getInboxMessagesByPhone(6, "13800000001");
        assertEquals(2, moved.length);
        // Ann's sent reply (fromType 2, time 2000) comes before her inbox message (fromType 5,
        // time 1000).
        assertEquals("hi Ann", moved[0].smsStr);
        assertEquals(2, moved[0].fromType);
        assertEquals(5, moved[1].fromType);
        Cursor left = vip.getContentResolver().query(Uri.parse("content://sms"), null, null, null, null);
        // Only the non-VIP message is left in the SMS provider.
        assertEquals(1, left.getCount());
        left.close();
    }

    @Test
    public void switchAsksBeforeOffAndKeepsGlobalRules() throws Exception
    {
        MobiSettings row = store.getSpecialOption(5);
        // Setting row 5's consistent-global flag to 0 first lets the later assert see the save
        // write it as 1.
        row.setConsistentGlobal(0);
        store.updateSpecialOption(row);
        contact("Bob", "13800000002");
        sms("inbox", "13800000002", "hi", 1000);
        ActivityController<ActivityVIPMng> screen = Robolectric.buildActivity(ActivityVIPMng.class).setup();
        ActivityVIPMng vip = screen.get();
        Spinner enable = (Spinner) vip.findViewById(R.id.spinEnableVIP);
        // Position 1 is off and 0 is on, as the prompts below show: turning on asks nothing,
        // turning off shows DISABLE_VIP_PROMPT.
        assertEquals(1, enable.getSelectedItemPosition());
        addAllContacts(vip);

        // On is taken at once and keeps the unsaved entry; Off then asks first.
        enable.setSelection(0);
        idle();
        assertEquals("", prompt());
        enable.setSelection(1);
        idle();
        assertEquals(string(R.string.DISABLE_VIP_PROMPT), prompt());
        enable.setSelection(0);
        idle();

        // Global settings store row 5 while the list screen waits; its save keeps them.
        click(vip, R.id.btnGlobalSettings);
        Intent global = shadowOf(vip).getNextStartedActivity();
        assertEquals(5, global.getIntExtra("specoptionid", 0));
        screen.pause();
        ActivityVIPSettings settings = start(ActivityVIPSettings.class, global);
        ((Spinner) settings.findViewById(R.id.spinBoxList)).setSelection(1);
        click(settings, R.id.btnOK);
        assertTrue(settings.isFinishing());
        screen.resume();
        // Back from the list screen saves on the save thread. Afterwards row 5 holds the global
        // box 6 and Bob is stored.
        back(vip);
        awaitSave();
        row = store.getSpecialOption(5);
        assertEquals(1, row.getConsistentGlobal());
        assertEquals(6, row.getExtBox());
        assertEquals("Bob", store.getSpecialListEntry("13800000002", 5).getName());
        // Bob obeys the global rules, so his message moved into their new box.
        assertEquals(1, store.getInboxMessagesByPhone(6, "13800000002").length);
    }
}
