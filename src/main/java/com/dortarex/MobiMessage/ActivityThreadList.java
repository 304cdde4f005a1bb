package com.dortarex.MobiMessage;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Tab 0: the conversations of the system SMS provider, newest first, after a fixed "new message"
 * row at position 0. Rows come a page at a time when the adapter asks (GETLISTDATA), and the list
 * is read again on SMS_SYSUPDATE and on every resume.
 */
public class ActivityThreadList extends Activity
{
    private static final int PAGE_SIZE = 20;

    private ListView listView;

    List threadItems;
    ThreadListAdapter adapter;
    SmsStore smsDatabase;
    /** Conversations shown so far; binding a row near it asks for the next page. */
    int loadedCount = 0;
    /** Rows grouped by address instead of by thread id. Nothing sets it. */
    boolean groupByAddress = false;

    private ThreadListReceiver smsUpdateReceiver = new ThreadListReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.threadlist);
        listView = (ListView)findViewById(R.id.listThread);

        threadItems = new ArrayList();
        smsDatabase = new SmsStore(this, getString(R.string.DATABASE_NAME), 1);
        smsDatabase.open();

        adapter = new ThreadListAdapter(this, getBaseContext(), threadItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ThreadListItemClickListener(this));
        listView.setOnItemLongClickListener(new ThreadListItemLongClickListener(this));

        LinearLayout layout = (LinearLayout)findViewById(R.id.adsLayout);
        AdView adView = new AdView(this, com.google.ads.AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        layout.addView(adView);
        com.google.ads.AdRequest request = new com.google.ads.AdRequest();
        request.a();
        adView.loadAd(request);
    }

    @Override
    protected void onDestroy()
    {
        if(smsDatabase.isOpen())
            smsDatabase.close();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        unregisterReceiver(smsUpdateReceiver);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        IntentFilter filter = new IntentFilter("com.dortarex.MobiMessage.SMS_SYSUPDATE");
        filter.addAction("com.dortarex.MobiMessage.GETLISTDATA");
        registerReceiver(smsUpdateReceiver, filter);
        // The same reload as on SMS_SYSUPDATE.
        new ThreadListRefreshRunnable(smsUpdateReceiver, this).run();
        super.onResume();
    }

    final void reloadThreads(Context context)
    {
        reload(context, "address");
    }

    final void reloadConversations(Context context)
    {
        reload(context, "thread_id");
    }

    /** Starts again from row 0 and the first page, so the newest thread is at position 1. */
    private void reload(Context context, String keyColumn)
    {
        threadItems.clear();
        SettingsInfo thread = new SettingsInfo();
        thread.setId("0");
        thread.setName(getString(R.string.NEW_MESSAGE));
        thread.setCountText("");
        thread.setBody(getString(R.string.CREATE_NEW_MESSAGE));
        threadItems.add(thread);
        loadPage(context, keyColumn);
    }

    static void loadThreadPage(ActivityThreadList activity, Context context)
    {
        activity.loadPage(context, "address");
    }

    static void loadConversationPage(ActivityThreadList activity, Context context)
    {
        activity.loadPage(context, "thread_id");
    }

    /**
     * Appends the next PAGE_SIZE threads after the rows shown. When there are none nothing is
     * notified, since every bind near the end asks again.
     */
    private void loadPage(Context context, String keyColumn)
    {
        List all = readThreads(context, keyColumn);
        loadedCount = threadItems.size() - 1;
        if(all.size() <= loadedCount)
            return;
        threadItems.addAll(all.subList(loadedCount, Math.min(all.size(), loadedCount + PAGE_SIZE)));
        loadedCount = threadItems.size() - 1;
        adapter.notifyDataSetChanged();
    }

    /**
     * One row per value of keyColumn, newest first: id is the thread id, name the contact name
     * (or the number), countText the count text, body the newest text, purePhone the number, date
     * its time (the time only for today), count the count; hasDraft marks a draft and unread an
     * unread received message. A missing provider gives none.
     */
    private List readThreads(Context context, String keyColumn)
    {
        LinkedHashMap threads = new LinkedHashMap();
        Cursor c = context.getContentResolver().query(Uri.parse("content://sms"),
                new String[] {"thread_id", "address", "body", "date", "read", "type"}, null, null, "date DESC");
        if(c == null)
            return new ArrayList();
        CryptoUtil contacts = new CryptoUtil(this);
        SimpleDateFormat dayFormat = new SimpleDateFormat("MMdd", Locale.SIMPLIFIED_CHINESE);
        SimpleDateFormat fullFormat = new SimpleDateFormat(getString(R.string.DATE_FORMAT), Locale.SIMPLIFIED_CHINESE);
        SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm ", Locale.SIMPLIFIED_CHINESE);
        String today = dayFormat.format(new Date());
        while(c.moveToNext())
        {
            String key = c.getString(c.getColumnIndex(keyColumn));
            SettingsInfo thread = (SettingsInfo)threads.get(key);
            if(thread == null)
            {
                thread = new SettingsInfo();
                thread.setId(c.getString(0));
                thread.setPurePhone(c.getString(1));
                thread.setName(contacts.lookupName(c.getString(1)));
                thread.setBody(c.getString(2));
                Date date = new Date(c.getLong(3));
                thread.setDate((today.equals(dayFormat.format(date)) ? timeFormat : fullFormat).format(date));
                threads.put(key, thread);
            }
            thread.setCount(thread.getCount() + 1);
            // As in the secure list, the count text only shows for more than one message.
            thread.setCountText(thread.getCount() > 1 ? "(" + thread.getCount() + ")" : "");
            if(c.getInt(5) == 1 && c.getInt(4) == 0)
                thread.setUnread();
            if(c.getInt(5) == 3)
                thread.setHasDraft(true);
        }
        c.close();
        return new ArrayList(threads.values());
    }

    /**
     * Moves the thread's messages out of the SMS provider into the app's Inbox with extBox (7 the
     * private box, 5 the junk box), stored as SmsStatusReceiver stores messages, and drops the row
     * at position.
     */
    final void moveThreadToInbox(int threadId, int position, int extBox)
    {
        Cursor c = getContentResolver().query(Uri.parse("content://sms"),
                new String[] {"address", "body", "date", "read", "type"}, "thread_id = ?",
                new String[] {String.valueOf(threadId)}, "date ASC");
        if(c == null)
            return;
        String name = ((SettingsInfo)threadItems.get(position)).getName();
        while(c.moveToNext())
        {
            // Provider types 1 received, 3 draft and 5 failed become 5, 3 and 4; the rest are
            // sent (2). Only received messages keep their read flag.
            int type = c.getInt(4);
            JunkMessage msg = new JunkMessage();
            msg.fromType = type == 1 ? 5 : type == 3 ? 3 : type == 5 ? 4 : 2;
            msg.timestamp = c.getLong(2);
            msg.flagRead = type == 1 ? c.getInt(3) : 1;
            msg.extBox = extBox;
            String purePhone = CryptoUtil.normalizePhone(c.getString(0));
            msg.purePhoneStr = purePhone == null ? c.getString(0) : purePhone;
            msg.phoneStr = msg.purePhoneStr.equals(name) ? name : name + "<" + c.getString(0) + ">";
            msg.smsStr = c.getString(1);
            msg.flagEnc = (msg.smsStr.indexOf("http://s.shortlink.example/s/") >= 0
                    || msg.smsStr.startsWith("QzMwMDAxM")) ? 1 : 0;
            smsDatabase.insertInboxMessage(msg);
        }
        c.close();
        deleteThreadById(this, threadId);
        threadItems.remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds the contact to SpecialList listType (5 VIP, 1 black list), built as the VIP screen builds
     * it, unless the number is in that list already.
     */
    static void addToSpecialList(ActivityThreadList activity, String name, String phone, int listType)
    {
        String purePhone = CryptoUtil.normalizePhone(phone);
        if(purePhone == null || activity.smsDatabase.getSpecialListEntry(purePhone, listType) != null)
            return;
        BlackListEntry entry = new BlackListEntry();
        entry.setName(name);
        entry.setPhone(purePhone);
        entry.setType(listType);
        entry.setFakeNumber(activity.getString(R.string.FAKE_NUMBER));
        entry.setFakeSms(activity.getString(R.string.FAKE_SMS));
        activity.smsDatabase.insertSpecialListEntry(entry);
    }

    /** Deletes the thread's messages from the SMS provider; true when there were any. */
    static boolean deleteThreadById(ActivityThreadList activity, int threadId)
    {
        return activity.getContentResolver().delete(Uri.parse("content://sms"), "thread_id = ?",
                new String[] {String.valueOf(threadId)}) > 0;
    }

    static boolean deleteThreadByPhone(ActivityThreadList activity, String phone)
    {
        return activity.getContentResolver().delete(Uri.parse("content://sms"), "address = ?",
                new String[] {phone}) > 0;
    }
}
