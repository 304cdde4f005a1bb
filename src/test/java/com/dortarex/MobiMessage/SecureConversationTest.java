/*
 * Robolectric tests that drive the secure conversation screen against a real SmsStore opened on
 * the main activity's context. Each test seeds Bob's messages into box 2 and opens the
 * conversation through the thread list. It then acts through views, dialogs and broadcasts, and
 * checks both what the screen shows and what the store holds. The helpers follow one pattern:
 * perform a click, run the main looper, then read the latest dialog or toast. The password helper
 * resets the dialog shadow first, so only dialogs opened by the action are seen.
 */
package com.dortarex.MobiMessage;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** A secure conversation, its sends and drafts, the password gate and encrypted messages. */
@RunWith(RobolectricTestRunner.class)
public class SecureConversationTest
{
    private static final String BOB = "5550101";
    /**
     * Directory handed back by TestHost.start; the link test writes a ciphertext file into it
     * under the name its short link ends with.
     */
    private File web;
    private SmsStore store;

    @Before
    public void setUp() throws Exception
    {
        // Paired with TestHost.stop in tearDown, which runs after the store is closed.
        web = TestHost.start();
        // The main activity is built only to supply a context and the database name; the store is
        // opened with version 1.
        Activity main = Robolectric.buildActivity(MobiMessage.class).setup().get();
        store = new SmsStore(main, main.getString(R.string.DATABASE_NAME), 1);
        store.open();
    }

    @After
    public void tearDown()
    {
        store.close();
        TestHost.stop();
    }

    /**
     * Seeds, in time order, a received unread message, a sent one, a failed one and a draft. The
     * draft (type 3) is not listed but loaded into the input, which is why three rows show and the
     * input reads Half-written.
     */
    @Test
    public void conversationListsMarksReadSendsAndKeepsTheDraft() throws Exception
    {
        store.insertInboxMessage(SecureMailboxTest.message(2, 5, 0, "Bob", BOB, "Are you coming?", 1000));
        store.insertInboxMessage(SecureMailboxTest.message(2, 2, 1, "Bob", BOB, "Yes", 2000));
        store.insertInboxMessage(SecureMailboxTest.message(2, 4, 1, "Bob", BOB, "Retry", 3000));
        store.insertInboxMessage(SecureMailboxTest.message(2, 3, 1, "Bob", BOB, "Half-written", 4000));
        ActivitySecMessageList chat = conversation();
        ListView list = SecureMailboxTest.list(chat, R.id.MsgList);
        List<String> rows = SecureMailboxTest.rows(list);
        assertEquals(3, rows.size());
        // The list is newest first: row 0 is the failed message at 3000, shown as the user's own,
        // and row 2 is the received one at 1000.
        assertTrue(rows.get(0), rows.get(0).startsWith("Me:") && rows.get(0).endsWith(" Retry"));
        // Only the failed row shows the send-error icon; the sent row below it keeps it gone.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.imgSendError).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.imgSendError).getVisibility());
        assertTrue(rows.get(2), rows.get(2).startsWith("Bob:") && rows.get(2).endsWith(" Are you coming?"));
        assertEquals("Half-written", input(chat).getText().toString());
        // Opening the conversation marks every one of Bob's messages read, including the one
        // inserted unread.
        for (JunkMessage msg : store.getInboxMessagesByPhone(2, BOB))
            assertEquals(1, msg.flagRead);

        // A send stores the text as sent (2) or, when the radio reports an error, as failed (4).
        send(chat, "On my way", Activity.RESULT_OK);
        // A successful send empties the input.
        assertEquals("", input(chat).getText().toString());
        send(chat, "Running late", SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertEquals(chat.getString(R.string.SEND_MSG_FAILED), ShadowToast.getTextOfLatestToast());
        // Stored newest first, the list no longer holds the Half-written draft after the sends,
        // and both new texts sort above the seeded ones.
        assertEquals(asList("4 Running late", "2 On my way", "4 Retry", "2 Yes", "5 Are you coming?"), stored());
        // Both sends appear in the list without a reload: 3 rows plus 2 make 5.
        assertEquals(5, list.getAdapter().getCount());
        // Inserted behind the screen's back, this message shows only after the update broadcast
        // and a looper run, raising the count from 5 to 6.
        store.insertInboxMessage(SecureMailboxTest.message(2, 5, 0, "Bob", BOB, "Where are you?", 5000));
        chat.sendBroadcast(new Intent("com.dortarex.MobiMessage.SMS_SECUPDATE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, list.getAdapter().getCount());

        // Back keeps the input as the one draft.
        input(chat).setText("Later");
        chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(chat.getString(R.string.SMS_SAVEAS_DRAFT), ShadowToast.getTextOfLatestToast());
        // The draft is stored as type 3 and sorts first; 6 messages plus the draft make 7.
        assertEquals("3 Later", stored().get(0));
        assertEquals(7, stored().size());
        // A freshly opened conversation restores the saved draft into the input.
        assertEquals("Later", input(conversation()).getText().toString());
    }

    @Test
    public void loggedOutConversationAsksForThePassword()
    {
        store.insertInboxMessage(SecureMailboxTest.message(2, 5, 0, "Bob", BOB, "Hi", 1000));
        // Option 6 set to 1 together with an MD5 admin hash under key 1 puts the conversation
        // behind the login screen, as in the mailbox tests.
        store.updateKeyDWOption(6, 1);
        store.updateKeyStrOption(1, ActivityPasswordMng.md5Hex("admin1"));
        ActivitySecMessageList chat = conversation();
        // Logging in with OK returns a result that keeps the conversation open.
        login(chat, R.id.btnOK);
        assertFalse(chat.isFinishing());
        // A second opening asks again, and Cancel finishes it.
        chat = conversation();
        login(chat, R.id.btnCancel);
        assertTrue(chat.isFinishing());

        // Opened from a fake-SMS notification, the conversation shows without asking.
        shadowOf(chat).clearNextStartedActivities();
        // The intent carries fakesms true; with the started-activity queue cleared just above, the
        // null assertion shows no login screen was requested.
        Intent fake = new Intent(RuntimeEnvironment.getApplication(), ActivitySecMessageList.class).putExtra("name", "Bob")
                .putExtra("phone", BOB).putExtra("boxid", 2).putExtra("fakesms", true);
        chat = Robolectric.buildActivity(ActivitySecMessageList.class, fake).setup().get();
        assertEquals(null, shadowOf(chat).getNextStartedActivity());
        // Bob's one message is listed without a login.
        assertEquals(1, SecureMailboxTest.list(chat, R.id.MsgList).getAdapter().getCount());
    }

    /**
     * Encrypts the compose text through the local-password dialog, then decrypts it back with the
     * same button.
     */
    @Test
    public void composeTextIsEncryptedAndDecrypted()
    {
        store.insertInboxMessage(SecureMailboxTest.message(2, 5, 1, "Bob", BOB, "Hi", 1000));
        ActivitySecMessageList chat = conversation();
        Button encrypt = (Button) chat.findViewById(R.id.btnEnc);
        input(chat).setText("Secret plan");
        // A two-letter password and one with a dash each bring their own prompt and leave the text
        // as it was; abc123 brings none.
        assertEquals(chat.getString(R.string.PWD_LENTH_SIX), password(encrypt, "ab"));
        assertEquals(chat.getString(R.string.PWD_NUM_LETTER), password(encrypt, "ab-12"));
        assertEquals(null, password(encrypt, "abc123"));
        String cipher = input(chat).getText().toString();
        // The test treats this prefix as the mark of ciphertext, the same check message() uses to
        // set flagEnc.
        assertTrue(cipher, cipher.startsWith("QzMwMDAxM"));
        // While ciphertext sits in the input, the input is disabled and the button switches to
        // Decrypt.
        assertFalse(input(chat).isEnabled());
        assertEquals(chat.getString(R.string.DECRYPT), encrypt.getText().toString());

        // A wrong password shows the error prompt and leaves the ciphertext untouched.
        assertEquals(chat.getString(R.string.PWD_ERROR), password(encrypt, "zzz999"));
        assertEquals(cipher, input(chat).getText().toString());
        assertEquals(null, password(encrypt, "abc123"));
        // The right password restores the plaintext, re-enables the input and turns the button
        // back to Encrypt.
        assertEquals("Secret plan", input(chat).getText().toString());
        assertTrue(input(chat).isEnabled());
        assertEquals(chat.getString(R.string.ENCRYPT), encrypt.getText().toString());
    }

    @Test
    public void receivedMessageIsDecryptedByItsButtonOrItsMenu()
    {
        // CryptoUtil.encrypt output starts with the prefix message() checks, so both rows are
        // stored with flagEnc 1.
        store.insertInboxMessage(SecureMailboxTest.message(2, 5, 1, "Bob", BOB, CryptoUtil.encrypt("Meet at noon", "abc123"), 1000));
        store.insertInboxMessage(SecureMailboxTest.message(2, 5, 1, "Bob", BOB, CryptoUtil.encrypt("Bring cash", "abc123"), 2000));
        ActivitySecMessageList chat = conversation();
        ListView list = SecureMailboxTest.list(chat, R.id.MsgList);
        // Row 1 is the older message, Meet at noon, because the list is newest first; only
        // encrypted rows show the decrypt button.
        View button = list.getAdapter().getView(1, null, list).findViewById(R.id.btn_decrypturl);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(chat.getString(R.string.PWD_ERROR), password(button, "zzz999"));
        // A failed attempt leaves the stored text encrypted.
        assertTrue(stored().get(1).startsWith("5 QzMwMDAxM"));
        assertEquals(null, password(button, "abc123"));
        // Success writes the plaintext back into the store and clears flagEnc, which hides the
        // row's button on the next getView.
        assertEquals("5 Meet at noon", stored().get(1));
        assertEquals(0, store.getInboxMessagesByPhone(2, BOB)[1].flagEnc);
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.btn_decrypturl).getVisibility());

        // Long-pressing row 0, Bring cash, and choosing item 6 opens the same password dialog;
        // password(null, ...) then fills that already open dialog instead of clicking anything.
        List<String> menu = SecureMailboxTest.longPress(list, 0, 6);
        assertEquals(chat.getString(R.string.DECRYPT), menu.get(6));
        assertEquals(null, password(null, "abc123"));
        assertEquals(asList("5 Bring cash", "5 Meet at noon"), stored());
    }

    @Test
    public void linkIsDecryptedFromTheWebServer() throws Exception
    {
        // The ciphertext is written under k7x, the name the short link ends with, so decrypting
        // the link needs the test host's copy.
        Files.write(new File(web, "k7x").toPath(), CryptoUtil.encrypt("Call me at six", "abc123").getBytes());
        String link = "Encrypted message: http://s.shortlink.example/s/k7x";
        // The same link goes into a received message and a draft; message() sets flagEnc when the
        // text contains CryptoUtil.LINK_MARKER.
        store.insertInboxMessage(SecureMailboxTest.message(2, 5, 1, "Bob", BOB, link, 1000));
        store.insertInboxMessage(SecureMailboxTest.message(2, 3, 1, "Bob", BOB, link, 2000));
        ActivitySecMessageList chat = conversation();
        ListView list = SecureMailboxTest.list(chat, R.id.MsgList);

        // The draft holding the link is decrypted in the input; the received one in the store.
        Button encrypt = (Button) chat.findViewById(R.id.btnEnc);
        // Because the draft loaded into the input holds the link, the button already reads
        // Decrypt.
        assertEquals(chat.getString(R.string.DECRYPT), encrypt.getText().toString());
        assertEquals(chat.getString(R.string.PWD_ERROR), password(encrypt, "zzz999"));
        assertEquals(null, password(encrypt, "abc123"));
        assertEquals("Call me at six", input(chat).getText().toString());
        // Row 0 is the received copy, since the draft is kept out of the list; in stored() it is
        // index 1 because the draft at 2000 is newer.
        assertEquals(null, password(list.getAdapter().getView(0, null, list).findViewById(R.id.btn_decrypturl), "abc123"));
        assertEquals("5 Call me at six", stored().get(1));
    }

    /** Logs in with admin1 on the login screen the conversation asks for, pressing the given button. */
    private static void login(Activity chat, int button)
    {
        // Takes the login request the conversation started for a result and checks that its
        // request code is 16.
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(16, request.requestCode);
        // The login screen is built from that very intent, so its result can be delivered against
        // the request.
        ActivityPasswordMng login = Robolectric.buildActivity(ActivityPasswordMng.class, request.intent).setup().get();
        ((EditText) login.findViewById(R.id.ETinputPWD)).setText("admin1");
        // OK or Cancel sets the login activity's result, which is then handed to the conversation
        // as its activity result.
        login.findViewById(button).performClick();
        shadowOf(chat).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    /**
     * Clicks the view (none: the password dialog is already open), types the password into the
     * dialog it opens and presses OK; returns the message of the prompt that follows, if any.
     */
    private static String password(View view, String password)
    {
        // A null view means the dialog is already showing, so there is no reset, which would lose
        // it.
        if (view != null)
        {
            // Resetting first makes the dialog found below the one this click opens.
            ShadowAlertDialog.reset();
            view.performClick();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_enctype_local_pwd)).setText(password);
        // Reset again so that a dialog seen after OK is a prompt caused by this password; null
        // then means the password was accepted.
        ShadowAlertDialog.reset();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper before looking for a prompt.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        return prompt == null ? null : shadowOf(prompt).getMessage().toString();
    }

    /** Bob's conversation, opened from the conversation list of the default box. */
    private ActivitySecMessageList conversation()
    {
        // Box 2 is the box every seed in this class uses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySecThreadList.class).putExtra("boxid", 2);
        ActivitySecThreadList threads = Robolectric.buildActivity(ActivitySecThreadList.class, intent).setup().get();
        // Row 0 is the New message row, so row 1 is Bob's thread, the only sender seeded here.
        SecureMailboxTest.click(SecureMailboxTest.list(threads, R.id.SettingsList), 1);
        // The conversation is built from the intent the thread list started, with its name, phone
        // and box extras.
        return Robolectric.buildActivity(ActivitySecMessageList.class, shadowOf(threads).getNextStartedActivity()).setup().get();
    }

    private static EditText input(Activity chat)
    {
        return (EditText) chat.findViewById(R.id.txtSendSMS);
    }

    /** Types and sends the text, then has the radio report the result code. */
    private static void send(Activity chat, String text, int result) throws Exception
    {
        input(chat).setText(text);
        chat.findViewById(R.id.btnSend).performClick();
        // Checks that the SMS was handed to the SmsManager shadow with Bob's number and the exact
        // text.
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(BOB, sent.getDestinationAddress());
        assertEquals(text, sent.getText());
        // Fires the sent PendingIntent with the given result code, as the radio would report it.
        sent.getSentIntent().send(result);
        // Lets the result receiver run before the caller checks toasts and the store.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Bob's stored messages in the default box, newest first, as "fromType text". */
    private List<String> stored()
    {
        List<String> rows = new ArrayList<String>();
        // The store returns messages newest first; each row is the fromType, a space, then the
        // text, for example "4 Retry".
        for (JunkMessage msg : store.getInboxMessagesByPhone(2, BOB))
            rows.add(msg.fromType + " " + msg.smsStr);
        return rows;
    }
}
