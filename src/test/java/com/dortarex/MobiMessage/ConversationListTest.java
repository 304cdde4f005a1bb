/*
 * Checks the conversation list, ActivityThreadList, started as tab 0 of MobiMessage, against SMS
 * rows and contacts written straight into the system providers. row() flattens one bound list row
 * into "name|body|time", with draft and unread flags appended. count() reads how many provider
 * rows remain after an action. Broadcasts the list listens for drive refresh and paging. action()
 * plays the long-press menu with its optional confirmation, and each step that sets off work
 * drains the main looper before asserting.
 */
package com.dortarex.MobiMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConversationListTest
{
    @Before
    public void start() throws Exception
    {
        TestHost.start();
    }

    @After
    public void stop()
    {
        TestHost.stop();
    }

    private static void sms(String box, String address, String body, long date)
    {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        // The box goes into the URI path (inbox or sent) instead of a type column.
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/" + box), values);
    }

    private static void contact(String name, String number)
    {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put("data1", number);
        // Lets the list show a contact's name instead of the number, as Alice's rows do.
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.parse("content://com.android.contacts/data/phones"), values);
    }

    /** MobiMessage's tab 0, started from its spec's intent. */
    private static ActivityThreadList threadList()
    {
        MobiMessage main = Robolectric.buildActivity(MobiMessage.class).setup().get();
        String tag = main.getResources().getStringArray(R.array.TAB_TAGS)[0];
        // Builds the list from the intent tab 0's spec carries, so it starts with the extras
        // MobiMessage gives it.
        Intent intent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
        return Robolectric.buildActivity(ActivityThreadList.class, intent).setup().get();
    }

    private static String row(ActivityThreadList list, int position)
    {
        ListView view = (ListView)list.findViewById(R.id.listThread);
        View row = view.getAdapter().getView(position, null, view);
        // Flags are appended only when their views are visible, so a row with neither flag ends
        // right after the time.
        return ((TextView)row.findViewById(R.id.txtName)).getText() + "|" + ((TextView)row.findViewById(R.id.txtSms)).getText()
                + "|" + ((TextView)row.findViewById(R.id.txtTime)).getText()
                + (row.findViewById(R.id.txtDraft).getVisibility() == View.VISIBLE ? "|draft" : "")
                + (row.findViewById(R.id.imgUnRead).getVisibility() == View.VISIBLE ? "|unread" : "");
    }

    private static int count(String where)
    {
        // A null where counts every row in the provider.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://sms"), null, where, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void listsConversationsNewestFirstAndRefreshes()
    {
        contact("Alice", "5551001");
        sms("inbox", "5551001", "hello", 1000);
        sms("sent", "5551001", "hi Alice", 2000);
        sms("inbox", "5552002", "from Bob", 3000);
        ContentValues draft = new ContentValues();
        draft.put("address", "5553003");
        draft.put("body", "unsent words");
        draft.put("type", 3);
        draft.put("date", 500);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms"), draft);
        ActivityThreadList list = threadList();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.threadItems.size());
        // Row 0 is a fixed new-message entry, so the four items are that entry plus three
        // conversations, newest first by latest message: 5552002 at 3000, Alice at 2000, then the
        // draft at 500. Alice's name comes from the contact and (2) counts her two messages; dates
        // a few seconds after the epoch show as 01-01.
        assertEquals("New message|Write a new message|", row(list, 0));
        assertEquals("5552002|from Bob|01-01|unread", row(list, 1));
        assertEquals("Alice(2)|hi Alice|01-01|unread", row(list, 2));
        assertEquals("5553003|unsent words|01-01|draft", row(list, 3));

        sms("inbox", "5553003", "new one", System.currentTimeMillis());
        // The refresh broadcast keeps the count at four while 5553003's draft and new message
        // merge into one conversation, which moves up to row 1 with the new body.
        list.sendBroadcast(new Intent("com.dortarex.MobiMessage.SMS_SYSUPDATE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.threadItems.size());
        assertTrue(row(list, 1).startsWith("5553003(2)|new one|"));
    }

    @Test
    public void pagesLoadOnlyNewRows()
    {
        // 25 different senders give 25 conversations, with text 0 the oldest.
        for (int i = 0; i < 25; i++)
            sms("inbox", "55500" + (10 + i), "text " + i, 1000 + i);
        ActivityThreadList list = threadList();
        // The first page holds 20 conversations plus the fixed entry.
        assertEquals(21, list.threadItems.size());
        // Asking for more appends the 5 remaining conversations, so the oldest, text 0, lands last
        // at row 25.
        list.sendBroadcast(new Intent("com.dortarex.MobiMessage.GETLISTDATA"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(26, list.threadItems.size());
        assertEquals("5550010|text 0|01-01|unread", row(list, 25));
        // A second request finds nothing new and adds no duplicates.
        list.sendBroadcast(new Intent("com.dortarex.MobiMessage.GETLISTDATA"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(26, list.threadItems.size());
    }

    /** Long-presses the row, picks the menu item and, when asked, confirms. */
    private static void action(ActivityThreadList list, int position, int item, boolean confirm)
    {
        ListView view = (ListView)list.findViewById(R.id.listThread);
        // Calls the long-click listener directly with a null view; positions count the fixed
        // entry, so 1 is the newest conversation.
        view.getOnItemLongClickListener().onItemLongClick(view, null, position, position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        if (confirm)
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void conversationActions()
    {
        contact("Alice", "5551001");
        sms("inbox", "5551001", "hello", 1000);
        sms("sent", "5551001", "hi Alice", 2000);
        sms("inbox", "5552002", "buy now", 3000);
        sms("inbox", "5554004", "bye", 4000);
        // Newest first: row 1 is 5554004, row 2 is 5552002 and row 3 is Alice.
        ActivityThreadList list = threadList();
        ShadowActivity shadow = shadowOf(list);

        // Item 0 opens the conversation, passing the contact's name and number.
        action(list, 3, 0, false);
        Intent view = shadow.getNextStartedActivity();
        assertEquals(ActivityMessageList.class.getName(), view.getComponent().getClassName());
        assertEquals("Alice", view.getStringExtra("name"));
        assertEquals("5551001", view.getStringExtra("phone"));
        // Item 1 views a known contact, but for an unknown number offers to insert or edit one.
        action(list, 3, 1, false);
        assertEquals("content://contacts/people/1", shadow.getNextStartedActivity().getDataString());
        action(list, 2, 1, false);
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, shadow.getNextStartedActivity().getAction());

        // Item 2, once confirmed, removes Alice's two messages from the system provider, stores
        // them in box 7 and records her number under entry type 5 with her name.
        action(list, 3, 2, true);
        assertEquals(0, count("address = '5551001'"));
        JunkMessage[] moved = list.smsDatabase.getInboxMessagesByPhone(7, "5551001");
        assertEquals(2, moved.length);
        assertEquals("Alice", list.smsDatabase.getSpecialListEntry("5551001", 5).getName());
        assertEquals(3, list.threadItems.size());

        // Item 3, once confirmed, moves the message to box 5 and adds an entry of type 1 for the
        // number.
        action(list, 2, 3, true);
        assertEquals(0, count("address = '5552002'"));
        assertEquals("buy now", list.smsDatabase.getInboxMessagesByPhone(5, "5552002")[0].smsStr);
        assertNotNull(list.smsDatabase.getSpecialListEntry("5552002", 1));

        // Item 4 on the last conversation empties the provider and leaves only the fixed entry.
        action(list, 1, 4, true);
        assertEquals(0, count(null));
        assertEquals(1, list.threadItems.size());
    }
}
