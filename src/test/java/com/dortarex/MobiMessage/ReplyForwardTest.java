/*
 * Tests the reply and forward rule screens, which keep their entries in the special list store,
 * type 7 for reply rules and type 6 for forward rules. Each test opens a screen, adds, edits and
 * deletes entries through the dialogs and editors in the RuleScreens helpers, then reads the store
 * directly to check what a back or menu exit saved. setUp creates the tables and two contacts for
 * the picker, and tearDown closes the store before TestHost stops. switchAndClear checks the
 * on/off switch and the clear action for both screens.
 */
package com.dortarex.MobiMessage;

import static com.dortarex.MobiMessage.RuleScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ReplyForwardTest
{
    /**
     * Opened by setUp and read after the screens save, so the assertions see what the screens
     * wrote.
     */
    private SmsStore store;

    @Before
    public void setUp() throws Exception
    {
        TestHost.start();
        // Creates the tables a first start would create, because these tests open the rule screens
        // directly.
        store = store();
        // The picker lists these two contacts, so each select-all adds two entries.
        contact("Bob", "13800000002");
        contact("Cid", "13800000003");
    }

    @After
    public void tearDown()
    {
        store.close();
        TestHost.stop();
    }

    /** Add manually on a list screen: name, phone and, when given, the reply text; Save. */
    private static ActivityAddManually addManually(Activity list, String name, String phone, String reply)
    {
        // Menu item 1, then dialog item 0, opens the manual editor.
        IntentForResult add = menu(list, 1, 0);
        ActivityAddManually manual = open(ActivityAddManually.class, add);
        type(manual, R.id.txtName, name);
        type(manual, R.id.txtPhone, phone);
        if (reply != null)
            type(manual, R.id.txtReplyContent, reply);
        click(manual, R.id.btnSave);
        // A refused save leaves the editor open, so its result is handed back only once it
        // finishes; the editor is returned either way for checks.
        if (manual.isFinishing())
            close(list, add, manual);
        return manual;
    }

    /** Edit row `row` of a list screen: the editor shows the entry; one field is changed; Save. */
    private static ActivityAddManually edit(Activity list, int row, int field, String text)
    {
        // Tapping a row and then dialog item 0 opens the editor for that row.
        IntentForResult edit = tap(list, (ListView) list.findViewById(R.id.VIPList), row, 0);
        ActivityAddManually editor = open(ActivityAddManually.class, edit);
        type(editor, field, text);
        click(editor, R.id.btnSave);
        close(list, edit, editor);
        return editor;
    }

    @Test
    public void replyRulesAreEditedAndSaved()
    {
        ActivityReplyMsg reply = start(ActivityReplyMsg.class, new Intent());
        // A reply entry without reply text is refused with a prompt, and the editor stays open.
        ActivityAddManually refused = addManually(reply, "Ann", "13800000001", null);
        assertEquals(string(R.string.REPLYCON_CANTBENULL), prompt());
        assertFalse(refused.isFinishing());
        // The number is typed with dashes; the lookup of "13800000001" below shows it is saved
        // without them.
        addManually(reply, "Ann", "138-0000-0001", "In a meeting");
        addAllContacts(reply);
        ActivityAddManually editor = edit(reply, 0, R.id.txtReplyContent, "I'm driving");
        assertEquals("Ann", ((EditText) editor.findViewById(R.id.txtName)).getText().toString());
        ListView list = (ListView) reply.findViewById(R.id.VIPList);
        // Dialog item 1 on row 1 deletes that row, leaving 2 of the 3 entries; the store check
        // shows row 1 was the second contact.
        tap(reply, list, 1, 1);
        assertEquals(2, list.getAdapter().getCount());
        // Menu item 3 saves the list and finishes the screen.
        shadowOf(reply).clickMenuItem(3);
        assertTrue(reply.isFinishing());
        // What the incoming-SMS receiver reads for a sender on list 7.
        assertEquals("I'm driving", store.getSpecialListEntry("13800000001", 7).getFakeSms());
        assertNull(store.getSpecialListEntry("13800000002", 7));
        BlackListEntry cid = store.getSpecialListEntry("13800000003", 7);
        assertEquals("Cid", cid.getName());
        // An entry added from contacts gets the default reply text from resources.
        assertEquals(string(R.string.FAKE_SMS), cid.getFakeSms());
    }

    @Test
    public void forwardRulesAreEditedAndSaved()
    {
        ActivityForwardMsg forward = start(ActivityForwardMsg.class, new Intent());
        addManually(forward, "Ann", "13800000001", null);
        addAllContacts(forward);
        // A second select-all still gives 3 rows, so contacts already on the list are not added
        // again.
        addAllContacts(forward);
        ListView list = (ListView) forward.findViewById(R.id.VIPList);
        assertEquals(3, list.getAdapter().getCount());
        // "+86 138 0000 0004" is saved as "+8613800000004": the spaces are dropped and the plus
        // sign kept.
        edit(forward, 1, R.id.txtPhone, "+86 138 0000 0004");
        tap(forward, list, 0, 1);
        shadowOf(forward).clickMenuItem(3);
        assertTrue(forward.isFinishing());
        // The receiver forwards to getPhone() of each entry of list 6.
        BlackListEntry[] saved = store.getSpecialListEntries(6);
        // After row 0, the manual entry, is deleted, two entries remain in list order, and the
        // edited phone belongs to the first of them.
        assertEquals(2, saved.length);
        assertEquals("Bob", saved[0].getName());
        assertEquals("+8613800000004", saved[0].getPhone());
        assertEquals("Cid", saved[1].getName());
        assertEquals("13800000003", saved[1].getPhone());
    }

    /** Stored on with one entry: Off asks first, Clear empties the list, Back stores both. */
    private void switchAndClear(Class<? extends Activity> screen, int listType, int offPrompt, int emptyText)
    {
        BlackListEntry entry = new BlackListEntry();
        entry.setType(listType);
        entry.setName("Ann");
        entry.setPhone("13800000001");
        // One entry is stored before the screen opens, so the list starts with one row.
        store.insertSpecialListEntry(entry);
        Activity list = start(screen, new Intent());
        assertEquals(1, ((ListView) list.findViewById(R.id.VIPList)).getAdapter().getCount());
        ((Spinner) list.findViewById(R.id.spinEnableVIP)).setSelection(1);
        idle();
        assertEquals(string(offPrompt), prompt());
        // Menu item 2 clears the list and shows the empty text.
        shadowOf(list).clickMenuItem(2);
        View empty = list.findViewById(R.id.txtNoVip);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(string(emptyText), ((TextView) empty).getText().toString());
        back(list);
        assertTrue(list.isFinishing());
        assertEquals(0, store.getSpecialOption(listType).getConsistentGlobal());
        // After back, the option is stored as off and the list has no entries, read as null rather
        // than an empty array.
        assertNull(store.getSpecialListEntries(listType));
    }

    @Test
    public void switchAsksBeforeOffAndClearEmptiesTheList()
    {
        switchAndClear(ActivityReplyMsg.class, 7, R.string.DISABLE_REPLY_PROMPT, R.string.HAVE_NO_REPLY);
        switchAndClear(ActivityForwardMsg.class, 6, R.string.DISABLE_FORWARD_PROMPT, R.string.HAVE_NO_FORWARD);
    }
}
