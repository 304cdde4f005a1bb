/*
 * Exercises the conversation screen, ActivityMessageList, opened by tapping a thread-list row,
 * against SMS rows written into the system provider with fixed dates around DAY. It covers reading
 * and draft keeping, replies and their send reports, long-message splitting, and the per-message
 * long-press menu. It also covers encryption: typed replies are locked and unlocked through a
 * password dialog, and received messages are decrypted either from their own text or from a file
 * placed in the directory TestHost.start() returns. rows() reads the provider directly while row()
 * reads what the list shows, so each test can compare stored and displayed state.
 */
package com.dortarex.MobiMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest
{
    /**
     * Calendar months count from zero, so month 2 is March: DAY is 2020-03-15 12:00 local time,
     * and DAY + 60000 shows as 12:01.
     */
    private static final long DAY = new GregorianCalendar(2020, 2, 15, 12, 0).getTimeInMillis();

    /**
     * Directory returned by TestHost.start(); decryptsReceivedMessages writes the file k7 into it
     * for its link to reach.
     */
    private File web;

    @Before
    public void start() throws Exception
    {
        web = TestHost.start();
    }

    @After
    public void stop()
    {
        TestHost.stop();
    }

    private static Context context()
    {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * type follows the provider's codes as these tests use them: 1 received, 2 sent, 3 draft, 5
     * failed.
     */
    private static void sms(int type, String address, String body, long date)
    {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        values.put("type", type);
        context().getContentResolver().insert(Uri.parse("content://sms"), values);
    }

    /** type:body of the thread's rows, newest first, and their read flags. */
    private static String rows(String address)
    {
        // Newest _id first, so a row the app inserts comes first; "*" marks a received row that is
        // still unread, as in "1:other*".
        Cursor c = context().getContentResolver().query(Uri.parse("content://sms"), new String[] {"type", "body", "read"},
                "address = ?", new String[] {address}, "_id DESC");
        String rows = "";
        while (c.moveToNext())
            rows += c.getInt(0) + ":" + c.getString(1) + (c.getInt(0) == 1 && c.getInt(2) == 0 ? "*" : "") + " ";
        c.close();
        return rows.trim();
    }

    /** Taps the thread list's row and opens the conversation it starts. */
    private static ActivityMessageList open(int position)
    {
        // Row 0 of the thread list is its fixed new-message entry, so position 1 is the newest
        // conversation.
        ActivityThreadList threads = Robolectric.buildActivity(ActivityThreadList.class).setup().get();
        ListView view = (ListView)threads.findViewById(R.id.listThread);
        view.performItemClick(null, position, position);
        return Robolectric.buildActivity(ActivityMessageList.class, shadowOf(threads).getNextStartedActivity()).setup().get();
    }

    private static String row(ActivityMessageList list, int position)
    {
        ListView view = (ListView)list.findViewById(R.id.MsgList);
        View row = view.getAdapter().getView(position, null, view);
        // The decrypt and error flags are added only while their views are visible.
        return ((TextView)row.findViewById(R.id.txtName)).getText() + "|" + ((TextView)row.findViewById(R.id.txtSms)).getText()
                + "|" + ((TextView)row.findViewById(R.id.txtTime)).getText()
                + (row.findViewById(R.id.btn_decrypturl).getVisibility() == View.VISIBLE ? "|decrypt" : "")
                + (row.findViewById(R.id.imgSendError).getVisibility() == View.VISIBLE ? "|error" : "");
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readsConversationAndKeepsOneDraft()
    {
        // The draft is the newest row, so 5551001's thread is row 1; the draft is kept out of the
        // message list and put into the input box instead.
        sms(1, "5551001", "hello", DAY);
        sms(2, "5551001", "hi", DAY + 60000);
        sms(3, "5551001", "half written", DAY + 120000);
        sms(1, "5552002", "other", DAY);
        ActivityMessageList list = open(1);
        assertEquals("5551001", list.getTitle());
        assertEquals(2, list.messages.size());
        assertEquals("Me:|hi|2020-03-15 12:01", row(list, 0));
        assertEquals("5551001:|hello|2020-03-15 12:00", row(list, 1));
        assertEquals("half written", list.inputBox.getText().toString());
        // Opening marked hello as read (no star), while the other thread's message stays unread.
        assertEquals("3:half written 2:hi 1:hello", rows("5551001"));
        assertEquals("1:other*", rows("5552002"));

        list.inputBox.setText("half written, now more");
        // Back with changed text rewrites the one draft instead of adding a second, and confirms
        // with a toast.
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("3:half written, now more 2:hi 1:hello", rows("5551001"));
        assertEquals(context().getString(R.string.SMS_SAVEAS_DRAFT), ShadowToast.getTextOfLatestToast());
    }

    /** Fires the last sent message's PendingIntent with the radio's result code. */
    private static void radio(int resultCode) throws Exception
    {
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        sent.getSentIntent().send(context(), resultCode, null);
        // Idling delivers the report to the screen's receiver before the test checks its effects.
        idle();
    }

    @Test
    public void repliesAndStoresTheSendResult() throws Exception
    {
        sms(1, "5551001", "hello", DAY);
        sms(3, "5551001", "see you at six", DAY + 2000);
        sms(1, "5552002", "other", DAY + 1000);
        ActivityMessageList list = open(1);
        // The stored draft becomes the prefilled reply.
        assertEquals("see you at six", list.inputBox.getText().toString());
        list.sendButton.performClick();
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5551001", sent.getDestinationAddress());
        assertEquals("see you at six", sent.getText());
        // Sending empties the input and disables the send button.
        assertEquals("", list.inputBox.getText().toString());
        assertFalse(list.sendButton.isEnabled());
        radio(Activity.RESULT_OK);
        // On OK the draft becomes a sent row and no draft remains; the list still shows two
        // messages.
        assertEquals("2:see you at six 1:hello", rows("5551001"));
        assertEquals(2, list.messages.size());

        list.inputBox.setText("no signal here");
        list.sendButton.performClick();
        // A radio-off report stores the text with type 5 and shows the error icon on its row.
        radio(SmsManager.RESULT_ERROR_RADIO_OFF);
        assertEquals(context().getString(R.string.SEND_MSG_FAILED), ShadowToast.getTextOfLatestToast());
        assertEquals("5:no signal here 2:see you at six 1:hello", rows("5551001"));
        assertTrue(row(list, 0).matches("Me:\\|no signal here\\|.*\\|error"));
    }

    @Test
    public void longRepliesAreSplit() throws Exception
    {
        sms(1, "5551001", "hello", DAY);
        // The radio's SMS service, which splitting asks for the subscription; Robolectric has none.
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms)Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class[] {ISms.class}, (proxy, method, args) -> method.getName().equals("asBinder") ? new Binder()
                        : method.getReturnType() == int.class ? 0
                        : method.getReturnType() == boolean.class ? false : null));
        ShadowServiceManager.setServiceAvailability("isms", true);
        ActivityMessageList list = open(1);
        String text = "";
        // Ten phrases of 10 characters (word0 to word9) and ten of 11 (word10 to word19) make 210
        // characters, more than one 160-character message, so divideMessage returns two parts.
        for (int i = 0; i < 20; i++)
            text += "word" + i + " and ";
        list.inputBox.setText(text);
        list.sendButton.performClick();
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        List<String> parts = SmsManager.getDefault().divideMessage(text);
        assertEquals(2, parts.size());
        // The last recorded send carries the second part and no sent intent.
        assertEquals(parts.get(1), sent.getText());
        assertNull(sent.getSentIntent());
    }

    /** Long-presses the message row and picks the menu item; returns the menu. */
    private static CharSequence[] menu(ActivityMessageList list, int position, int item)
    {
        ListView view = (ListView)list.findViewById(R.id.MsgList);
        // Long-presses with a null view; position 0 is the newest message, here the own reply, and
        // 1 is the received one.
        view.getOnItemLongClickListener().onItemLongClick(view, null, position, position);
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        menu.clickOnItem(item);
        return menu.getItems();
    }

    private static String dialogMessage()
    {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void ok()
    {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void messageActions()
    {
        sms(1, "5551001", "hello", DAY);
        sms(2, "5551001", "hi", DAY + 60000);
        ActivityMessageList list = open(1);
        ShadowActivity shadow = shadowOf(list);
        // A received message has six items: dial, add contact, forward with type 1, reply with
        // type 2 and details, plus a sixth not used here.
        assertEquals(6, menu(list, 1, 0).length);
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:5551001", call.getDataString());
        menu(list, 1, 1);
        assertEquals("5551001", shadow.getNextStartedActivity().getStringExtra("phone"));
        menu(list, 1, 2);
        Intent forward = shadow.getNextStartedActivity();
        assertEquals(ActivityNewMessage.class.getName(), forward.getComponent().getClassName());
        assertEquals("hello", forward.getStringExtra("content"));
        assertEquals(1, forward.getIntExtra("type", 0));
        menu(list, 1, 3);
        Intent compose = shadow.getNextStartedActivity();
        assertEquals("5551001", compose.getStringExtra("phone"));
        assertEquals(2, compose.getIntExtra("type", 0));
        menu(list, 1, 4);
        // Details give the type, the sender and the received time to the minute.
        assertEquals("Type: SMS\nFrom: 5551001\nReceived: 2020-03-15 12:00", dialogMessage());

        // An own message has no add-contact item: the second item forwards.
        assertEquals(5, menu(list, 0, 1).length);
        assertEquals("hi", shadow.getNextStartedActivity().getStringExtra("content"));
        menu(list, 0, 3);
        // For an own message the details read To and Sent instead of From and Received.
        assertEquals("Type: SMS\nTo: 5551001\nSent: 2020-03-15 12:01", dialogMessage());
        // Item 4 deletes after confirmation, leaving only the received message in both the
        // provider and the list.
        menu(list, 0, 4);
        ok();
        assertEquals("1:hello", rows("5551001"));
        assertEquals(1, list.messages.size());
    }

    @Test
    public void encryptsAndDecryptsTheReply()
    {
        sms(1, "5551001", "hello", DAY);
        ActivityMessageList list = open(1);
        list.inputBox.setText("secret plan");
        // Each bad password is refused with its own message and leaves the text untouched: "ab"
        // gets PWD_LENTH_SIX, "ab-12" PWD_NUM_LETTER, and the 33-character one PWD_ERROR.
        String[] prompts = {"ab", "ab-12", "a123456789b123456789c123456789d12"};
        int[] texts = {R.string.PWD_LENTH_SIX, R.string.PWD_NUM_LETTER, R.string.PWD_ERROR};
        for (int i = 0; i < prompts.length; i++)
        {
            list.encryptButton.performClick();
            list.passwordEdit.setText(prompts[i]);
            ok();
            assertEquals(context().getString(texts[i]), dialogMessage());
            assertEquals("secret plan", list.inputBox.getText().toString());
        }
        list.encryptButton.performClick();
        // Six letters and digits are accepted, and the input is replaced by encrypted text.
        list.passwordEdit.setText("abc123");
        ok();
        assertTrue(list.inputBox.getText().toString().startsWith("QzMwMDAxM"));
        // Kept as a draft by Back, it reopens locked, to be decrypted.
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The saved draft makes this thread the newest again, so row 1 reopens it, with the box
        // disabled until the text is decrypted.
        list = open(1);
        assertTrue(list.inputBox.getText().toString().startsWith("QzMwMDAxM"));
        assertFalse(list.inputBox.isEnabled());
        assertEquals("Decrypt", list.encryptButton.getText().toString());

        list.encryptButton.performClick();
        // A wrong password is refused with PWD_ERROR and the text stays locked.
        list.passwordEdit.setText("abc124");
        ok();
        assertEquals(context().getString(R.string.PWD_ERROR), dialogMessage());
        list.encryptButton.performClick();
        list.passwordEdit.setText("abc123");
        ok();
        // The right password restores the plain text, re-enables the input and turns the button
        // back to Encrypt.
        assertEquals("secret plan", list.inputBox.getText().toString());
        assertTrue(list.inputBox.isEnabled());
        assertEquals("Encrypt", list.encryptButton.getText().toString());
    }

    @Test
    public void decryptsReceivedMessages() throws Exception
    {
        // The file holds text encrypted with pw123 and is named after the last segment of the link
        // in the second message.
        Files.write(new File(web, "k7").toPath(), CryptoUtil.encrypt("by the link", "pw123").getBytes());
        sms(1, "5551001", CryptoUtil.encrypt("meet at noon", "pw123"), DAY);
        sms(1, "5551001", "open http://s.shortlink.example/s/k7", DAY + 1000);
        sms(1, "5551001", "plain", DAY + 2000);
        ActivityMessageList list = open(1);
        ListView view = (ListView)list.findViewById(R.id.MsgList);
        // Newest first: row 0 is the plain message and has no decrypt button, row 1 holds the
        // link, and row 2 the encrypted text.
        assertFalse(row(list, 0).endsWith("decrypt"));
        assertTrue(row(list, 1).endsWith("decrypt"));
        // Each click goes through a freshly bound row from getView, so the button is taken from a
        // new row each time.
        view.getAdapter().getView(2, null, view).findViewById(R.id.btn_decrypturl).performClick();
        list.passwordEdit.setText("pw124");
        ok();
        assertEquals(context().getString(R.string.PWD_ERROR), dialogMessage());
        view.getAdapter().getView(2, null, view).findViewById(R.id.btn_decrypturl).performClick();
        list.passwordEdit.setText("pw123");
        ok();
        // The link message's menu gains a seventh item, Decrypt; picking it prompts for the
        // password that opens the linked file.
        assertEquals(context().getString(R.string.DECRYPT), menu(list, 1, 6)[6]);
        list.passwordEdit.setText("pw123");
        ok();
        // Decrypting writes the plain text back into the provider, keeping each row's received
        // type and its order.
        assertEquals("1:plain 1:by the link 1:meet at noon", rows("5551001"));
        // The link row now shows the linked text, and its time, DAY + 1000, shows to the minute as
        // 12:00.
        assertEquals("5551001:|by the link|2020-03-15 12:00", row(list, 1));
    }
}
