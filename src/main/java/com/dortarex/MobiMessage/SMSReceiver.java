package com.dortarex.MobiMessage;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Sorts each incoming SMS by the lists and options the screens keep: a white-listed sender is left
 * to the system, a black-listed sender or a text with a keyword of files/filter goes to the junk
 * box (notification 1110), a VIP goes to its box (notification 1111); anything else is left to the
 * system. Then senders on the reply list get their reply text, and the text is forwarded to the
 * numbers on the forward list. Registered by ServiceSMSListener.
 */
public class SMSReceiver extends BroadcastReceiver
{
    public void onReceive(Context context, Intent intent)
    {
        // Parts of one long message arrive together; their texts are joined.
        Object[] pdus = (Object[])intent.getExtras().get("pdus");
        String address = "";
        String body = "";
        for (int i = 0; i < pdus.length; i++)
        {
            SmsMessage sms = SmsMessage.createFromPdu((byte[])pdus[i], intent.getStringExtra("format"));
            address = sms.getOriginatingAddress();
            body += sms.getMessageBody();
        }
        String purePhone = CryptoUtil.normalizePhone(address);
        if (purePhone == null)
        {
            // A sender name without digits is its own key.
            purePhone = address;
        }
        Log.i("SMSReceive", "from:" + address + " sms:" + body);

        SmsStore store = new SmsStore(context, context.getString(R.string.DATABASE_NAME), 1);
        store.open();
        BlackListEntry entry = null;
        if (isEnabled(store, 2) && store.getSpecialListEntry(purePhone, 2) != null)
        {
            context.sendBroadcast(new Intent("com.dortarex.MobiMessage.SMS_SYSUPDATE"));
        }
        else if (isEnabled(store, 1) && (entry = store.getSpecialListEntry(purePhone, 1)) != null)
        {
            saveJunk(context, store, entry.getName(), address, purePhone, body, 1);
        }
        else if (isEnabled(store, 5) && (entry = store.getSpecialListEntry(purePhone, 5)) != null)
        {
            saveVip(context, store, entry, address, purePhone, body);
        }
        else if (1 == store.getKeyDWOption(7) && hasKeyword(context, body))
        {
            saveJunk(context, store, new CryptoUtil(context).lookupName(purePhone), address, purePhone, body, 3);
        }
        else
        {
            context.sendBroadcast(new Intent("com.dortarex.MobiMessage.SMS_SYSUPDATE"));
        }

        if (isEnabled(store, 7) && (entry = store.getSpecialListEntry(purePhone, 7)) != null)
        {
            sendSms(address, entry.getFakeSms(), context);
        }
        if (isEnabled(store, 6))
        {
            BlackListEntry[] forwards = store.getSpecialListEntries(6);
            for (int i = 0; forwards != null && i < forwards.length; i++)
            {
                new SmsForwardThread(this, forwards[i].getPhone(), body, address, context).start();
            }
        }
        store.close();
    }

    /** Sends the text, split into parts above 70 characters, with no status reports. */
    static void sendSms(String to, String text, Context context)
    {
        SmsManager smsManager = SmsManager.getDefault();
        if (text.length() > 70)
        {
            for (String part : smsManager.divideMessage(text))
            {
                smsManager.sendTextMessage(to, null, part, null, null);
            }
        }
        else
        {
            smsManager.sendTextMessage(to, null, text, null, null);
        }
    }

    /** The Enable value of SpecialOptions row n switches list n on. */
    private static boolean isEnabled(SmsStore store, int n)
    {
        return 1 == store.getSpecialOption(n).getConsistentGlobal();
    }

    /** True when the text holds a keyword of files/filter (lines 2 on; line 1 is the version). */
    private static boolean hasKeyword(Context context, String body)
    {
        boolean found = false;
        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput("filter"), "UTF-8"));
            String line = reader.readLine();
            while (!found && (line = reader.readLine()) != null)
            {
                found = line.trim().length() > 0 && body.indexOf(line.trim()) >= 0;
            }
            reader.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return found;
    }

    /**
     * Stores a received message in the app's Inbox, built like the black list import: fromType 5,
     * unread, phoneStr "name<address>" or just the name.
     */
    private static void saveInbox(SmsStore store, String name, String address, String purePhone,
            String body, int box)
    {
        JunkMessage msg = new JunkMessage();
        msg.fromType = 5;
        msg.flagRead = 0;
        msg.extBox = box;
        msg.purePhoneStr = purePhone;
        msg.smsStr = body;
        msg.flagEnc = (msg.smsStr.indexOf(CryptoUtil.LINK_MARKER) >= 0 || msg.smsStr.startsWith("QzMwMDAxM")) ? 1 : 0;
        msg.timestamp = System.currentTimeMillis();
        msg.phoneStr = purePhone.equals(name) ? name : name + "<" + address + ">";
        store.insertInboxMessage(msg);
    }

    /**
     * Junk from the black list (row 1) or the keyword filter (row 3): kept from the system in the
     * box of that SpecialOptions row.
     */
    private void saveJunk(Context context, SmsStore store, String name, String address, String purePhone,
            String body, int row)
    {
        saveInbox(store, name, address, purePhone, body, store.getSpecialOption(row).getExtBox());
        if (isOrderedBroadcast())
        {
            abortBroadcast();
        }
        Intent open = new Intent(context, MobiMessage.class);
        showNotification(context, 1110, context.getString(R.string.TABNAME2), address, open, 0, null);
        context.sendBroadcast(new Intent("com.dortarex.MobiMessage.SMS_SECUPDATE"));
    }

    /**
     * A VIP message: kept from the system in the entry's box, or in the box of SpecialOptions row
     * 5 when the entry obeys the global rules, which then also give the notification settings.
     */
    private void saveVip(Context context, SmsStore store, BlackListEntry entry, String address,
            String purePhone, String body)
    {
        MobiSettings global = store.getSpecialOption(5);
        boolean obey = 1 == entry.getConsistentGlobal();
        int box = obey ? global.getExtBox() : entry.getExtBox();
        int ntfType = obey ? global.getNtfType() : entry.getNtfType();
        int vibrate = obey ? global.getVibrate() : entry.getVibrate();
        int mute = obey ? global.getMute() : entry.getMute();
        int specSound = obey ? global.getSpecialSound() : entry.getSpecialSound();
        String sound = obey ? global.getReplySound() : entry.getVipSound();
        saveInbox(store, entry.getName(), address, purePhone, body, box);
        if (isOrderedBroadcast())
        {
            abortBroadcast();
        }

        // Consistent with the system: KeyDWOptions 8 (system default) gives vibrate and the default
        // sound; else 3 notify, 1 vibrate, 2 sound and 5 its source (1 the ringtone at
        // KeyStrOptions 3, 0 the recorded sound) stand for the entry's own settings.
        if (1 == (obey ? global.getConsistentSys() : entry.getConsistentSys()))
        {
            if (1 == store.getKeyDWOption(8))
            {
                vibrate = 1;
                mute = 0;
                specSound = 0;
            }
            else
            {
                ntfType = 1 == store.getKeyDWOption(3) ? ntfType : 1;
                vibrate = store.getKeyDWOption(1);
                mute = 1 == store.getKeyDWOption(2) ? 0 : 1;
                specSound = 1;
                sound = 1 == store.getKeyDWOption(5) ? store.getKeyStrOption(3)
                        : "android.resource://" + context.getPackageName() + "/" + R.raw.big;
            }
        }
        int defaults = 1 == vibrate ? Notification.DEFAULT_VIBRATE : 0;
        if (1 == mute)
        {
            sound = null;
        }
        else if (1 != specSound || sound == null || sound.length() == 0)
        {
            defaults |= Notification.DEFAULT_SOUND;
            sound = null;
        }

        // ntftype (R.array.VIP_MSG_NOTIFY): 0 shows the message, 1 no notification, 2 a fake SMS.
        if (1 != ntfType)
        {
            Intent open = new Intent(context, ActivitySecMessageList.class);
            Bundle bundle = new Bundle();
            bundle.putString("name", entry.getName());
            bundle.putString("phone", purePhone);
            bundle.putInt("boxid", box);
            bundle.putBoolean("fakesms", 2 == ntfType);
            open.putExtras(bundle);
            if (2 == ntfType)
            {
                showNotification(context, 1111, obey ? global.getFakeNumber() : entry.getFakeNumber(),
                        obey ? global.getFakeSms() : entry.getFakeSms(), open, defaults, sound);
            }
            else
            {
                showNotification(context, 1111, entry.getName(), body, open, defaults, sound);
            }
        }
        context.sendBroadcast(new Intent("com.dortarex.MobiMessage.SMS_SECUPDATE"));
    }

    private static void showNotification(Context context, int id, String title, String text, Intent open,
            int defaults, String sound)
    {
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setDefaults(defaults)
                .setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT));
        if (sound != null)
        {
            builder.setSound(Uri.parse(sound));
        }
        ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
    }
}
