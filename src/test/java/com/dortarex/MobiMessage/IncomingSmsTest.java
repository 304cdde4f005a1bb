/*
 * Runs ServiceSMSListener end to end: each test fills SmsStore with list entries and options,
 * delivers SMS through receive(), then reads the outcomes. It checks what reached the system
 * store, what SmsStore's inbox kept, which texts SmsManager sent, and which broadcasts and
 * notifications appeared. The tests use list types 1 black, 2 white, 5 VIP, 6 forward and 7 reply,
 * each switched on or off by its special option. Messages the service passes raise SMS_SYSUPDATE
 * and reach the system receiver; messages it keeps raise SMS_SECUPDATE and never get there.
 */
package com.dortarex.MobiMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Incoming SMS as the phone delivers them: MobiMessage sets up the tables and the filter file and
 * starts ServiceSMSListener; each message is an ordered SMS_RECEIVED broadcast with a 3GPP PDU,
 * seen first by the service's receiver and then by the system messaging app (a receiver below it
 * that writes to the system store).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IncomingSmsTest.SentLog.class)
public class IncomingSmsTest
{
    /**
     * These numbers are in international form, as pdu() expects, since it drops the first
     * character.
     */
    private static final String ANN = "+8613800138000";
    private static final String BOB = "+8613900139000";
    private static final String CARL = "+8613700137000";

    /** Every text SmsManager sent, as "to text" (Robolectric's shadow keeps only the last). */
    private static final List<String> sent = new CopyOnWriteArrayList<String>();

    /**
     * Records each outgoing text into sent and splits long texts locally, so the reply and forward
     * tests can see every part.
     */
    @Implements(SmsManager.class)
    public static class SentLog extends ShadowSmsManager
    {
        /**
         * A manager made under this shadow: the default one may have been made, with another
         * shadow, by an earlier test class in the same sandbox.
         */
        @Implementation
        protected static SmsManager getDefault()
        {
            return SmsManager.getSmsManagerForSubscriptionId(7);
        }

        @Implementation
        @Override
        protected void sendTextMessage(String to, String center, String text, PendingIntent sentIntent,
                PendingIntent deliveryIntent)
        {
            sent.add(to + " " + text);
            // Kept for the test classes that later share this manager through the same sandbox.
            super.sendTextMessage(to, center, text, sentIntent, deliveryIntent);
        }

        /** The platform's split, without the telephony service Robolectric lacks. */
        @Implementation
        protected ArrayList<String> divideMessage(String text)
        {
            // UCS2 text over 70 characters splits into 67-character parts, which
            // listedSendersGetTheirReplyText relies on.
            return SmsMessage.fragmentText(text);
        }
    }

    private Application app;
    /**
     * Kept so a test can destroy the service partway through and check that its receiver has gone.
     */
    private ServiceController<ServiceSMSListener> service;
    private SmsStore store;

    @Before
    public void start() throws Exception
    {
        TestHost.start();
        sent.clear();
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MobiMessage.class).create();
        // The service is built from the intent the activity started, so the activity must be
        // created first.
        service = Robolectric.buildService(ServiceSMSListener.class, shadowOf(app).getNextStartedService()).create();
        // The system messaging app, below the listener's priority.
        IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        filter.setPriority(0);
        app.registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // getMessagesFromIntent gives one SmsMessage per PDU, so a multi-part message
                // lands here as several rows.
                for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent))
                {
                    ContentValues values = new ContentValues();
                    values.put("address", sms.getOriginatingAddress());
                    values.put("body", sms.getMessageBody());
                    context.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
                }
            }
        }, filter);
        // A second connection to the app's database, used to set up entries and read results;
        // stop() closes it.
        store = new SmsStore(app, app.getString(R.string.DATABASE_NAME), 1);
        store.open();
    }

    @After
    public void stop()
    {
        store.close();
        TestHost.stop();
    }

    /** A 3GPP SMS-DELIVER PDU: no SMSC, international sender, UCS2 text. */
    private static byte[] pdu(String from, String text)
    {
        // Drops the leading plus; the 0x91 type byte below marks the number as international.
        String digits = from.substring(1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // No SMSC address, then first octet 0x04: SMS-DELIVER with no more messages waiting.
        out.write(0);
        out.write(4);
        // The address length counts digits, not bytes: 13 for "+8613800138000".
        out.write(digits.length());
        out.write(0x91);
        for (int i = 0; i < digits.length(); i += 2)
            out.write((i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF) << 4 | digits.charAt(i) - '0');
        // Protocol id 0, then data coding 8 for UCS2.
        out.write(0);
        out.write(8);
        // A fixed 7-byte service-centre timestamp.
        out.write(new byte[] {0x42, 0x10, 0x10, 0, 0, 0, 0}, 0, 7);
        byte[] data = text.getBytes(StandardCharsets.UTF_16BE);
        // For UCS2 the length is in octets and written as one byte, so each part must stay within
        // 140 bytes, which is 70 characters.
        out.write(data.length);
        out.write(data, 0, data.length);
        return out.toByteArray();
    }

    /** Delivers the SMS (one PDU per part) and waits for the threads it started. */
    private void receive(String from, String... parts) throws InterruptedException
    {
        Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++)
            pdus[i] = pdu(from, parts[i]);
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        intent.putExtra("pdus", pdus);
        intent.putExtra("format", "3gpp");
        app.sendOrderedBroadcast(intent, null);
        // Runs the ordered broadcast through every receiver on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // Forwards and replies run on SmsForwardThread workers; joining them makes sent complete
        // before the asserts.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof SmsForwardThread)
                thread.join();
    }

    /** A list entry as the list screens build it: name, pure phone, list type. */
    private BlackListEntry entry(int type, String name, String phone)
    {
        BlackListEntry entry = new BlackListEntry();
        entry.setType(type);
        entry.setName(name);
        // Entries are keyed by the normalized number, so "+86 10010" is stored as "+8610010".
        entry.setPhone(CryptoUtil.normalizePhone(phone));
        return entry;
    }

    private void add(int type, String name, String phone)
    {
        store.insertSpecialListEntry(entry(type, name, phone));
    }

    /** Switches list n on or off as its screen's spinner does. */
    private void enable(int n, int on)
    {
        // Here the consistentGlobal flag of list n's special option serves as that list's on/off
        // switch.
        MobiSettings option = store.getSpecialOption(n);
        option.setConsistentGlobal(on);
        store.updateSpecialOption(option);
    }

    /** "address body" of each message in the system store. */
    private List<String> system()
    {
        List<String> rows = new ArrayList<String>();
        Cursor cur = app.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] {"address", "body"},
                null, null, "_id");
        while (cur.moveToNext())
            rows.add(cur.getString(0) + " " + cur.getString(1));
        cur.close();
        return rows;
    }

    /** "extBox fromType phoneStr smsStr" of each message in the app's Inbox, sorted. */
    private List<String> inbox()
    {
        List<String> rows = new ArrayList<String>();
        JunkMessage[] all = store.getAllInboxMessages();
        // The null check makes an empty result count as zero rows.
        for (int i = 0; all != null && i < all.length; i++)
            rows.add(all[i].extBox + " " + all[i].fromType + " " + all[i].phoneStr + " " + all[i].smsStr);
        // Sorting makes the order independent of storage; with extBox first, box 2 rows come
        // before box 6 rows.
        Collections.sort(rows);
        return rows;
    }

    private int broadcasts(String what)
    {
        int n = 0;
        // Counts every broadcast since the test began, not only the latest.
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            if (intent.getAction().equals("com.dortarex.MobiMessage." + what))
                n++;
        return n;
    }

    /**
     * The tests read id 1110 for junk notices and id 1111 for VIP notices.
     */
    private Notification notification(int id)
    {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static String text(Notification n)
    {
        // Joins title and text as "title: text", e.g. "Junk: +8613800138000".
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    @Test
    public void whiteListedSenderIsLeftToTheSystemEvenWhenBlackListed() throws Exception
    {
        // Ann is on both the white (2) and black (1) lists; the white entry wins and her message
        // reaches the system store.
        add(2, "Ann", ANN);
        add(1, "Ann", ANN);
        add(1, "Bob", BOB);
        receive(ANN, "you are a winner");
        receive(BOB, "you are a winner");
        assertEquals(Arrays.asList(ANN + " you are a winner"), system());
        assertEquals(Arrays.asList("5 5 Bob<" + BOB + "> you are a winner"), inbox());
        // One SYSUPDATE, for Ann's passed message; Bob's is kept in box 5 under his entry's name.
        assertEquals(1, broadcasts("SMS_SYSUPDATE"));
    }

    @Test
    public void blackListedSenderGoesToTheJunkBox() throws Exception
    {
        add(1, "Ann", ANN);
        receive(ANN, "Don't miss it");
        receive(BOB, "hi");
        assertEquals(Arrays.asList(BOB + " hi"), system());
        assertEquals(Arrays.asList("5 5 Ann<" + ANN + "> Don't miss it"), inbox());
        // The junk notice, id 1110, names the sender's number.
        assertEquals("Junk: " + ANN, text(notification(1110)));
        assertEquals(1, broadcasts("SMS_SECUPDATE"));
        assertEquals(1, broadcasts("SMS_SYSUPDATE"));
    }

    @Test
    public void vipGoesToItsBoxWithItsOwnOrTheGlobalNotification() throws Exception
    {
        // Option 5 holds the VIP list's global settings: box 6, with its own vibrate and mute
        // instead of the system's.
        MobiSettings global = store.getSpecialOption(5);
        global.setExtBox(6);
        global.setConsistentSys(0);
        global.setVibrate(1);
        global.setMute(1);
        store.updateSpecialOption(global);
        BlackListEntry ann = entry(5, "Ann", ANN);
        // Ann follows those global settings; Bob, with consistentGlobal 0, uses his own box,
        // notification type and sound.
        ann.setConsistentGlobal(1);
        store.insertSpecialListEntry(ann);
        BlackListEntry bob = entry(5, "Bob", BOB);
        bob.setConsistentGlobal(0);
        bob.setExtBox(2);
        bob.setNtfType(0);
        bob.setSpecialSound(1);
        bob.setVipSound("content://media/internal/audio/media/5");
        store.insertSpecialListEntry(bob);

        receive(ANN, "meet at 5");
        Notification n = notification(1111);
        // Ann's notice shows neither her name nor her message: it reads as below, vibrates, has no
        // sound because of mute, and opens box 6 with fakesms set.
        assertEquals("10000: Busy now, will reply later.", text(n));
        assertEquals(Notification.DEFAULT_VIBRATE, n.defaults);
        assertNull(n.sound);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ActivitySecMessageList.class.getName(), open.getComponent().getClassName());
        assertEquals("Ann " + ANN + " 6 true", open.getStringExtra("name") + " " + open.getStringExtra("phone") + " "
                + open.getIntExtra("boxid", 0) + " " + open.getBooleanExtra("fakesms", false));

        receive(BOB, "on my way");
        n = notification(1111);
        // Bob's notice shows sender and text, plays only his own sound with no defaults, and opens
        // box 2 with fakesms false.
        assertEquals("Bob: on my way", text(n));
        assertEquals(0, n.defaults);
        assertEquals(Uri.parse("content://media/internal/audio/media/5"), n.sound);
        open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(2, open.getIntExtra("boxid", 0));
        assertEquals(false, open.getBooleanExtra("fakesms", true));

        // Both messages are kept, each in its own box, none reaches the system store, and each
        // raises one SECUPDATE.
        assertEquals(Arrays.asList("2 5 Bob<" + BOB + "> on my way", "6 5 Ann<" + ANN + "> meet at 5"), inbox());
        assertEquals(0, system().size());
        assertEquals(2, broadcasts("SMS_SECUPDATE"));
    }

    @Test
    public void vipConsistentWithTheSystemTakesTheSystemOptions() throws Exception
    {
        BlackListEntry ann = entry(5, "Ann", ANN);
        ann.setConsistentGlobal(0);
        ann.setExtBox(6);
        ann.setVibrate(1);
        ann.setConsistentSys(1);
        store.insertSpecialListEntry(ann);
        // With consistentSys 1, Ann's own vibrate flag is ignored: key option 1 at 0 and the sound
        // in string option 3 decide, giving no defaults and sound 9.
        store.updateKeyDWOption(1, 0);
        store.updateKeyStrOption(3, "content://media/internal/audio/media/9");
        receive(ANN, "one");
        Notification n = notification(1111);
        assertEquals(0, n.defaults);
        assertEquals(Uri.parse("content://media/internal/audio/media/9"), n.sound);

        // "System default" gives vibrate and the default sound.
        store.updateKeyDWOption(8, 1);
        receive(ANN, "two");
        n = notification(1111);
        assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND, n.defaults);
        assertNull(n.sound);
    }

    @Test
    public void textWithAKeywordOfTheFilterGoesToTheJunkBox() throws Exception
    {
        ContentValues contact = new ContentValues();
        contact.put("display_name", "Ann");
        contact.put("data1", ANN);
        // Ann becomes a contact, so her junk row carries her name while Bob's carries only his
        // number.
        app.getContentResolver().insert(Uri.parse("content://com.android.contacts/data/phones"), contact);
        // Key option 7 is set to 1 here; listsSwitchedOffDoNothing sets it to 0, where no message
        // may be filtered.
        store.updateKeyDWOption(7, 1);
        receive(ANN, "claim your prize");
        receive(BOB, "free gift inside");
        receive(CARL, "lunch at noon");
        // Only Carl's text passes; being a contact does not spare Ann from the keyword filter.
        assertEquals(Arrays.asList(CARL + " lunch at noon"), system());
        assertEquals(Arrays.asList("5 5 " + BOB + " free gift inside", "5 5 Ann<" + ANN + "> claim your prize"), inbox());
        // Both notices share id 1110, so the one left names the later junk sender, Bob.
        assertEquals("Junk: " + BOB, text(notification(1110)));
        assertEquals(2, broadcasts("SMS_SECUPDATE"));
    }

    @Test
    public void otherMessagesAreLeftToTheSystemWhileTheServiceRuns() throws Exception
    {
        receive(ANN, "hello");
        receive(BOB, "hi");
        assertEquals(Arrays.asList(ANN + " hello", BOB + " hi"), system());
        assertEquals(0, inbox().size());
        // Two passed messages give two SYSUPDATEs and no notifications.
        assertEquals(2, broadcasts("SMS_SYSUPDATE"));
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        // Once the service is destroyed its receiver is gone.
        add(1, "Carl", CARL);
        service.destroy();
        receive(CARL, "late");
        // Carl's black entry no longer acts: his message is the third in the system store, and the
        // SYSUPDATE count stays at two.
        assertEquals(3, system().size());
        assertEquals(2, broadcasts("SMS_SYSUPDATE"));
    }

    @Test
    public void listedSendersGetTheirReplyText() throws Exception
    {
        // 80 characters outside the GSM alphabet: two parts.
        String longReply = "\u6211\u5728\u5f00\u8f66\uff0c\u7a0d\u540e\u56de\u7535\u3002".repeat(8);
        BlackListEntry ann = entry(7, "Ann", ANN);
        ann.setFakeSms(longReply);
        store.insertSpecialListEntry(ann);
        BlackListEntry bob = entry(7, "Bob", BOB);
        bob.setFakeSms("In a meeting");
        store.insertSpecialListEntry(bob);
        receive(ANN, "where are you");
        // Each UCS2 part of a multi-part message holds 67 characters, so the 80-character reply
        // splits 67 + 13.
        assertEquals(Arrays.asList(ANN + " " + longReply.substring(0, 67), ANN + " " + longReply.substring(67)), sent);
        sent.clear();
        receive(BOB, "call me");
        receive(CARL, "call me");
        assertEquals(Arrays.asList(BOB + " In a meeting"), sent);
        // Carl is on no list and gets no reply; all three incoming messages still reach the system
        // store.
        assertEquals(3, system().size());
    }

    @Test
    public void everyMessageIsForwardedToEachNumberOfTheForwardList() throws Exception
    {
        add(6, "Home", "10086");
        add(6, "Office", "+86 10010");
        add(1, "Bob", BOB);
        // Two PDUs make one message, which the forward joins and sends as "sender:text".
        receive(ANN, "first part, ", "second part");
        // Bob is black-listed but still forwarded.
        receive(BOB, "spam");
        // Forward threads run concurrently, so sorting fixes the order; "+" sorts before digits.
        Collections.sort(sent);
        assertEquals(Arrays.asList("+8610010 " + ANN + ":first part, second part", "+8610010 " + BOB + ":spam",
                "10086 " + ANN + ":first part, second part", "10086 " + BOB + ":spam"), sent);
    }

    @Test
    public void listsSwitchedOffDoNothing() throws Exception
    {
        // Types 1, 5, 6 and 7 each get Ann and are switched off; key option 7 is cleared as well.
        for (int type : new int[] {1, 5, 6, 7})
        {
            add(type, "Ann", ANN);
            enable(type, 0);
        }
        store.updateKeyDWOption(7, 0);
        receive(ANN, "you are a winner");
        assertEquals(Arrays.asList(ANN + " you are a winner"), system());
        assertEquals(0, inbox().size());
        assertEquals(0, sent.size());
        // With every list off, Ann's message passes untouched: one SYSUPDATE, nothing sent or
        // kept.
        assertEquals(1, broadcasts("SMS_SYSUPDATE"));

        // A white list switched off lets the black list act.
        enable(1, 1);
        add(2, "Ann", ANN);
        enable(2, 0);
        receive(ANN, "again");
        // Ann, now on the active black list and only on a switched-off white list, is kept as
        // junk.
        assertEquals(1, inbox().size());
    }
}
