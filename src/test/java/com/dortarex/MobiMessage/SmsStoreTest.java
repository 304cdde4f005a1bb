/*
 * Tests SmsStore directly against the app's database name at version 1. The store is opened before
 * each test. prepare() creates the six tables and asserts that each call returns true; before it
 * runs, no table exists, as the first test checks. The tests cover the seeded rows, a special-list
 * entry round trip, inserting and deleting an inbox message, and the per-phone conversation
 * summaries built from inbox rows.
 */
package com.dortarex.MobiMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsStoreTest
{
    private SmsStore store;

    @Before
    public void openStore()
    {
        Context context = RuntimeEnvironment.getApplication();
        store = new SmsStore(context, context.getString(R.string.DATABASE_NAME), 1);
        assertTrue(store.open());
    }

    /** The first-run steps of ActivityDetails.prepareDatabase and MobiMessage.initDatabaseAndFilter. */
    private void prepare()
    {
        assertTrue(store.createBoxTable());
        assertTrue(store.createInboxTable());
        assertTrue(store.createKeyDWOptionsTable());
        assertTrue(store.createKeyStrOptionsTable());
        assertTrue(store.createSpecialListTable());
        assertTrue(store.createSpecialOptionsTable());
    }

    private static JunkMessage message(int fromType, int read, String phone, String text, long date)
    {
        // extBox is fixed at 7, so the box-7 queries below find every message. phoneStr wraps the
        // number as "Alice<number>", and the conversation name is taken from that.
        JunkMessage msg = new JunkMessage();
        msg.fromType = fromType;
        msg.flagRead = read;
        msg.extBox = 7;
        msg.purePhoneStr = phone;
        msg.phoneStr = "Alice<" + phone + ">";
        msg.smsStr = text;
        msg.timestamp = date;
        return msg;
    }

    @Test
    public void firstRunCreatesAndSeedsTables()
    {
        // ActivityDetails takes the NullPointerException on a missing table as the first-run signal.
        try
        {
            store.getKeyDWOption(6);
            fail();
        }
        catch (NullPointerException expected)
        {
        }
        prepare();
        Cursor box = store.queryRows("Box", null, null);
        // Creating the Box table seeds 7 rows.
        assertEquals(7, box.getCount());
        box.close();
        // getBoxes(-1) returns every box. The second one has id 7 and security 2, and getBoxes(1)
        // returns exactly one box.
        BoxInfo[] boxes = store.getBoxes(-1);
        assertEquals(7, boxes[1].getId());
        assertEquals(2, boxes[1].getSecurity());
        assertEquals(1, store.getBoxes(1).length);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.BOX_NAME)[1],
                store.getDefaultBox().getBoxName());
        // Special options 1 to 7 are seeded with openType equal to their id, and there is no row
        // 8.
        for (int i = 1; i <= 7; i++)
            assertEquals(i, store.getSpecialOption(i).getOpenType());
        assertNull(store.getSpecialOption(8));
        assertEquals(7, store.getSpecialOption(5).getExtBox());
        // Seeded values: DW option 9 is 20003, DW option 6 is 0, and string option 1 is empty.
        assertEquals(20003, store.getKeyDWOption(9));
        assertEquals(0, store.getKeyDWOption(6));
        assertEquals("", store.getKeyStrOption(1));
    }

    @Test
    public void specialListEntryRoundTrips()
    {
        prepare();
        BlackListEntry entry = new BlackListEntry();
        entry.setType(5);
        entry.setName("Alice");
        entry.setPhone("8613800138000");
        entry.setVibrate(1);
        entry.setVipSound("content://media/ring");
        entry.setFakeNumber("10086");
        assertTrue(store.insertSpecialListEntry(entry));

        BlackListEntry[] vips = store.getSpecialListEntries(5);
        assertEquals(1, vips.length);
        assertEquals(5, vips[0].getType());
        assertEquals("Alice", vips[0].getName());
        assertEquals(1, vips[0].getVibrate());
        assertEquals("content://media/ring", vips[0].getVipSound());
        assertEquals("10086", vips[0].getFakeNumber());
        assertEquals("Alice", store.getSpecialListEntry("8613800138000", 5).getName());
        // A type with no entries gives null, not an empty array. The same holds for the inbox
        // after the delete below.
        assertNull(store.getSpecialListEntries(1));
    }

    @Test
    public void inboxMessageRoundTripsWithTypeAndRowId()
    {
        prepare();
        assertTrue(store.insertInboxMessage(message(3, 1, "8613800138000", "draft", 1000L)));
        // fromType 3 survives the round trip, and the row id set by the database is what
        // deleteInboxMessage takes.
        JunkMessage[] got = store.getInboxMessagesByPhone(7, "8613800138000");
        assertEquals(1, got.length);
        assertEquals(3, got[0].fromType);
        assertEquals("draft", got[0].smsStr);
        assertTrue(store.deleteInboxMessage(got[0].id));
        assertNull(store.getAllInboxMessages());
    }

    @Test
    public void conversationsCarryNameCountSnippetDraftAndUnread()
    {
        prepare();
        store.insertInboxMessage(message(5, 0, "111", "old", 1000L));
        store.insertInboxMessage(message(3, 1, "111", "newest", 2000L));
        store.insertInboxMessage(message(5, 1, "222", "only", 1500L));

        // Phone 111 has two rows and 222 has one. The order of the result is not relied on, hence
        // the lookup by phone.
        SettingsInfo[] rows = store.getConversations(7);
        assertEquals(2, rows.length);
        SettingsInfo a = rows[0].getPurePhone().equals("111") ? rows[0] : rows[1];
        SettingsInfo b = a == rows[0] ? rows[1] : rows[0];
        assertEquals("Alice<111>", a.getName());
        // With two messages the count text is "(2)", while a single message gives "". Body and
        // date come from the newest row (2000), and the date is returned as a string.
        assertEquals("(2)", a.getCountText());
        assertEquals("newest", a.getBody());
        assertEquals(2, a.getCount());
        assertEquals("2000", a.getDate());
        // The 111 conversation is flagged as draft, as its newest row has fromType 3. It is unread
        // because the older row has flagRead 0. The 222 conversation, with a single read fromType
        // 5 row, is neither.
        assertTrue(a.hasDraft() && a.isUnread());
        assertEquals("", b.getCountText());
        assertTrue(!b.hasDraft() && !b.isUnread());
    }
}
