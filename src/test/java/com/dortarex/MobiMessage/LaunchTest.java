package com.dortarex.MobiMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

/** The start screen, password creation, the main screen's tabs, menu and activation, and every screen opening. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
    /**
     * Runs before each test so every test starts from the environment TestHost sets up; stop
     * undoes it after each test.
     */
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

    @Test
    public void firstStartCreatesThePasswordAndTheNextStartOpensTheMainScreen()
    {
        // setup() runs create, start and resume, so a first start has already built the tables and
        // the non-empty filter file before any click.
        ActivityDetails details = Robolectric.buildActivity(ActivityDetails.class).setup().get();
        // Opens the database the screen wrote, by its resource name and version 1, so the test can
        // read tables and options directly.
        SmsStore db = new SmsStore(details, details.getString(R.string.DATABASE_NAME), 1);
        db.open();
        for (String table : new String[] {"Box", "Inbox", "KeyDWOptions", "KeyStrOptions", "SpecialList", "SpecialOptions"})
            assertTrue(table, db.tableExists(table));
        assertTrue(new File(details.getFilesDir(), "filter").length() > 0);
        // The start button finishes this screen and starts the password screen with pwdtype 1, the
        // mode that creates a password.
        details.findViewById(R.id.bt_details_start).performClick();
        assertTrue(details.isFinishing());
        Intent create = shadowOf(details).getNextStartedActivity();
        assertEquals(1, create.getIntExtra("pwdtype", 0));
        ActivityPasswordMng pwd = Robolectric.buildActivity(ActivityPasswordMng.class, create).setup().get();
        // Each rejected pair gets its own prompt: a two-character first entry, a two-character
        // second entry, then two entries of equal length that differ.
        assertEquals(pwd.getString(R.string.NEW_PWD_LENTH_SIX), typePassword(pwd, "ab", "abc"));
        assertEquals(pwd.getString(R.string.REINPUT_PWD_LENTH_SIX), typePassword(pwd, "abc", "ab"));
        assertEquals(pwd.getString(R.string.TWO_PWD_INCONSISTENT), typePassword(pwd, "abc", "abd"));
        // Key option 6 holds the password state: 0 before one exists, 1 once it is saved; the next
        // test shows that 2 is treated as a failure.
        assertEquals(0, db.getKeyDWOption(6));
        typePassword(pwd, "abc", "abc");
        assertTrue(pwd.isFinishing());
        assertEquals(1, db.getKeyDWOption(6));
        // The stored value is not the typed text, yet matchesPassword accepts "abc" against it.
        assertFalse("abc".equals(db.getKeyStrOption(1)));
        assertTrue(ActivityPasswordMng.matchesPassword(db.getKeyStrOption(1), "abc"));
        // With option 6 at 1, a new start finishes at once and opens the main screen instead of
        // the password screen.
        details = Robolectric.buildActivity(ActivityDetails.class).setup().get();
        assertTrue(details.isFinishing());
        assertEquals(MobiMessage.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startScreenReportsAnUnknownPasswordState()
    {
        ActivityDetails details = Robolectric.buildActivity(ActivityDetails.class).setup().get();
        SmsStore db = new SmsStore(details, details.getString(R.string.DATABASE_NAME), 1);
        db.open();
        // 2 is neither "no password" nor "password set", so the start screen shows the init-failed
        // dialog, finishes and starts nothing.
        db.updateKeyDWOption(6, 2);
        details = Robolectric.buildActivity(ActivityDetails.class).setup().get();
        assertTrue(details.isFinishing());
        assertEquals(details.getString(R.string.DATABASE_INIT_FAILED), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void mainScreenTabsLoginAndMenu() throws Exception
    {
        MobiMessage main = startMain();
        // Starting the main screen also starts the SMS listener service.
        assertEquals(ServiceSMSListener.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        TabHost host = main.getTabHost();
        // Tab i uses tags[i] together with labels[i], icons[i] and screens[i], so the resource
        // array's order must match these arrays.
        String[] tags = main.getResources().getStringArray(R.array.TAB_TAGS);
        int[] labels = {R.string.TABNAME1, R.string.TABNAME2, R.string.TABNAME3, R.string.TABNAME4};
        int[] icons = {R.drawable.tab1, R.drawable.tab2, R.drawable.tab3, R.drawable.tab4};
        Class<?>[] screens = {ActivityThreadList.class, ActivityJunkMessageList.class, ActivitySecMailBox.class, ActivitySettings.class};
        for (int i = 0; i < 4; i++)
        {
            ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(host).getSpecByTag(tags[i]));
            assertEquals(main.getString(labels[i]), spec.getIndicatorLabel());
            assertEquals(icons[i], shadowOf(spec.getIndicatorIcon()).getCreatedFromResId());
            assertEquals(screens[i].getName(), spec.getContentAsIntent().getComponent().getClassName());
            // Each tab's content intent must also build its screen without error.
            open(spec.getContentAsIntent());
        }

        // secure tab: no login while no password exists
        main.smsDatabase.updateKeyDWOption(6, 0);
        assertNull(chooseSecureTab(main));
        main.smsDatabase.updateKeyDWOption(6, 1);
        // with a password, login for request 15; cancelling it returns to the tab chosen before
        host.setCurrentTab(1);
        ActivityPasswordMng login = login(main, null);
        login.findViewById(R.id.btnCancel).performClick();
        returnResult(main, login);
        assertEquals(1, host.getCurrentTab());
        // the admin password gives 100 and LoginType 1; logged in, the tab opens without a login
        returnResult(main, login(main, "abc"));
        assertEquals(1, main.getSharedPreferences("DortaRex_MobiMessage", 0).getInt("LoginType", 0));
        host.setCurrentTab(0);
        assertNull(chooseSecureTab(main));
        // the guest password (slot 2, created as SettingsPasswordClickListener2 opens the screen) gives 101 and LoginType 2
        typePassword(open(intent(ActivityPasswordMng.class, "opentype", 1, "pwdtype", 2)), "guest", "guest");
        main.getSharedPreferences("DortaRex_MobiMessage", 0).edit().putInt("LoginType", 0).commit(); // logged out
        host.setCurrentTab(0);
        returnResult(main, login(main, "guest"));
        assertEquals(2, main.getSharedPreferences("DortaRex_MobiMessage", 0).getInt("LoginType", 0));

        // Cleared so the next started activity can only come from the menu items below.
        shadowOf(main).clearNextStartedActivities();
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        // Menu item 2 opens the about screen; item 1 finishes the main screen.
        main.onOptionsItemSelected(menu.findItem(2));
        assertEquals(ActivityAbout.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.onOptionsItemSelected(menu.findItem(1));
        assertTrue(main.isFinishing());
    }

    @Test
    public void activationAsksTheServerAndKeepsTheAnswer() throws Exception
    {
        MobiMessage main = startMain();
        // Until activation is stored, resuming the main screen shows the welcome prompt.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.welcomactive), shadowOf(prompt).getMessage());
        // the stand-in server refuses
        press(prompt);
        assertFalse(main.getSharedPreferences("DortaRex_MobiMessage_ACTIVE", 0).getBoolean("isActive", false));
        // a server that says yes activates, and the next resume asks no more
        HttpServer yes = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        yes.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes());
            // The handler answers "yes" only when the request body matches this text exactly, and
            // "no" otherwise.
            byte[] answer = (body.equals("softver=2.8.2") ? "yes" : "no").getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        yes.start();
        // The chosen port is known only after start, so it is set as the http.proxyPort system
        // property before the next main screen is built.
        System.setProperty("http.proxyPort", String.valueOf(yes.getAddress().getPort()));
        // Reset so that getLatestAlertDialog returns the new screen's prompt and not the one
        // pressed earlier.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MobiMessage.class).setup();
        press(ShadowAlertDialog.getLatestAlertDialog());
        yes.stop(0);
        // The preference is read through the first screen, but it shows the second screen's result
        // because both share one application's preferences.
        assertTrue(main.getSharedPreferences("DortaRex_MobiMessage_ACTIVE", 0).getBoolean("isActive", false));
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MobiMessage.class).setup();
        // Once activation is stored, a resume shows no dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noNetworkNoActivationPrompt() throws Exception
    {
        // With no active network, the main screen skips the activation prompt.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The message summary some phones keep beside content://sms; mid is the message's content://sms _id. */
    public static class MessageSummary extends ContentProvider
    {
        /**
         * An in-memory database (create(null)) that lives only as long as this provider instance.
         */
        private SQLiteDatabase db;

        @Override public boolean onCreate()
        {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE summary (_id INTEGER PRIMARY KEY, mid INTEGER, folder_id INTEGER, address TEXT,"
                    + " text_body TEXT, type INTEGER, date INTEGER, read INTEGER)");
            return true;
        }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order)
        {
            // The uri is ignored, so every query reads the single summary table with the caller's
            // columns, filter and order.
            return db.query("summary", columns, where, args, null, null, order);
        }
        /**
         * Returns the uri it was given, not one naming the new row.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { db.insert("summary", null, values); return uri; }
        /**
         * Update and delete change nothing and report 0 rows.
         */
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public String getType(Uri uri) { return null; }
    }

    @Test
    public void resumeCopiesOnlyTheSummaryMessagesMissingFromTheSystemStore()
    {
        Context context = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.authority = "message_summary";
        info.packageName = context.getPackageName();
        info.name = MessageSummary.class.getName();
        // Registering the provider info lets the message_summary authority resolve before
        // setupContentProvider attaches an instance.
        shadowOf(context.getPackageManager()).addOrUpdateProvider(info);
        ContentProvider summary = Robolectric.setupContentProvider(MessageSummary.class, "message_summary");
        RuleScreens.sms("sent", "5551001", "on my way", 1000);   // _id 1, not in the summary
        RuleScreens.sms("inbox", "5552002", "hello", 2000);      // _id 2
        String[][] rows = {{"2", "5552002", "hello"}, {"3", "5553003", "new here"}};
        for (String[] row : rows)
        {
            ContentValues values = new ContentValues();
            values.put("mid", Integer.valueOf(row[0]));
            values.put("folder_id", 1);
            values.put("type", 1);
            values.put("address", row[1]);
            values.put("text_body", row[2]);
            values.put("date", 3000);
            values.put("read", 0);
            summary.insert(Uri.parse("content://message_summary/"), values);
        }
        Robolectric.buildActivity(MobiMessage.class).setup();
        Cursor c = context.getContentResolver().query(Uri.parse("content://sms"), new String[] {"_id", "body"}, null, null, "_id");
        String ids = "";
        while (c.moveToNext())
            ids += c.getInt(0) + ":" + c.getString(1) + " ";
        c.close();
        // Rows 1 and 2 are unchanged, summary mid 2 is not added again, and mid 3 becomes _id 3
        // with its text_body as body.
        assertEquals("1:on my way 2:hello 3:new here ", ids);
    }

    @Test
    public void everyManifestActivityOpensFromItsCallersIntent() throws Exception
    {
        MobiMessage main = startMain();
        // Each intent carries the extras its caller sends, so every screen's create finds the
        // values it reads.
        Intent[] intents = {
            intent(ActivityDetails.class),                                             // launcher
            intent(MobiMessage.class),                                                 // ActivityDetails, RestartMainListener
            intent(ActivityThreadList.class), intent(ActivityJunkMessageList.class),   // MobiMessage's tabs
            intent(ActivitySecMailBox.class), intent(ActivitySettings.class),
            intent(ActivityAbout.class),                                               // MobiMessage's menu
            intent(ActivityAddManually.class, "opentype", 0, "parenttype", 1),         // BlackListMenuClickListener
            intent(ActivityAddManually.class, "opentype", 1, "parenttype", 0, "consistentglobal", 0, "name", "Ann",
                    "phone", "5551", "extbox", 7, "vibrate", 0, "mute", 0, "ntftype", 2, "isfake", 0, "fakenumber", "",
                    "fakesms", "", "sepcsound", 0, "vipsound", "", "consistentsys", 0), // VipItemMenuClickListener
            intent(ActivityBackupSMS.class),                                           // BackupRestoreClickListener
            intent(ActivityBlackListMng.class), intent(ActivityBoxMng.class),          // SettingsItemClickListener
            intent(ActivityForwardMsg.class), intent(ActivityReplyMsg.class), intent(ActivitySystemOptions.class),
            intent(ActivityVIPMng.class), intent(ActivityWhiteListMng.class),
            intent(ActivityContactSelector.class, "iCount", 0),                        // no caller: as ActivityContactsController
            intent(ActivityContactsController.class, "iCount", 0),                     // MenuClickListener
            intent(ActivityCreateOrEditBox.class, "opentype", 0, "boxid", 0, "boxname", "", "security", 0), // ActivityBoxMng
            intent(ActivityMessageList.class, "name", "Ann", "phone", "5551", "threadid", 1), // ThreadListItemClickListener
            intent(ActivityNewMessage.class, "type", 0, "parent", 0, "phone", "", "content", "", "threadid", -1),
            intent(ActivityNewMessage.class, "type", 0, "parent", 1, "phone", "", "content", "", "boxid", 2), // SecThreadItemClickListener
            intent(ActivityPasswordMng.class, "opentype", 3, "pwdtype", 1),            // ActivitySettings
            intent(ActivityRestoreSMS.class, "item", "none.xml"),                      // RestoreSmsItemListener
            intent(ActivitySecMessageList.class, "name", "Ann", "phone", "5551", "boxid", 2), // SecThreadItemClickListener
            intent(ActivitySecMsgMove.class, "strPhone", "5551", "m_iExtBoxID", 2),   // SecThreadMenuListener
            intent(ActivitySecThreadList.class, "boxid", 2),                           // MailBoxItemClickListener
            intent(ActivityVIPSettings.class, "opentype", 1, "specoptionid", 5, "extbox", 2, "vibrate", 0, "mute", 0,
                    "ntftype", 2, "isfake", 0, "fakenumber", "", "fakesms", "", "sepcsound", 0, "vipsound", "",
                    "consistentsys", 0),                                               // VipSettingsClickListener
            intent(ActivityViewMessage.class, "msgid", 1, "phone", "Ann", "purePhone", "5551", "smscontent", "hi",
                    "msgdate", 0L),                                                    // JunkItemClickListener
        };
        // A TreeSet counts screens opened twice, such as the add and new-message screens, once,
        // and makes the order irrelevant.
        Set<String> opened = new TreeSet<>();
        for (Intent intent : intents)
        {
            open(intent);
            opened.add(intent.getComponent().getClassName());
        }
        Set<String> manifest = new TreeSet<>();
        // Collects every activity the package manager lists for this package.
        for (ActivityInfo info : main.getPackageManager().getPackageInfo(main.getPackageName(), PackageManager.GET_ACTIVITIES).activities)
            manifest.add(info.name);
        // Equality means every manifest activity opened without error and no screen outside the
        // manifest was listed.
        assertEquals(manifest, opened);
    }

    /** First start, password "abc" created, next start: the main screen. */
    private static MobiMessage startMain()
    {
        // The first start leads to the password screen; "abc" is created there.
        ActivityDetails details = Robolectric.buildActivity(ActivityDetails.class).setup().get();
        details.findViewById(R.id.bt_details_start).performClick();
        typePassword(open(shadowOf(details).getNextStartedActivity()), "abc", "abc");
        // The second start sees the saved password and starts the main screen, which is built and
        // returned.
        details = Robolectric.buildActivity(ActivityDetails.class).setup().get();
        return (MobiMessage) open(shadowOf(details).getNextStartedActivity());
    }

    /** Types both fields of the create screen, presses OK and returns the prompt it shows, if any. */
    private static String typePassword(Activity pwd, String first, String second)
    {
        // Reset first so that a null latest dialog means this press showed no prompt.
        ShadowAlertDialog.reset();
        ((EditText) pwd.findViewById(R.id.ETnewPWD)).setText(first);
        ((EditText) pwd.findViewById(R.id.ETreinputPWD)).setText(second);
        pwd.findViewById(R.id.btnOK).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when the create screen accepted the pair without a prompt.
        return prompt == null ? null : shadowOf(prompt).getMessage().toString();
    }

    /** Chooses the secure tab and returns the login it asks for, or null. */
    private static ShadowActivity.IntentForResult chooseSecureTab(MobiMessage main)
    {
        // Cleared so the result reflects only what choosing the tab started.
        shadowOf(main).clearNextStartedActivities();
        // Index 2 is the secure mailbox tab, the third entry of the tab screens.
        main.getTabHost().setCurrentTab(2);
        // Null means the tab opened without asking for a login.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** Chooses the secure tab, opens the login it asks for and, given a password, types it and presses OK. */
    private static ActivityPasswordMng login(MobiMessage main, String password)
    {
        ShadowActivity.IntentForResult request = chooseSecureTab(main);
        // The main screen asks for a login with request code 15, and its result handling is keyed
        // to that code.
        assertEquals(15, request.requestCode);
        ActivityPasswordMng login = (ActivityPasswordMng) open(request.intent);
        // With no password the screen is returned untouched, so the caller can press Cancel
        // itself.
        if (password != null)
        {
            ((EditText) login.findViewById(R.id.ETinputPWD)).setText(password);
            login.findViewById(R.id.btnOK).performClick();
        }
        return login;
    }

    private static void press(AlertDialog dialog)
    {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work the click posted, so its effects exist before the test
        // checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void returnResult(MobiMessage main, Activity login)
    {
        // The login's intent is the one the main screen started, which lets receiveResult find
        // request 15 and deliver the login's code and data.
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent)
    {
        try
        {
            // The class comes from the intent's component name, so any screen intent can be built
            // without the caller naming its type.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        }
        catch (ClassNotFoundException e)
        {
            // An unknown class name fails the test as an assertion error instead of a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /** An intent for the screen with the extras given as name, value pairs. */
    private static Intent intent(Class<?> screen, Object... extras)
    {
        // Extras come in name, value pairs, so the count must be even.
        Bundle bundle = new Bundle();
        for (int i = 0; i < extras.length; i += 2)
        {
            // Integers go in as int and Longs as long; any other value is cast to String, so
            // ("msgdate", 0L) is stored as a long and ("name", "Ann") as a string.
            if (extras[i + 1] instanceof Integer)
                bundle.putInt((String) extras[i], (Integer) extras[i + 1]);
            else if (extras[i + 1] instanceof Long)
                bundle.putLong((String) extras[i], (Long) extras[i + 1]);
            else
                bundle.putString((String) extras[i], (String) extras[i + 1]);
        }
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(bundle);
    }
}
