/*
 * Runs backup and restore of the message box from the settings screen against a real folder under
 * /sdcard. One test checks that a backup file gets a 14-digit name prefix, holds no plain XML,
 * decrypts with the derived key and restores the same rows without logging message text. The other
 * checks that an empty box writes no file and that files not made by backup are refused.
 * mountStorage records what already existed, and removeFiles deletes only files and folders the
 * test created.
 */
package com.dortarex.MobiMessage;

import static com.dortarex.MobiMessage.SettingsTest.chooseItem;
import static com.dortarex.MobiMessage.SettingsTest.click;
import static com.dortarex.MobiMessage.SettingsTest.dialog;
import static com.dortarex.MobiMessage.SettingsTest.message;
import static com.dortarex.MobiMessage.SettingsTest.press;
import static com.dortarex.MobiMessage.SettingsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest
{
    /**
     * The folder backups are written to and whose file names restore offers.
     */
    private static final File FOLDER = new File("/sdcard/dortarex");
    private List<String> before;
    /**
     * Whether /sdcard and the folder existed before the test, so removeFiles removes only what the
     * test made.
     */
    private boolean hadSdcard, hadFolder;
    private ActivityController<ActivitySettings> settings;
    private SmsStore db;

    @Before
    public void mountStorage() throws Exception
    {
        TestHost.start();
        hadSdcard = FOLDER.getParentFile().exists();
        hadFolder = FOLDER.exists();
        before = Arrays.asList(hadFolder ? FOLDER.list() : new String[0]);
        // External storage is reported as mounted for the backup and restore screens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        settings = SettingsTest.settings(1);
        db = settings.get().database;
    }

    /** Removes what the test made under /sdcard. */
    @After
    public void removeFiles()
    {
        TestHost.stop();
        for (File file : FOLDER.exists() ? FOLDER.listFiles() : new File[0])
            if (!before.contains(file.getName()))
                file.delete();
        if (!hadFolder)
            FOLDER.delete();
        if (!hadSdcard)
            FOLDER.getParentFile().delete();
    }

    /** Settings row 4, then backup (0) or restore (1) of the file named; runs the started screen and hands its result back. */
    private void run(int choice, String file)
    {
        click(settings.get().settingsList, 4);
        chooseItem(choice);
        if (file != null)
        {
            // The file is chosen by the position of its name among the dialog's items.
            chooseItem(Arrays.asList(shadowOf(dialog()).getItems()).indexOf(file));
            assertEquals(text(R.string.RESOTRE_PROMPT), message());
            press(DialogInterface.BUTTON_POSITIVE);
        }
        ShadowActivity.IntentForResult request = shadowOf(settings.get()).getNextStartedActivityForResult();
        // Both screens are started for result with request code 18.
        assertEquals(18, request.requestCode);
        Class<? extends Activity> type = choice == 0 ? ActivityBackupSMS.class : ActivityRestoreSMS.class;
        Activity screen = Robolectric.buildActivity(type, request.intent).setup().get();
        // Pausing and resuming around receiveResult follows the lifecycle of returning from a
        // child screen; settings then shows the outcome message that the tests assert.
        settings.pause();
        shadowOf(settings.get()).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settings.resume();
    }

    private static JunkMessage inboxMessage(int box, String phone, String text, long date)
    {
        JunkMessage msg = new JunkMessage();
        msg.extBox = box;
        msg.fromType = 1;
        msg.flagRead = 1;
        // flagEnc is 1 for odd box ids and 0 for even ones, so the messages in boxes 7 and 6 cover
        // both values.
        msg.flagEnc = box % 2;
        msg.purePhoneStr = phone;
        msg.phoneStr = "Bob<" + phone + ">";
        msg.smsStr = text;
        msg.timestamp = date;
        return msg;
    }

    private static String row(JunkMessage m)
    {
        // Joins every field the backup keeps, so restored rows can be compared with the originals
        // as plain strings.
        return m.extBox + "|" + m.fromType + "|" + m.flagRead + "|" + m.flagEnc + "|" + m.purePhoneStr + "|" + m.phoneStr + "|" + m.smsStr + "|" + m.timestamp;
    }

    @Test
    public void inboxIsBackedUpEncryptedAndRestored() throws Exception
    {
        db.insertInboxMessage(inboxMessage(7, "5551", "see you at 8", 1000L));
        db.insertInboxMessage(inboxMessage(6, "5552", "call me", 2000L));
        // The rows are captured in getAllInboxMessages order, which the restored array must match.
        String[] rows = {row(db.getAllInboxMessages()[0]), row(db.getAllInboxMessages()[1])};
        run(0, null);
        assertEquals(text(R.string.OPERATE_SUCCESE), message());
        File[] made = FOLDER.listFiles((dir, name) -> !before.contains(name));
        assertEquals(1, made.length);
        assertTrue(made[0].getName().matches("\\d{14}_mobimessage\\.mobi"));
        String xml = new String(CryptoUtil.decrypt(CryptoUtil.deriveKey("356938035643809".getBytes()), Files.readAllBytes(made[0].toPath())));
        assertTrue(xml.startsWith("<MobiMessages>\n<MessageItem>\n"));
        // Decoding the raw bytes as ISO-8859-1 maps each byte to one character, so a missing root
        // tag shows the file holds no plain XML.
        assertFalse(new String(Files.readAllBytes(made[0].toPath()), "ISO-8859-1").contains("MobiMessages"));

        // Both boxes are emptied, so any rows found afterwards come from the restore.
        db.deleteInboxMessages(-1, 7, "");
        db.deleteInboxMessages(-1, 6, "");
        run(1, made[0].getName());
        assertEquals(text(R.string.OPERATE_SUCCESE), message());
        JunkMessage[] restored = db.getAllInboxMessages();
        assertArrayEquals(rows, new String[] {row(restored[0]), row(restored[1])});
        // No log line may contain a message body.
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            assertFalse(item.msg, item.msg.contains("see you at 8"));
    }

    @Test
    public void emptyInboxAndForeignFilesAreRefused() throws Exception
    {
        run(0, null);
        assertEquals(text(R.string.BACKUP_ERROR_MGS_NULL), message());
        // No file is written when the box is empty.
        assertEquals(before.size(), FOLDER.list().length);

        // One file has the wrong name but plain XML content; the other has the backup suffix but
        // is not encrypted, and both must fail.
        Files.write(new File(FOLDER, "notes.doc").toPath(), "<MobiMessages/>".getBytes());
        Files.write(new File(FOLDER, "other_mobimessage.mobi").toPath(), "not encrypted here".getBytes());
        for (String file : new String[] {"notes.doc", "other_mobimessage.mobi"})
        {
            run(1, file);
            assertEquals(text(R.string.OPERATE_ERROR), message());
        }
        // getAllInboxMessages returns null for an empty box, so neither refused restore added
        // rows.
        assertNull(db.getAllInboxMessages());
    }
}
