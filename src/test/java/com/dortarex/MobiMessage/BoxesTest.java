/*
 * Manages message boxes through the box list that settings row 2 opens. The list starts the editor
 * for result; save fills the editor, presses OK and, once the editor has closed, hands its result
 * back with a pause and resume around receiveResult. The tests cover rejected names, creating,
 * editing and deleting a box, and a predefined box whose name field is disabled. Deleting a box
 * also deletes its messages, while messages in other boxes stay.
 */
package com.dortarex.MobiMessage;

import static com.dortarex.MobiMessage.SettingsTest.chooseItem;
import static com.dortarex.MobiMessage.SettingsTest.click;
import static com.dortarex.MobiMessage.SettingsTest.message;
import static com.dortarex.MobiMessage.SettingsTest.press;
import static com.dortarex.MobiMessage.SettingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BoxesTest
{
    private ActivityController<ActivityBoxMng> mng;
    /**
     * Set by editor() and reused by save to match the result to the editor's request.
     */
    private ShadowActivity.IntentForResult request;

    /** Opens the editor the box list started. */
    private ActivityCreateOrEditBox editor()
    {
        request = shadowOf(mng.get()).getNextStartedActivityForResult();
        return Robolectric.buildActivity(ActivityCreateOrEditBox.class, request.intent).setup().get();
    }

    /** Types the name, picks the security item and presses OK; a closed editor hands its result back. */
    private void save(ActivityCreateOrEditBox editor, String name, int security)
    {
        editor.nameEdit.setText(name);
        editor.securitySpinner.setSelection(security);
        editor.findViewById(R.id.btnOK).performClick();
        // Idling the main looper runs posted work, such as prompts or finishing, before the
        // screen's state is read.
        shadowOf(Looper.getMainLooper()).idle();
        // An editor still open showed a prompt, so there is no result to hand back.
        if (!editor.isFinishing())
            return;
        mng.pause();
        shadowOf(mng.get()).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        mng.resume();
    }

    private String row(int position)
    {
        return ((BoxInfo) mng.get().boxes.get(position)).getBoxName();
    }

    private static JunkMessage inboxMessage(int box)
    {
        JunkMessage msg = new JunkMessage();
        msg.extBox = box;
        msg.purePhoneStr = "5550" + box;
        msg.phoneStr = msg.smsStr = "hi";
        return msg;
    }

    @Test
    public void boxesAreCreatedEditedAndDeleted()
    {
        ActivityController<ActivitySettings> settings = SettingsTest.settings(1);
        click(settings.get().settingsList, 2);
        mng = Robolectric.buildActivity(ActivityBoxMng.class, shadowOf(settings.get()).getNextStartedActivity()).setup();
        ListView list = (ListView) mng.get().findViewById(R.id.SettingsList);
        SmsStore db = mng.get().db;
        // Three rows before any box is added; a new box appears as row 3.
        assertEquals(3, list.getAdapter().getCount());

        click(list, 0);
        ActivityCreateOrEditBox editor = editor();
        // A name of only spaces counts as empty, and nine characters exceed the length limit.
        save(editor, "  ", 0);
        assertEquals(text(R.string.BOX_NAME_CANNOT_NULL), message());
        save(editor, "123456789", 0);
        assertEquals(text(R.string.BOX_NAME_LENGTH_LIMIT), message());
        save(editor, " Work ", 1);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Work", row(3));
        BoxInfo work = db.getBoxes(-1)[2];
        // Spinner item 1 is stored as security 2, and item 0 as security 1 in the edit below.
        assertEquals(2, work.getSecurity());

        click(list, 3);
        chooseItem(0);
        editor = editor();
        assertEquals("Work", editor.nameEdit.getText().toString());
        assertEquals(1, editor.securitySpinner.getSelectedItemPosition());
        save(editor, "Home", 0);
        assertEquals("Home", row(3));
        assertEquals("Home", db.getBoxes(-1)[2].getBoxName());
        assertEquals(1, db.getBoxes(-1)[2].getSecurity());

        // One message goes in the new box and one in box 7, to show that deleting removes only the
        // deleted box's messages.
        db.insertInboxMessage(inboxMessage(work.getId()));
        db.insertInboxMessage(inboxMessage(7));
        click(list, 3);
        chooseItem(1);
        // NO keeps the box; YES below deletes it together with its messages.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(4, list.getAdapter().getCount());
        click(list, 3);
        chooseItem(1);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(2, db.getBoxes(-1).length);
        assertNull(db.getInboxMessagesByPhone(work.getId(), ""));
        assertEquals(1, db.getInboxMessagesByPhone(7, "").length);
    }

    @Test
    public void predefinedBoxKeepsItsName()
    {
        SettingsTest.settings(1);
        // The box list is built here without an intent from settings.
        mng = Robolectric.buildActivity(ActivityBoxMng.class).setup();
        click((ListView) mng.get().findViewById(R.id.SettingsList), 1);
        chooseItem(0);
        ActivityCreateOrEditBox editor = editor();
        // A predefined box's name field is disabled, so saving keeps the name and changes only the
        // security.
        assertFalse(editor.nameEdit.isEnabled());
        String name = editor.nameEdit.getText().toString();
        save(editor, name, 1);
        assertEquals(name, mng.get().db.getBoxes(-1)[0].getBoxName());
        assertEquals(2, mng.get().db.getBoxes(-1)[0].getSecurity());
    }
}
