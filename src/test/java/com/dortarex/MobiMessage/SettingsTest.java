/*
 * Robolectric tests of the settings tab and the screens it opens. Around each test the host is
 * started (SMS and contacts providers, the web server set as the JVM's HTTP proxy) and then
 * stopped. Each test builds its screen with settings(loginType), which runs the first start once
 * and then opens ActivitySettings with that login type. The helpers click list rows, read or press
 * the latest AlertDialog, and type into the password screen. Each of them idles the main looper,
 * so dialogs and started activities that were posted exist before the asserts run.
 */
package com.dortarex.MobiMessage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.util.Map;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
    /**
     * Folder the web server serves; the filter test writes reqver.php and filter.txt into it.
     */
    private File web;

    @Before
    public void startHost() throws Exception
    {
        web = TestHost.start();
    }

    @After
    public void stopHost()
    {
        TestHost.stop();
    }

    /** First start (ActivityDetails makes the tables and the filter file), then the Settings tab as loginType. */
    static ActivityController<ActivitySettings> settings(int loginType)
    {
        Robolectric.buildActivity(ActivityDetails.class).setup();
        // LoginType has to be in the preferences before setup, because the row count is already
        // fixed when settings() returns: 11 rows for 1, 7 for 0, 8 for 2.
        RuntimeEnvironment.getApplication().getSharedPreferences("DortaRex_MobiMessage", 0).edit()
                .putInt("LoginType", loginType).commit();
        return Robolectric.buildActivity(ActivitySettings.class).setup();
    }

    static void click(ListView list, int position)
    {
        // The view argument is null and the id comes from the adapter. This is enough for the row
        // listener, which the row tests below show by choosing screens by position alone.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog()
    {
        // This is the newest dialog in the whole process, so message() and press() act on whatever
        // dialog the last click opened.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message()
    {
        return shadowOf(dialog()).getMessage().toString();
    }

    static void press(int button)
    {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void chooseItem(int item)
    {
        // Picks an entry of a list dialog. In the password test, entry 0 leads to the admin
        // password and entry 1 to the guest password.
        shadowOf(dialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(int id)
    {
        // Resolves a string resource, so the asserts compare against the app's own text and not a
        // copied literal.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Row 0 while logged out: the login screen, the password typed, its result handed back as Android does. */
    static Activity login(ActivityController<ActivitySettings> c, String password)
    {
        click(list(c), 0);
        ShadowActivity.IntentForResult request = shadowOf(c.get()).getNextStartedActivityForResult();
        // Row 0 starts the password screen for a result, with request code 17.
        assertEquals(17, request.requestCode);
        // The password screen is built from the request intent, so it sees the extras the settings
        // screen put there.
        Activity pwd = Robolectric.buildActivity(ActivityPasswordMng.class, request.intent).setup().get();
        type(pwd, password);
        // Pausing, delivering the result and resuming follows the order Android uses for
        // onActivityResult. The result code and intent are whatever the password screen holds
        // after OK, including after a rejected password.
        c.pause();
        shadowOf(c.get()).receiveResult(request.intent, shadowOf(pwd).getResultCode(), shadowOf(pwd).getResultIntent());
        c.resume();
        return pwd;
    }

    private static Activity passwordScreen(Activity caller)
    {
        // getNextStartedActivity consumes the oldest start that has not been read yet. Here that
        // is the password screen that a dialog's OK button started.
        return Robolectric.buildActivity(ActivityPasswordMng.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /** Types into the password screen's fields (old, new, repeat, or the login field) and presses OK. */
    private static void type(Activity pwd, String... values)
    {
        // The fields are chosen by argument count: one value fills the login field, two fill new
        // and repeat (create), three fill old, new and repeat (change). For example, type(pwd,
        // "ab", "ab") fills ETnewPWD and ETreinputPWD.
        int[] ids = values.length == 1 ? new int[] {R.id.ETinputPWD}
                : values.length == 2 ? new int[] {R.id.ETnewPWD, R.id.ETreinputPWD}
                : new int[] {R.id.EToldPWD, R.id.ETnewPWD, R.id.ETreinputPWD};
        for (int i = 0; i < ids.length; i++)
            ((EditText) pwd.findViewById(ids[i])).setText(values[i]);
        pwd.findViewById(R.id.btnOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(ActivityController<ActivitySettings> c)
    {
        return c.get().settingsList;
    }

    private static String started(Activity a)
    {
        Intent next = shadowOf(a).getNextStartedActivity();
        // The short class name is relative to the package (".ActivityBoxMng"), so removing dots
        // leaves "ActivityBoxMng". The result is null when the click started nothing.
        return next == null ? null : next.getComponent().getShortClassName().replace(".", "");
    }

    @Test
    public void rowsFollowTheLoginTypeAndOpenTheirScreens()
    {
        ActivityController<ActivitySettings> c = settings(1);
        ListView list = list(c);
        assertEquals(11, list.getAdapter().getCount());
        // The null entries are rows 0, 1 and 4. The loop starts at 2, and row 4 is checked on its
        // own below because it shows a dialog instead of starting a screen.
        String[] screens = {null, null, "ActivityBoxMng", "ActivityVIPMng", null, "ActivityBlackListMng",
                "ActivityWhiteListMng", "ActivitySystemOptions", "ActivityForwardMsg", "ActivityReplyMsg"};
        for (int row = 2; row < screens.length; row++)
        {
            click(list, row);
            assertEquals(screens[row], started(c.get()));
        }
        // Row 4 gives the NO_HAVE_SD message in this environment.
        click(list, 4);
        assertEquals(text(R.string.NO_HAVE_SD), message());

        // When logged out only 7 rows remain and positions shift: the black list is at 1 and reply
        // at 5.
        c = settings(0);
        assertEquals(7, list(c).getAdapter().getCount());
        click(list(c), 1);
        assertEquals("ActivityBlackListMng", started(c.get()));
        click(list(c), 5);
        assertEquals("ActivityReplyMsg", started(c.get()));

        c = settings(2);
        assertEquals(8, list(c).getAdapter().getCount());
        click(list(c), 2);
        assertEquals("ActivityBlackListMng", started(c.get()));
        // For a guest, row 1 starts the password screen with opentype 3 and pwdtype 2.
        click(list(c), 1);
        Intent modify = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(3, modify.getIntExtra("opentype", 0));
        assertEquals(2, modify.getIntExtra("pwdtype", 0));
    }

    @Test
    public void loginAndLogout()
    {
        ActivityController<ActivitySettings> c = settings(0);
        // Row 0 with no admin password stored offers to create one; OK opens the screen in
        // two-field create mode.
        click(list(c), 0);
        assertEquals(text(R.string.NOT_CREATE_ADMIN_PWD), message());
        press(DialogInterface.BUTTON_POSITIVE);
        type(passwordScreen(c.get()), "admin1", "admin1");
        // String option 2 holds the guest password's MD5 hex, which passwordsAreCreatedAndChanged
        // also asserts.
        c.get().database.updateKeyStrOption(2, ActivityPasswordMng.md5Hex("guest1"));

        // A wrong password leaves the login type alone, so there are still 7 rows. Cancel then
        // closes the password screen that stayed open.
        Activity pwd = login(c, "nope");
        assertEquals(text(R.string.PWD_ERROR), message());
        assertEquals(7, list(c).getAdapter().getCount());
        pwd.findViewById(R.id.btnCancel).performClick();

        login(c, "admin1");
        assertEquals(1, c.get().loginType);
        assertEquals(11, list(c).getAdapter().getCount());
        assertEquals(text(R.string.LOGOUT), ((Map) list(c).getAdapter().getItem(0)).get("txtTitle"));
        // Once logged in, row 0 is LOGOUT, and clicking it writes 0 to the preference.
        click(list(c), 0);
        assertEquals(0, loginType());
        assertEquals(7, list(c).getAdapter().getCount());

        login(c, "guest1");
        assertEquals(2, loginType());
        assertEquals(8, list(c).getAdapter().getCount());
        // Back on the settings tab also resets the preference to logged out.
        c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, loginType());
    }

    @Test
    public void passwordsAreCreatedAndChanged()
    {
        ActivityController<ActivitySettings> c = settings(1);
        SmsStore db = c.get().database;
        // Only the admin hash (string option 1) is seeded, so the guest path meets the
        // missing-password prompt.
        db.updateKeyStrOption(1, ActivityPasswordMng.md5Hex("admin1"));
        click(list(c), 1);
        chooseItem(1);
        assertEquals(text(R.string.NOT_CREATE_GUEST_PWD), message());
        press(DialogInterface.BUTTON_POSITIVE);
        Activity pwd = passwordScreen(c.get());
        // The same screen is reused after each rejection: first "ab" is too short (under six),
        // then two different values fail, and the third try creates the password.
        type(pwd, "ab", "ab");
        assertEquals(text(R.string.NEW_PWD_LENTH_SIX), message());
        type(pwd, "guest1", "guest2");
        assertEquals(text(R.string.TWO_PWD_INCONSISTENT), message());
        type(pwd, "guest1", "guest1");
        assertEquals(text(R.string.CREATE_PWD_SUCCESS), ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityPasswordMng.md5Hex("guest1"), db.getKeyStrOption(2));

        click(list(c), 1);
        chooseItem(1);
        pwd = passwordScreen(c.get());
        // When the admin changes an existing guest password, the old-password field is hidden. The
        // empty first value sets it anyway.
        assertEquals(View.GONE, pwd.findViewById(R.id.EToldPWD).getVisibility());
        type(pwd, "", "guest3", "guest3");
        assertEquals(ActivityPasswordMng.md5Hex("guest3"), db.getKeyStrOption(2));

        click(list(c), 1);
        chooseItem(0);
        pwd = passwordScreen(c.get());
        // With a correct old password, mismatched new values give NEW_PWD_INCONSISTENT. A wrong
        // old password with matching new ones gives OLD_PWD_ERROR.
        type(pwd, "admin1", "admin2", "admin3");
        assertEquals(text(R.string.NEW_PWD_INCONSISTENT), message());
        type(pwd, "wrong", "admin2", "admin2");
        assertEquals(text(R.string.OLD_PWD_ERROR), message());
        type(pwd, "admin1", "admin2", "admin2");
        assertEquals(text(R.string.UPDATE_PWD_SUCCESS), ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityPasswordMng.md5Hex("admin2"), db.getKeyStrOption(1));
    }

    @Test
    public void filterUpdateComparesVersionsAndDownloads() throws Exception
    {
        ActivityController<ActivitySettings> c = settings(0);
        File filter = new File(c.get().getFilesDir(), "filter");
        // With the server version set to "1", row 6 reports that there is no update.
        Files.write(new File(web, "reqver.php").toPath(), "1".getBytes());
        click(list(c), 6);
        assertEquals(text(R.string.NO_UPDATE), message());

        Files.write(new File(web, "reqver.php").toPath(), "2\n".getBytes());
        // Version 2 makes row 6 download filter.txt, and its bytes become the local filter file as
        // they are.
        Files.write(new File(web, "filter.txt").toPath(), "2\nlottery\n".getBytes());
        click(list(c), 6);
        assertEquals(text(R.string.UPDATE_OK), message());
        assertEquals("2\nlottery\n", new String(Files.readAllBytes(filter.toPath())));
        // With the local file deleted, the same server version 2 downloads it again.
        filter.delete();
        click(list(c), 6);
        assertEquals("2\nlottery\n", new String(Files.readAllBytes(filter.toPath())));

        // A port that was bound and then closed refuses connections, so pointing the proxy at it
        // turns the next check into NET_ERROR.
        try (ServerSocket closed = new ServerSocket(0))
        {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        click(list(c), 6);
        assertEquals(text(R.string.NET_ERROR), message());
    }

    @Test
    public void aboutShowsFromTheMainMenu()
    {
        Robolectric.buildActivity(ActivityDetails.class).setup();
        Activity main = Robolectric.buildActivity(MobiMessage.class).setup().get();
        // Menu item 2 of the main screen starts ActivityAbout. Its second content child holds the
        // version text.
        shadowOf(main).clickMenuItem(2);
        Activity about = Robolectric.buildActivity(ActivityAbout.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(text(R.string.ABOUT_MOBIMESSAGE), about.getTitle());
        assertEquals(text(R.string.MOBIMESSAGE_SOFTVER), ((TextView) ((ViewGroup) shadowOf(about).getContentView()).getChildAt(1)).getText());
    }

    static int loginType()
    {
        // The default of -1 tells a missing key apart from logged out (0).
        return RuntimeEnvironment.getApplication().getSharedPreferences("DortaRex_MobiMessage", 0).getInt("LoginType", -1);
    }
}
