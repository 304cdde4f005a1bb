/*
 * Runs the black-list and white-list screens over a test store, a contact list and the system SMS
 * inbox. Entries are added by hand and through the contact picker, then edited and removed, and
 * the list is saved. The test waits for the save thread and checks both the stored list and where
 * messages moved. A black-list save moves matching system SMS into box 5; a white-list save moves
 * matching box-5 messages back to the system inbox. Clearing and cancelling leave the stored list
 * as it was. menu, entries and awaitSave are shared with other tests.
 */
package com.dortarex.MobiMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The black list and the white list. */
@RunWith(RobolectricTestRunner.class)
public class BlackWhiteListTest
{
    private SmsStore store;

    @Before
    public void start() throws Exception
    {
        TestHost.start();
        store = RuleScreens.store();
        // These two contacts are added by pickAll; the second number's plus, spaces and dashes end
        // up stored as +8613900001111.
        RuleScreens.contact("Anna", "10086");
        RuleScreens.contact("王芳", "+86 139-0000-1111");
    }

    @After
    public void stop()
    {
        store.close();
        TestHost.stop();
    }

    private static void systemSms(String address, String body)
    {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        // Puts a message in the system SMS inbox provider, where the save may move it to box 5.
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
    }

    private static BlackListEntry entry(String name, String phone, int type)
    {
        BlackListEntry entry = new BlackListEntry();
        entry.setName(name);
        entry.setPhone(phone);
        entry.setType(type);
        return entry;
    }

    /** "name<phone>;" for each entry of the list. */
    static String entries(BlackListEntry[] list)
    {
        StringBuilder sb = new StringBuilder();
        // A null list yields an empty string, so an empty stored list compares as "".
        for (int i = 0; list != null && i < list.length; i++)
            sb.append(list[i].getName()).append('<').append(list[i].getPhone()).append(">;");
        return sb.toString();
    }

    /** Runs one entry of a list screen's options menu, and then an item of the dialog it opens. */
    static void menu(Activity screen, int menuId, int item)
    {
        shadowOf(screen).clickMenuItem(menuId);
        shadowOf(JunkListTest.dialog()).clickOnItem(item);
    }

    /** Taps a row of the list screen and chooses an item of its menu (0 edit, 1 remove). */
    private static void row(Activity screen, int position, int item)
    {
        ListView list = (ListView) screen.findViewById(R.id.VIPList);
        // No view is passed, and the position also serves as the row id.
        list.performItemClick(null, position, position);
        shadowOf(JunkListTest.dialog()).clickOnItem(item);
    }

    /** Waits for the save thread the screen started, then runs what it posted. */
    static void awaitSave(Class<? extends Thread> type) throws InterruptedException
    {
        // Joins every live thread of the given type, then idles the main looper so the work it
        // posted runs before the asserts.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (type.isInstance(thread))
                thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void blackListAddsPicksEditsRemovesAndSavesMovingSmsToJunk() throws Exception
    {
        store.insertSpecialListEntry(entry("Spam Co", "10086", 1));
        systemSms("+8613900001111", "Buy now");
        systemSms("10086", "Your bill");
        systemSms("5550000", "Don't miss it");
        systemSms("5557777", "See you");
        Activity black = Robolectric.buildActivity(ActivityBlackListMng.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityBlackListMng.class)).setup().get();
        // The pre-stored entry shows as the single row.
        assertEquals(1, ((ListView) black.findViewById(R.id.VIPList)).getAdapter().getCount());

        menu(black, 1, 0);
        // The manual phone "555-0000" is stored as 5550000 with the dash removed.
        AddManuallyTest.save(black, "Tom", "555-0000", null);
        menu(black, 1, 1);
        // Picking all adds the second contact; the first shares 10086 with the stored entry, and
        // the expected list below has no row for it.
        ContactPickerTest.pickAll(black);
        // Rows are now the stored 10086 entry, the manual entry and the picked contact; row 1 gets
        // a new name and keeps its phone, then row 0 is removed.
        row(black, 1, 0);
        AddManuallyTest.save(black, "O'Brien Loans", null, null);
        row(black, 0, 1);
        // Menu item 3 saves the list on a BlackListSaveThread and closes the screen.
        shadowOf(black).clickMenuItem(3);
        awaitSave(BlackListSaveThread.class);

        assertTrue(black.isFinishing());
        assertEquals("O'Brien Loans<5550000>;王芳<+8613900001111>;", entries(store.getSpecialListEntries(1)));
        // The SMS from 10086 stays because its entry was removed before the save, and 5557777 was
        // never listed.
        assertEquals("10086:Your bill;5557777:See you;", JunkListTest.systemInbox());
        JunkMessage[] junk = store.getInboxMessagesByPhone(5, "");
        String moved = "";
        for (JunkMessage msg : junk)
            moved += msg.purePhoneStr + ":" + msg.phoneStr + ":" + msg.smsStr + ":" + msg.extBox + ";";
        assertEquals(2, junk.length);
        // Moved messages carry the entry's name in phoneStr, and the one from +8613900001111 is
        // stored without the plus in purePhoneStr.
        assertTrue(moved, moved.contains("5550000:O'Brien Loans<5550000>:Don't miss it:5;"));
        assertTrue(moved, moved.contains("8613900001111:王芳<+8613900001111>:Buy now:5;"));
    }

    @Test
    public void whiteListSavesOnBackMovingJunkBack() throws Exception
    {
        // Two box-5 messages, one for each number that takes part in the edits below.
        store.insertInboxMessage(JunkListTest.message(5, "5550000", "5550000", "Loan offer", 1000));
        store.insertInboxMessage(JunkListTest.message(5, "5551111", "5551111", "Other junk", 2000));
        Activity white = Robolectric.buildActivity(ActivityWhiteListMng.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityWhiteListMng.class)).setup().get();
        menu(white, 1, 0);
        AddManuallyTest.save(white, "Ann", "555 0000", null);
        menu(white, 1, 1);
        ContactPickerTest.pickAll(white);
        // Row 0, the manual entry, gets its phone changed to 5551111, so only that number's junk
        // is moved back by the save.
        row(white, 0, 0);
        AddManuallyTest.save(white, "Ann", "5551111", null);
        // Back saves the white list and closes the screen.
        white.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        awaitSave(WhiteListSaveThread.class);

        assertTrue(white.isFinishing());
        assertEquals("Ann<5551111>;Anna<10086>;王芳<+8613900001111>;", entries(store.getSpecialListEntries(2)));
        assertEquals("5551111:Other junk;", JunkListTest.systemInbox());
        // The message from 5550000 stays in box 5 because that number left the list before the
        // save.
        assertEquals(1, store.getInboxMessagesByPhone(5, "").length);
    }

    @Test
    public void clearAndCancelLeaveTheStoredListUnchanged()
    {
        store.insertSpecialListEntry(entry("Spam Co", "10086", 1));
        Activity black = Robolectric.buildActivity(ActivityBlackListMng.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityBlackListMng.class)).setup().get();
        // Menu item 2 empties only the shown list and shows the empty text; item 4 closes without
        // saving.
        shadowOf(black).clickMenuItem(2);
        assertEquals(0, ((ListView) black.findViewById(R.id.VIPList)).getAdapter().getCount());
        assertEquals(View.VISIBLE, black.findViewById(R.id.txtNoVip).getVisibility());
        shadowOf(black).clickMenuItem(4);
        assertTrue(black.isFinishing());
        assertEquals("Spam Co<10086>;", entries(store.getSpecialListEntries(1)));
    }
}
