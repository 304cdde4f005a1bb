/*
 * Drives ActivityJunkMessageList over an SmsStore seeded with two box-5 messages and one box-2
 * message. It checks the rows shown, refresh on SMS_SECUPDATE, the long-press menu, single delete
 * and clear-all, and moving a sender back to the system store. Dialogs are read through
 * ShadowAlertDialog, and press() idles the main looper so the work a button posts has finished
 * before the asserts.
 */
package com.dortarex.MobiMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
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
import org.robolectric.shadows.ShadowAlertDialog;

/** The junk tab. */
@RunWith(RobolectricTestRunner.class)
public class JunkListTest
{
    /**
     * One day in milliseconds, used to date a message before today.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private SmsStore store;
    private ActivityJunkMessageList junk;
    private ListView list;

    @Before
    public void start() throws Exception
    {
        TestHost.start();
        store = RuleScreens.store();
        RuleScreens.contact("李雷", "+8613800138000");
        // Dated three days back, so its time column uses the date pattern instead of the clock.
        store.insertInboxMessage(message(5, "8613800138000", "李雷<+8613800138000>", "Win a prize", System.currentTimeMillis() - 3 * DAY));
        store.insertInboxMessage(message(5, "5551234", "5551234", "Cheap loans today", System.currentTimeMillis()));
        // Box 2, so the junk list must not show it.
        store.insertInboxMessage(message(2, "5559876", "Bob<5559876>", "Not junk", System.currentTimeMillis()));
        junk = Robolectric.buildActivity(ActivityJunkMessageList.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityJunkMessageList.class)).setup().get();
        list = (ListView) junk.findViewById(R.id.JunkMsgList);
    }

    @After
    public void stop()
    {
        store.close();
        TestHost.stop();
    }

    /**
     * fromType is fixed at 5; box, numbers, text and time come from the caller.
     */
    static JunkMessage message(int box, String phone, String label, String text, long date)
    {
        JunkMessage msg = new JunkMessage();
        msg.fromType = 5;
        msg.extBox = box;
        msg.purePhoneStr = phone;
        msg.phoneStr = label;
        msg.smsStr = text;
        msg.timestamp = date;
        return msg;
    }

    /** The addresses of the system SMS store's inbox (type 1). */
    static String systemInbox()
    {
        // Ordered by address, so the result is a stable string of "address:body;" entries.
        Cursor cur = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[] {"address", "body"}, null, null, "address");
        StringBuilder sb = new StringBuilder();
        while (cur.moveToNext())
            sb.append(cur.getString(0)).append(':').append(cur.getString(1)).append(';');
        cur.close();
        return sb.toString();
    }

    static AlertDialog dialog()
    {
        // The latest dialog Robolectric saw, so each helper acts on the newest one.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(int button)
    {
        dialog().getButton(button).performClick();
        // Lets posted work run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String row(int position, int id)
    {
        // Builds a fresh row view from the adapter, so it reflects the adapter's current data.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private void longPress(int position)
    {
        // Calls the listener directly with no view, passing the position as the id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    @Test
    public void listsJunkOpensMessageRefreshesAndLogsOutOnBack()
    {
        // Two of the three messages are in box 5; newest first, so today's message is row 0.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("5551234", row(0, R.id.txtName));
        // A time from today shows as hours:minutes with a trailing space; older ones show as two
        // two-digit fields.
        assertTrue(row(0, R.id.txtTime).matches("\\d{1,2}:\\d\\d "));
        assertEquals("李雷", row(1, R.id.txtName));
        assertEquals("Win a prize", row(1, R.id.txtSms));
        assertTrue(row(1, R.id.txtTime).matches("\\d\\d-\\d\\d"));
        assertEquals(View.GONE, junk.emptyView.getVisibility());

        // Clicking the older row opens the viewer with its pure phone and text.
        list.performItemClick(null, 1, 1);
        Intent view = shadowOf(junk).getNextStartedActivity();
        assertEquals(ActivityViewMessage.class.getName(), view.getComponent().getClassName());
        assertEquals("8613800138000", view.getStringExtra("purePhone"));
        assertEquals("Win a prize", view.getStringExtra("smscontent"));
        Robolectric.buildActivity(ActivityViewMessage.class, view).setup();

        // A newer message plus an SMS_SECUPDATE broadcast make the list reload with that message
        // on top.
        store.insertInboxMessage(message(5, "5550000", "5550000", "New junk", System.currentTimeMillis() + 1000));
        junk.sendBroadcast(new Intent("com.dortarex.MobiMessage.SMS_SECUPDATE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("5550000", row(0, R.id.txtName));

        // Back with LoginType 2 resets it to 0.
        junk.getSharedPreferences("DortaRex_MobiMessage", 0).edit().putInt("LoginType", 2).commit();
        junk.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, junk.getSharedPreferences("DortaRex_MobiMessage", 0).getInt("LoginType", 1));
    }

    @Test
    public void moveToSystemWhitelistsSenderAndRestoresItsJunk()
    {
        BlackListEntry black = new BlackListEntry();
        black.setName("李雷");
        black.setPhone("8613800138000");
        black.setType(1);
        store.insertSpecialListEntry(black);

        // Row 1's menu has six items; item 4 with confirmation moves the sender from the black to
        // the white list and copies the message into the system store.
        longPress(1);
        assertEquals(6, shadowOf(dialog()).getItems().length);
        shadowOf(dialog()).clickOnItem(4);
        press(DialogInterface.BUTTON_POSITIVE);

        BlackListEntry white = store.getSpecialListEntry("8613800138000", 2);
        assertEquals("李雷", white.getName());
        assertNull(store.getSpecialListEntry("8613800138000", 1));
        assertEquals("8613800138000:Win a prize;", systemInbox());
        assertEquals(1, list.getAdapter().getCount());
        // Only the other junk message is left.
        assertEquals(1, store.getInboxMessagesByPhone(5, "").length);
    }

    @Test
    public void menuFollowsTheSenderAndDeletesAfterConfirm()
    {
        // An unknown sender gets "add to contacts" as item 1; a known one has reply there.
        longPress(0);
        assertEquals(junk.getString(R.string.ADDTO_CONTACTS), shadowOf(dialog()).getItems()[1]);
        shadowOf(dialog()).clickOnItem(1);
        Intent add = shadowOf(junk).getNextStartedActivity();
        assertEquals("android.intent.action.INSERT_OR_EDIT", add.getAction());
        assertEquals("5551234", add.getStringExtra("phone"));
        // For the known sender, item 1 opens ActivityNewMessage with type 2.
        longPress(1);
        shadowOf(dialog()).clickOnItem(1);
        Intent reply = shadowOf(junk).getNextStartedActivity();
        assertEquals(ActivityNewMessage.class.getName(), reply.getComponent().getClassName());
        assertEquals(2, reply.getIntExtra("type", 0));
        assertEquals("8613800138000", reply.getStringExtra("phone"));
        longPress(1);
        // Item 0 dials the sender.
        shadowOf(dialog()).clickOnItem(0);
        assertEquals(Uri.parse("tel:8613800138000"), shadowOf(junk).getNextStartedActivity().getData());
        longPress(1);
        // Item 2 passes the message text as "content".
        shadowOf(dialog()).clickOnItem(2);
        assertEquals("Win a prize", shadowOf(junk).getNextStartedActivity().getStringExtra("content"));
        longPress(1);
        // Item 3 shows a details dialog naming the sender.
        shadowOf(dialog()).clickOnItem(3);
        assertTrue(shadowOf(dialog()).getMessage().toString().contains(junk.getString(R.string.MSG_FROM) + "8613800138000"));

        longPress(0);
        // Item 6 deletes only after the positive button; the negative one leaves both junk
        // messages.
        shadowOf(dialog()).clickOnItem(6);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, store.getInboxMessagesByPhone(5, "").length);
        longPress(0);
        shadowOf(dialog()).clickOnItem(6);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("李雷", row(0, R.id.txtName));
        assertEquals(1, store.getInboxMessagesByPhone(5, "").length);

        // Options item 3 clears box 5 after confirmation; box 2 survives, the empty view appears,
        // and nothing is copied to the system store.
        shadowOf(junk).clickMenuItem(3);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getCount());
        // With an empty phone this returns null, not an empty array, once the box is empty.
        assertNull(store.getInboxMessagesByPhone(5, ""));
        assertNotNull(store.getInboxMessagesByPhone(2, ""));
        assertEquals(View.VISIBLE, junk.emptyView.getVisibility());
        assertFalse(systemInbox().contains("5551234"));
    }
}
