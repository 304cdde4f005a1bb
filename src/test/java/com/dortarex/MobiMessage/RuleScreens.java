package com.dortarex.MobiMessage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** Small steps a user takes on the list and rule screens, shared by VipListTest, VipSettingsTest and ReplyForwardTest. */
final class RuleScreens
{
    /** The tables the first start creates (ActivityDetails.prepareDatabase), in an open store. */
    static SmsStore store()
    {
        Context context = RuntimeEnvironment.getApplication();
        SmsStore store = new SmsStore(context, context.getString(R.string.DATABASE_NAME), 1);
        store.open();
        store.createBoxTable();
        store.createInboxTable();
        store.createKeyDWOptionsTable();
        store.createKeyStrOptionsTable();
        store.createSpecialListTable();
        store.createSpecialOptionsTable();
        return store;
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent)
    {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen its parent asked for with startActivityForResult. */
    static <T extends Activity> T open(Class<T> screen, IntentForResult request)
    {
        return start(screen, request.intent);
    }

    /** Hands the child's result to the parent, as the system does when the child finishes. */
    static void close(Activity parent, IntentForResult request, Activity child)
    {
        shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Options menu item, then the item of the list dialog it shows; returns what was started for a result. */
    static IntentForResult menu(Activity activity, int menuId, int item)
    {
        shadowOf(activity).clickMenuItem(menuId);
        return pick(activity, item);
    }

    /** Taps a list row, then an item of the menu dialog it shows. */
    static IntentForResult tap(Activity activity, ListView list, int row, int item)
    {
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
        return pick(activity, item);
    }

    static IntentForResult pick(Activity activity, int item)
    {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Add from contacts: every contact of the picker, selected all at once. */
    static void addAllContacts(Activity list)
    {
        IntentForResult pick = menu(list, 1, 1);
        ActivityContactsController picker = open(ActivityContactsController.class, pick);
        click(picker, R.id.btnSELECTALL);
        click(picker, R.id.btnSELECTOK);
        close(list, pick, picker);
    }

    static void type(Activity activity, int id, String text)
    {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id)
    {
        activity.findViewById(id).performClick();
        idle();
    }

    static void back(Activity activity)
    {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Presses a button of the latest dialog (AlertDialog.BUTTON_POSITIVE / _NEGATIVE). */
    static void answer(int button)
    {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** The message of the latest dialog, "" when none is showing. */
    static String prompt()
    {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? "" : shadowOf(dialog).getMessage().toString();
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A contact with one phone number in the stand-in contacts provider. */
    static void contact(String name, String number)
    {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put("data1", number);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://com.android.contacts/data/phones"), values);
    }

    /** A message in the system SMS store, into "inbox" or "sent". */
    static void sms(String folder, String address, String body, long date)
    {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/" + folder), values);
    }

    static String string(int id)
    {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
