/*
 * Drives the compose screen and the single-message viewer through Robolectric. Each test seeds the
 * system SMS provider with sms() and the app's own store opened in start(), then reads results
 * back from both. Compose screens are reached the way a user reaches them: compose() taps a
 * thread-list row and builds whatever activity that tap started. radio() then plays the radio's
 * reply by firing the last sent PendingIntent and draining the main looper so the app's receiver
 * runs. Each test gets a fresh TestHost and store, which stop() closes in reverse order.
 */
package com.dortarex.MobiMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;

/** Compose and the message viewer. */
@RunWith(RobolectricTestRunner.class)
public class ComposeTest
{
    /**
     * Opened after TestHost.start() in each setup and closed before TestHost.stop(), so rows
     * written by one test are not read by the next.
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

    private static Context context()
    {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Inserts one row into the system provider, with type in the provider's codes as these tests
     * use them: 1 inbox, 2 sent, 3 draft. Adding type to the current time makes a higher type sort
     * newer even when two calls land in the same millisecond, so an inbox row at now+1 and a draft
     * at now+3 put the draft's thread first.
     */
    private static void sms(int type, String address, String body)
    {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("type", type);
        values.put("date", System.currentTimeMillis() + type);
        context().getContentResolver().insert(Uri.parse("content://sms"), values);
    }

    /** type:address:body of every system message, oldest first. */
    private static String system()
    {
        // Sorting by _id gives insertion order regardless of the date values; trim() drops the
        // space after the last row, and an empty provider yields the empty string.
        Cursor c = context().getContentResolver().query(Uri.parse("content://sms"), new String[] {"type", "address", "body"},
                null, null, "_id");
        String rows = "";
        while (c.moveToNext())
            rows += c.getInt(0) + ":" + c.getString(1) + ":" + c.getString(2) + " ";
        c.close();
        return rows.trim();
    }

    /** Taps the thread list's row and opens the compose screen it starts. */
    private static ActivityNewMessage compose(int row)
    {
        // setup() runs the full lifecycle so the list is filled before the click; row 0 is the
        // list's fixed new-message entry and higher rows are conversations, newest first.
        ActivityThreadList threads = Robolectric.buildActivity(ActivityThreadList.class).setup().get();
        ListView list = (ListView)threads.findViewById(R.id.listThread);
        list.performItemClick(null, row, row);
        // The started intent is consumed here, so it is not returned again by a later
        // getNextStartedActivity() on the list.
        return Robolectric.buildActivity(ActivityNewMessage.class, shadowOf(threads).getNextStartedActivity()).setup().get();
    }

    /** Fires the last sent message's PendingIntent with the radio's result code. */
    private static ShadowSmsManager.TextSmsParams radio(int resultCode) throws Exception
    {
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // send() with a result code hands that code to the receiver as if the radio had reported
        // it; idling the main looper delivers the broadcast before the caller asserts.
        sent.getSentIntent().send(context(), resultCode, null);
        shadowOf(Looper.getMainLooper()).idle();
        return sent;
    }

    private static void back(Activity activity)
    {
        // Calls onKeyDown directly instead of dispatching the key, so only the activity's own Back
        // handling runs.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void draftIsSentRemovedAndTheConversationOpened() throws Exception
    {
        // The draft is inserted last and with the higher type, so it is the newest conversation
        // and row 1 opens a compose screen prefilled from it.
        sms(1, "5551001", "hello");
        sms(3, "5553003", "see you at six");
        ActivityNewMessage compose = compose(1);
        assertEquals("5553003", compose.phoneInput.getText().toString());
        assertEquals("see you at six", compose.contentInput.getText().toString());
        compose.sendButton.performClick();
        assertEquals("5553003", radio(Activity.RESULT_OK).getDestinationAddress());
        // One row remains for 5553003 and its type is 2, so no draft is left beside the sent copy.
        assertEquals("1:5551001:hello 2:5553003:see you at six", system());
        // A successful send opens the recipient's conversation and closes the compose screen.
        Intent open = shadowOf(compose).getNextStartedActivity();
        assertEquals(ActivityMessageList.class.getName(), open.getComponent().getClassName());
        assertEquals("5553003", open.getStringExtra("phone"));
        assertTrue(compose.isFinishing());
    }

    @Test
    public void recipientsAreCheckedAndEachCopyIsStoredUnderItsOwnNumber() throws Exception
    {
        // Entry of type 5 for Bob's number with extension box 6; later in this test his sent copy
        // is found in box 6 instead of in the system provider.
        BlackListEntry vip = new BlackListEntry();
        vip.setType(5);
        vip.setName("Bob");
        vip.setPhone("5552002");
        vip.setExtBox(6);
        store.insertSpecialListEntry(vip);
        // Written before the compose screen is built, so the screen reads LoginType 1 when it is
        // created.
        context().getSharedPreferences("DortaRex_MobiMessage", 0).edit().putInt("LoginType", 1).commit();
        ActivityNewMessage compose = compose(0);
        // Send starts disabled while both inputs are empty.
        assertFalse(compose.sendButton.isEnabled());
        compose.contentInput.setText("lunch?");
        compose.phoneInput.setText("Ann");
        // A bare name with no number is rejected, shown in angle brackets, and the typed text
        // stays for another try.
        compose.sendButton.performClick();
        assertEquals("<Ann>" + context().getString(R.string.INVALID_NUMBER), SettingsTest.message());
        assertEquals("lunch?", compose.contentInput.getText().toString());

        // Recipients are split at commas: the name<number> form yields 5551001, the bad entry is
        // reported with its leading space, and the two valid numbers are still sent.
        compose.phoneInput.setText("Ann<5551001>, 5552002, 12ab");
        compose.sendButton.performClick();
        assertEquals("< 12ab>" + context().getString(R.string.INVALID_NUMBER), SettingsTest.message());
        // Each send's report carries its own recipient; the screen closes after the last one.
        for (int request = CryptoUtil.sentRequests - 2; request < CryptoUtil.sentRequests; request++)
        {
            assertFalse(compose.isFinishing());
            // FLAG_NO_CREATE only looks up a PendingIntent already registered under that request
            // code; the two values from sentRequests-2 up to sentRequests-1 belong to the two
            // sends just made.
            PendingIntent.getBroadcast(context(), request, new Intent("SENT_SMS_ACTION"), PendingIntent.FLAG_NO_CREATE)
                    .send(context(), Activity.RESULT_OK, null);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(compose.isFinishing());
        // Only Ann's copy reaches the system provider; Bob's is stored in box 6 with sent type 2.
        assertEquals("2:5551001:lunch?", system());
        JunkMessage[] copy = store.getInboxMessagesByPhone(6, "5552002");
        assertEquals(1, copy.length);
        assertEquals("lunch?", copy[0].smsStr);
        assertEquals(2, copy[0].fromType);
    }

    @Test
    public void openingAPrefilledComposeLogsNeitherNumberNorText()
    {
        // Extras as a caller passes them: type 3 with a number, body and thread id, all of which
        // the screen takes in on creation.
        Intent prefilled = new Intent(context(), ActivityNewMessage.class).putExtra("type", 3).putExtra("parent", 0)
                .putExtra("phone", "5557007").putExtra("content", "meet at noon").putExtra("threadid", 4);
        Robolectric.buildActivity(ActivityNewMessage.class, prefilled).setup();
        // Uses the log line itself as the failure message when any entry contains the number or
        // the body.
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            assertFalse(item.msg, item.msg.contains("5557007") || item.msg.contains("meet at noon"));
    }

    @Test
    public void backSavesADraftInTheSystemOrInTheSecureBox()
    {
        // Row 0 opens an empty compose screen, whose draft goes to the system provider.
        ActivityNewMessage compose = compose(0);
        compose.phoneInput.setText("5554004");
        compose.contentInput.setText("half written");
        // Back with both fields filled leaves a single draft row of type 3.
        back(compose);
        assertEquals("3:5554004:half written", system());

        // parent 1 with boxid 7 makes Back save into the app's store, box 7, rather than the
        // system provider.
        Intent secure = new Intent(context(), ActivityNewMessage.class).putExtra("type", 0).putExtra("parent", 1)
                .putExtra("phone", "").putExtra("content", "").putExtra("boxid", 7);
        compose = Robolectric.buildActivity(ActivityNewMessage.class, secure).setup().get();
        compose.phoneInput.setText("5555005");
        compose.contentInput.setText("secret draft");
        back(compose);
        JunkMessage[] draft = store.getInboxMessagesByPhone(7, "5555005");
        assertEquals(1, draft.length);
        // fromType 3 marks the stored row as a draft.
        assertEquals(3, draft[0].fromType);
        assertEquals("secret draft", draft[0].smsStr);
    }

    @Test
    public void viewerShowsTheMessageAndRepliesForwardsOrDeletes()
    {
        // Seeds the app store with a message in box 5, which the viewer later deletes from there.
        JunkMessage junk = new JunkMessage();
        junk.fromType = 5;
        junk.extBox = 5;
        junk.purePhoneStr = "5556006";
        junk.phoneStr = "5556006";
        junk.smsStr = "Win a prize";
        junk.timestamp = System.currentTimeMillis();
        store.insertInboxMessage(junk);
        // Reads back the id the store assigned, since the viewer is given it as msgid.
        int id = store.getInboxMessagesByPhone(5, "5556006")[0].id;
        NotificationManager notes = (NotificationManager)context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a notification under id 1110 so the test can check that opening the viewer leaves
        // none showing.
        notes.notify(1110, new Notification());

        Intent intent = new Intent(context(), ActivityViewMessage.class).putExtra("msgid", id).putExtra("phone", "5556006")
                .putExtra("purePhone", "5556006").putExtra("smscontent", "Win a prize").putExtra("msgdate", junk.timestamp);
        ActivityViewMessage view = Robolectric.buildActivity(ActivityViewMessage.class, intent).setup().get();
        assertEquals(context().getString(R.string.MSG_FROM) + "5556006", ((TextView)view.findViewById(R.id.txtPhone)).getText().toString());
        assertEquals("Win a prize", ((TextView)view.findViewById(R.id.txtMsg)).getText().toString());
        // The time text must end with an h:mm or hh:mm clock followed by a space; whatever comes
        // before it is not pinned.
        assertTrue(((TextView)view.findViewById(R.id.txtTime)).getText().toString().matches(".*\\d{1,2}:\\d\\d "));
        assertEquals(0, shadowOf(notes).size());

        // Menu item 1 replies to the sender with type 2, item 2 forwards the body, and item 3 asks
        // before deleting.
        shadowOf(view).clickMenuItem(1);
        Intent reply = shadowOf(view).getNextStartedActivity();
        assertEquals(2, reply.getIntExtra("type", 0));
        assertEquals("5556006", reply.getStringExtra("phone"));
        shadowOf(view).clickMenuItem(2);
        assertEquals("Win a prize", shadowOf(view).getNextStartedActivity().getStringExtra("content"));
        shadowOf(view).clickMenuItem(3);
        // Cancelling the delete prompt leaves the message in the store.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, store.getInboxMessagesByPhone(5, "5556006").length);
        shadowOf(view).clickMenuItem(3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the number has no messages left in box 5 the store returns null rather than an
        // empty array, and the viewer closes after the delete.
        assertNull(store.getInboxMessagesByPhone(5, "5556006"));
        assertTrue(view.isFinishing());
    }
}
