/*
 * Robolectric tests for the secure mailbox tab: the login gate that decides which boxes show, the
 * box list, each box's conversation list and its long-press menu. setUp adds Work with security 1
 * and Home with security 2 beside the boxes the app already has; the tests find them as ids 8 and
 * 9. Each screen is reached as the app reaches it, by building the next activity from the intent
 * the previous one started. The tests then drive clicks and dialogs and read rows through rows(),
 * which flattens each row to its visible text. The static helpers are shared with the conversation
 * tests.
 */
package com.dortarex.MobiMessage;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The login gate of the secure mailbox tab, its boxes and their conversation lists. */
@RunWith(RobolectricTestRunner.class)
public class SecureMailboxTest
{
    /**
     * The main tabbed activity; mailbox() and chooseTab() read its tab host.
     */
    private MobiMessage main;
    private SmsStore store;
    /**
     * The login intent that chooseTab last captured; answer() delivers the result against it, so
     * it must follow a chooseTab call.
     */
    private Intent request;

    @Before
    public void setUp() throws Exception
    {
        // The returned directory is unused here; only the conversation tests serve files from it.
        TestHost.start();
        main = Robolectric.buildActivity(MobiMessage.class).setup().get();
        store = new SmsStore(main, main.getString(R.string.DATABASE_NAME), 1);
        store.open();
        // Each pair is a box name and its security level as text.
        for (String[] box : new String[][] {{"Work", "1"}, {"Home", "2"}})
        {
            BoxInfo info = new BoxInfo();
            info.setBoxName(box[0]);
            info.setSecurity(Integer.parseInt(box[1]));
            store.insertBox(info);
        }
    }

    @After
    public void tearDown()
    {
        store.close();
        TestHost.stop();
    }

    @Test
    public void loginGateShowsTheBoxesOfThePassword()
    {
        // Without a password the mailbox is the guest's: the default box and the security-1 boxes.
        assertEquals(asList("Private", "Secret", "Work"), rows(list(mailbox(), R.id.listThread)));
        // Setting option 6 to 1 and storing MD5 hashes of an admin and a guest password makes the
        // mailbox list nothing until someone logs in.
        store.updateKeyDWOption(6, 1);
        store.updateKeyStrOption(1, ActivityPasswordMng.md5Hex("admin1"));
        store.updateKeyStrOption(2, ActivityPasswordMng.md5Hex("guest1"));
        assertEquals(asList(), rows(list(mailbox(), R.id.listThread)));

        ActivityPasswordMng login = chooseTab();
        // A wrong password shows an error dialog and keeps the login screen open.
        assertEquals(main.getString(R.string.PWD_ERROR), enter(login, "wrong1"));
        assertFalse(login.isFinishing());
        // No dialog means the admin password was accepted.
        assertEquals(null, enter(login, "admin1"));
        answer(login);
        Activity box = mailbox();
        // The admin sees every box, including VIP and Home, whose security is 2.
        assertEquals(asList("Private", "Secret", "VIP", "Work", "Home"), rows(list(box, R.id.listThread)));

        // Back leaves the mailbox logged out; the guest password then shows the security-1 boxes.
        box.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // After Back, a freshly built mailbox lists nothing again.
        assertEquals(asList(), rows(list(mailbox(), R.id.listThread)));
        login = chooseTab();
        enter(login, "guest1");
        answer(login);
        // The guest password yields the same boxes the guest saw before any password existed.
        assertEquals(asList("Private", "Secret", "Work"), rows(list(mailbox(), R.id.listThread)));
    }

    @Test
    public void tappingABoxOpensItsConversations()
    {
        // Bob's message goes to Work (8) and Carol's to box 2, so Work's list shows only Bob.
        store.insertInboxMessage(message(8, 5, 0, "Bob", "5550101", "Meeting at ten", NINE + 5 * 60000));
        store.insertInboxMessage(message(2, 5, 0, "Carol", "5550102", "Private note", NINE));
        Activity box = mailbox();
        ListView boxes = list(box, R.id.listThread);
        // Row 2 of the guest's list is Work.
        click(boxes, 2);
        Intent intent = shadowOf(box).getNextStartedActivity();
        assertEquals(ActivitySecThreadList.class.getName(), intent.getComponent().getClassName());
        assertEquals(8, intent.getIntExtra("boxid", 0));
        // Row 0 of every thread list is the New message row; Bob's time reads 9:05 because the
        // message is NINE plus 5 minutes.
        assertEquals(asList("New message Write a new message", "Bob 9:05 Meeting at ten"),
                rows(list(Robolectric.buildActivity(ActivitySecThreadList.class, intent).setup().get(), R.id.SettingsList)));
    }

    @Test
    public void conversationListShowsOneRowPerSender() throws Exception
    {
        // Bob's read message at 8:59 and unread one at 9:05 merge into one row, Bob(2), which
        // shows the later text and time.
        store.insertInboxMessage(message(8, 5, 1, "Bob", "5550101", "Meeting at ten", NINE - 60000));
        store.insertInboxMessage(message(8, 5, 0, "Bob", "5550101", "Bring the slides", NINE + 5 * 60000));
        store.insertInboxMessage(message(8, 3, 1, "Dave", "5550103", "See you", NINE + 10 * 60000));
        ActivitySecThreadList threads = threads();
        ListView list = list(threads, R.id.SettingsList);
        assertEquals(asList("New message Write a new message", "Bob(2) 9:05 Bring the slides", "Dave Draft 9:10 See you"),
                rows(list));
        // The unread icon shows because one of Bob's messages is unread; Dave's read draft row
        // keeps it gone.
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.imgUnRead).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.imgUnRead).getVisibility());

        // Row 0 opens the compose screen; a message sent from it with an OK result is stored in
        // box 8 under the new number.
        click(list, 0);
        Activity compose = Robolectric.buildActivity(ActivityNewMessage.class, shadowOf(threads).getNextStartedActivity()).setup().get();
        ((EditText) compose.findViewById(R.id.txtPhone)).setText("5550105");
        ((EditText) compose.findViewById(R.id.txtSendSMS)).setText("Welcome");
        compose.findViewById(R.id.btnSend).performClick();
        shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(Activity.RESULT_OK);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Welcome", store.getInboxMessagesByPhone(8, "5550105")[0].smsStr);
        click(list, 2);
        // peekNextStartedActivity leaves the intent queued for assertStarted, which consumes it.
        Intent draft = shadowOf(threads).peekNextStartedActivity();
        // A draft row opens compose with type 3 and its phone and text, and the text lands in the
        // compose field.
        assertStarted(threads, ActivityNewMessage.class, "type", 3, "boxid", 8, "phone", "5550103", "content", "See you");
        assertEquals("See you", ((EditText) Robolectric.buildActivity(ActivityNewMessage.class, draft).setup().get()
                .findViewById(R.id.txtSendSMS)).getText().toString());
        click(list, 1);
        // Bob's row opens his conversation.
        assertStarted(threads, ActivitySecMessageList.class, "name", "Bob", "phone", "5550101", "boxid", 8);

        // Added straight to the store, Eve's message shows only after the update broadcast and a
        // looper run.
        store.insertInboxMessage(message(8, 5, 0, "Eve", "5550104", "Hello", NINE));
        threads.sendBroadcast(new Intent("com.dortarex.MobiMessage.SMS_SECUPDATE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Eve 9:00 Hello", rows(list).get(3));
    }

    @Test
    public void longPressViewsTheConversationOrTheContact()
    {
        store.insertInboxMessage(message(8, 5, 1, "Bob", "5550101", "Meeting at ten", NINE));
        store.insertInboxMessage(message(8, 5, 1, "Dave", "5550103", "See you", NINE));
        // Dave is added as a system contact with the dashed number 555-0103 while the store holds
        // 5550103; the menu below still finds him.
        ContentValues contact = new ContentValues();
        contact.put("display_name", "Dave");
        contact.put("data1", "555-0103");
        main.getContentResolver().insert(Uri.parse("content://com.android.contacts/data/phones"), contact);
        ActivitySecThreadList threads = threads();
        ListView list = list(threads, R.id.SettingsList);

        // Bob, not a contact, gets Add to contacts; item 0 opens his conversation.
        assertEquals(asList("View messages", "Add to contacts", "Remove from VIP list", "Move to another box", "Delete"),
                longPress(list, 1, 0));
        assertStarted(threads, ActivitySecMessageList.class, "name", "Bob", "phone", "5550101", "boxid", 8);
        // Add to contacts starts an insert-or-edit intent carrying his phone.
        longPress(list, 1, 1);
        Intent add = shadowOf(threads).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, add.getAction());
        assertEquals("5550101", add.getStringExtra("phone"));
        // For Dave, item 1 reads View contact and opens the contact's URI.
        assertEquals("View contact", longPress(list, 2, 1).get(1));
        Intent view = shadowOf(threads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://contacts/people/1", view.getDataString());
    }

    @Test
    public void longPressMovesOrDeletesTheConversation()
    {
        // Bob gets one message of each fromType: received 5, sent 2, draft 3, failed 4.
        store.insertInboxMessage(message(8, 5, 1, "Bob", "5550101", "Meeting at ten", NINE));
        store.insertInboxMessage(message(8, 2, 1, "Bob", "5550101", "Fine", NINE + 60000));
        store.insertInboxMessage(message(8, 3, 1, "Bob", "5550101", "Call me", NINE + 2 * 60000));
        store.insertInboxMessage(message(8, 4, 1, "Bob", "5550101", "Late", NINE + 3 * 60000));
        store.insertInboxMessage(message(8, 5, 1, "Dave", "5550103", "See you", NINE));
        store.insertInboxMessage(message(8, 5, 1, "Eve", "5550104", "Hello", NINE));
        // Both senders go on the VIP list (type 5) for box 8; the same entry object is inserted
        // twice with a different name and phone each time.
        BlackListEntry vip = new BlackListEntry();
        vip.setType(5);
        vip.setName("Dave");
        vip.setPhone("5550103");
        vip.setExtBox(8);
        store.insertSpecialListEntry(vip);
        vip.setName("Bob");
        vip.setPhone("5550101");
        store.insertSpecialListEntry(vip);
        ActivitySecThreadList threads = threads();
        ListView list = list(threads, R.id.SettingsList);

        // To the system SMS: received messages to its inbox, sent ones to its sent box, a draft
        // and an unsent one to its drafts and failed; the sender leaves the VIP list, so his
        // next SMS stays in the system.
        longPress(list, 1, 2);
        // Item 2 moves Bob's conversation to the system SMS once the confirmation is accepted.
        assertEquals(main.getString(R.string.MOVE_MESSAGE_TO_SYSTEM), confirm(true));
        // The mapping checked here: fromType 5 goes to system type 1, 2 to 2, 3 to 3, and 4 to 5.
        assertEquals(asList("5550101 Meeting at ten"), sms(1));
        assertEquals(asList("5550101 Fine"), sms(2));
        assertEquals(asList("5550101 Call me"), sms(3));
        assertEquals(asList("5550101 Late"), sms(5));
        // The store returns null, not an empty array, when no message matches.
        assertEquals(null, store.getInboxMessagesByPhone(8, "5550101"));
        assertEquals(null, store.getSpecialListEntry("5550101", 5));
        // New message, Dave and Eve remain.
        assertEquals(3, list.getAdapter().getCount());

        // To another box: every box but this one is offered.
        longPress(list, 1, 3);
        // Item 3 starts the move screen with Dave's phone and the source box.
        Intent intent = shadowOf(threads).getNextStartedActivity();
        assertEquals("5550103", intent.getStringExtra("strPhone"));
        assertEquals(8, intent.getIntExtra("m_iExtBoxID", 0));
        ActivitySecMsgMove move = Robolectric.buildActivity(ActivitySecMsgMove.class, intent).setup().get();
        ListView boxes = list(move, R.id.listThread);
        // Work is left out of the targets, which puts Home at index 3.
        assertEquals(asList("Private", "Secret", "VIP", "Home"), rows(boxes));
        click(boxes, 3);
        // The confirmation names the chosen box.
        assertTrue(confirm(true).contains("Home"));
        // Both the VIP entry and Dave's messages now carry Home's id, 9.
        assertEquals(9, store.getSpecialListEntry("5550103", 5).getExtBox());
        assertEquals(9, store.getInboxMessagesByPhone(-1, "5550103")[0].extBox);
        // After the move, the app goes back to the main activity.
        assertEquals(MobiMessage.class.getName(), shadowOf(move).getNextStartedActivity().getComponent().getClassName());

        // Delete all, only after the confirmation.
        threads = threads();
        list = list(threads, R.id.SettingsList);
        longPress(list, 1, 4);
        // Cancel leaves both rows, New message and Eve.
        assertEquals(main.getString(R.string.DELETE_ALL_SMS), confirm(false));
        assertEquals(2, list.getAdapter().getCount());
        longPress(list, 1, 4);
        // OK deletes Eve's messages from the store and her row from the list.
        confirm(true);
        assertEquals(null, store.getInboxMessagesByPhone(8, "5550104"));
        assertEquals(1, list.getAdapter().getCount());
    }

    /** Today at 9:00. */
    private static final long NINE = today();

    /**
     * Builds today's date at 9:00:00 in the default time zone; milliseconds keep their current
     * value, which leaves the minute-level times in rows unchanged.
     */
    private static long today()
    {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 9);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        return c.getTimeInMillis();
    }

    /** The conversation list of box Work (id 8), opened from the mailbox as the guest. */
    private ActivitySecThreadList threads()
    {
        // This is the guest's mailbox, since no test that calls this sets a password.
        Activity box = mailbox();
        // Row 2 is Work.
        click(list(box, R.id.listThread), 2);
        return Robolectric.buildActivity(ActivitySecThreadList.class, shadowOf(box).getNextStartedActivity()).setup().get();
    }

    /** Long-presses the row and picks the menu item; returns the menu. */
    static List<String> longPress(ListView list, int position, int item)
    {
        // Reset so that the latest dialog is the menu this long-press opens.
        ShadowAlertDialog.reset();
        // Calls the listener directly, using the position as the id too.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        List<String> items = new ArrayList<String>();
        // The items are read before the click, because clicking may open another dialog that then
        // becomes the latest.
        for (CharSequence text : shadowOf(menu).getItems())
            items.add(text.toString());
        // A follow-up dialog opened here is what confirm() or password() then finds as the latest.
        shadowOf(menu).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        return items;
    }

    /** Presses OK or Cancel on the latest dialog; returns its message. */
    static String confirm(boolean ok)
    {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The looper run after the click lets the chosen action finish before the caller checks.
        dialog.getButton(ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the message of the dialog that was clicked, not of any dialog opened afterwards.
        return shadowOf(dialog).getMessage().toString();
    }

    /** The messages of this type in the system SMS provider, as "address body". */
    private List<String> sms(int type)
    {
        List<String> rows = new ArrayList<String>();
        // Queries the system SMS provider, filtered on its type column.
        Cursor cur = main.getContentResolver().query(Uri.parse("content://sms"), new String[] {"address", "body"},
                "type = ?", new String[] {String.valueOf(type)}, null);
        while (cur.moveToNext())
            rows.add(cur.getString(0) + " " + cur.getString(1));
        cur.close();
        return rows;
    }

    /** The next started activity is of this class and carries these extras (name, value, ...). */
    static void assertStarted(Activity from, Class<?> type, Object... extras)
    {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Extras must come in name-value pairs; values are compared with equals, so 8 matches an
        // int extra as an Integer.
        for (int i = 0; i < extras.length; i += 2)
            assertEquals(extras[i].toString(), extras[i + 1], intent.getExtras().get(extras[i].toString()));
    }

    /** The tab's own activity, started from its spec's intent as the tab host does. */
    private Activity mailbox()
    {
        // Tab tag 2 is the secure mailbox.
        String tag = main.getResources().getStringArray(R.array.TAB_TAGS)[2];
        // Takes the intent the tab spec would launch; each call builds a new ActivitySecMailBox,
        // so its list reflects the current store and login state.
        Intent intent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
        return Robolectric.buildActivity(ActivitySecMailBox.class, intent).setup().get();
    }

    /** Chooses the secure mailbox tab and opens the login screen it asks for. */
    private ActivityPasswordMng chooseTab()
    {
        // Switching to tab 0 first makes the switch to tab 2 a real change even when tab 2 was
        // already current.
        main.getTabHost().setCurrentTab(0);
        main.getTabHost().setCurrentTab(2);
        // Choosing the tab while a password is set starts the login screen for a result, with
        // request code 15.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(15, request.requestCode);
        this.request = request.intent;
        return Robolectric.buildActivity(ActivityPasswordMng.class, request.intent).setup().get();
    }

    /** Types the password and presses OK; returns the message of the dialog it shows, if any. */
    private static String enter(ActivityPasswordMng login, String password)
    {
        // Reset so that a stale dialog is not taken for the outcome of this attempt.
        ShadowAlertDialog.reset();
        ((EditText) login.findViewById(R.id.ETinputPWD)).setText(password);
        login.findViewById(R.id.btnOK).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Hands the login screen's result back to the main screen. */
    private void answer(ActivityPasswordMng login)
    {
        // Delivers the login screen's result code and intent to the main activity as the answer to
        // the captured request.
        shadowOf(main).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    /**
     * Builds a message for the given box, with its fromType, read flag, the bare phone, and
     * "name<phone>" as the display form.
     */
    static JunkMessage message(int box, int fromType, int read, String name, String phone, String text, long date)
    {
        JunkMessage msg = new JunkMessage();
        msg.fromType = fromType;
        msg.flagRead = read;
        msg.extBox = box;
        msg.purePhoneStr = phone;
        msg.phoneStr = name + "<" + phone + ">";
        msg.smsStr = text;
        // flagEnc is 1 when the text starts with the prefix CryptoUtil.encrypt output begins with,
        // or contains the link marker; otherwise it is 0.
        msg.flagEnc = text.startsWith("QzMwMDAxM") || text.contains(CryptoUtil.LINK_MARKER) ? 1 : 0;
        msg.timestamp = date;
        return msg;
    }

    static ListView list(Activity activity, int id)
    {
        return (ListView) activity.findViewById(id);
    }

    static void click(ListView list, int position)
    {
        // Clicks through the ListView so the item listener runs with the position as the id, then
        // runs the looper.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What each row shows: the text of its visible text views, joined by spaces. */
    static List<String> rows(ListView list)
    {
        List<String> rows = new ArrayList<String>();
        // getView with no convert view inflates each row fresh, so the row shows the adapter's
        // current data.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(text(list.getAdapter().getView(i, null, list)).trim());
        return rows;
    }

    private static String text(View view)
    {
        // Invisible or gone views add nothing, and neither do their children.
        if (view.getVisibility() != View.VISIBLE)
            return "";
        // Empty text views add nothing; others add their trimmed text plus a space, so a row with
        // Bob(2), 9:05 and Bring the slides becomes "Bob(2) 9:05 Bring the slides " before rows()
        // trims it.
        if (view instanceof TextView)
            return ((TextView) view).length() == 0 ? "" : ((TextView) view).getText().toString().trim() + " ";
        String text = "";
        // Children are visited in order, so the text follows layout order; a view that is neither
        // a text view nor a group adds nothing.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                text += text(((ViewGroup) view).getChildAt(i));
        return text;
    }
}
