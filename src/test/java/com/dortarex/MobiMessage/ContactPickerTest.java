/*
 * Tests the two contact pickers against contacts added through RuleScreens.
 * ActivityContactsController is rebuilt before each test with an iCount of 0, and
 * ActivityContactSelector is built inside its own test. Rows are read by binding each one through
 * the adapter and ticked by clicking them. The chosen contacts come back in the TotalPhone result
 * extra as "name<number>, " entries. pickAll() is also used from other tests to finish a picker
 * that a screen under test has started.
 */
package com.dortarex.MobiMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The contact pickers. */
@RunWith(RobolectricTestRunner.class)
public class ContactPickerTest
{
    private ActivityContactsController picker;
    private ListView list;

    @Before
    public void start() throws Exception
    {
        TestHost.start();
        // Anna is added twice with the same number: the controller lists her once, while the
        // selector shows both rows.
        RuleScreens.contact("张伟", "13900001234");
        RuleScreens.contact("Zoe", "555-0101");
        RuleScreens.contact("李雷", "+86 138-0013-8000");
        RuleScreens.contact("Anna", "10086");
        RuleScreens.contact("Anna", "10086");
        RuleScreens.contact("Bob", "5550202");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityContactsController.class);
        intent.putExtra("iCount", 0);
        picker = Robolectric.buildActivity(ActivityContactsController.class, intent).setup().get();
        list = picker.listView;
    }

    @After
    public void stop()
    {
        TestHost.stop();
    }

    /** Runs the contact picker the parent started: selects all, presses OK and hands the result back. */
    static void pickAll(Activity parent)
    {
        // peekNextStartedActivity reads the started intent without removing it from the parent's
        // queue.
        Activity picker = Robolectric.buildActivity(ActivityContactsController.class,
                shadowOf(parent).peekNextStartedActivity()).setup().get();
        picker.findViewById(R.id.btnSELECTALL).performClick();
        picker.findViewById(R.id.btnSELECTOK).performClick();
        AddManuallyTest.handBack(parent, picker);
    }

    private String names()
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            sb.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText()).append(';');
        return sb.toString();
    }

    private void tap(int position)
    {
        // Idling first lets the list lay out, so a child exists for the position; the child index
        // is the position minus the first visible row.
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    private String ok()
    {
        picker.findViewById(R.id.btnSELECTOK).performClick();
        // The picker must already be finishing when OK returns, before its result intent is read.
        assertTrue(picker.isFinishing());
        return shadowOf(picker).getResultIntent().getStringExtra("TotalPhone");
    }

    /** Types a letter into the "go" dialog and confirms; returns the row selected, or -1 when none was found. */
    private int go(String letter)
    {
        picker.findViewById(R.id.btnGo).performClick();
        ((EditText) JunkListTest.dialog().findViewById(R.id.go)).setText(letter);
        // Resetting the selection to 0 means the position read afterwards comes only from the
        // dialog's jump.
        list.setSelection(0);
        JunkListTest.press(DialogInterface.BUTTON_POSITIVE);
        String title = shadowOf(JunkListTest.dialog()).getTitle().toString();
        // A failed search is recognised by the dialog's title, not by the selected position.
        return title.equals(picker.getString(R.string.NOT_FOUND_CONTACTS)) ? -1 : list.getSelectedItemPosition();
    }

    @Test
    public void picksContactsSortedByNameAndReturnsThem()
    {
        // The duplicate Anna collapses to one row, and the Latin names come before the Chinese
        // ones.
        assertEquals("Anna;Bob;Zoe;李雷;张伟;", names());
        // Bob is tapped twice, ticking and then unticking him. The result follows list order, not
        // tap order, so Anna precedes 李雷, whose number loses its dashes but keeps the space after
        // the country code.
        tap(3);
        tap(0);
        tap(1);
        tap(1);
        assertEquals("Anna<10086>, 李雷<+86 13800138000>, ", ok());
    }

    @Test
    public void selectAllAndClearKeepTheTicksWhenRowsAreBoundAgain()
    {
        picker.findViewById(R.id.btnSELECTALL).performClick();
        // After select-all, tapping row 2 unticks Zoe, leaving 4 of the 5 contacts; names()
        // rebinds every row before the count is checked.
        tap(2);
        names();
        assertEquals(4, picker.adapter.getSelected().size());
        picker.findViewById(R.id.btnSELECTCANCEL).performClick();
        // Cancel clears every tick, so only the tapped 张伟 is returned.
        tap(4);
        names();
        assertEquals("张伟<13900001234>, ", ok());
    }

    @Test
    public void goJumpsToTheFirstNameWithTheLetter()
    {
        // Lowercase letters find names too: "z" selects Zoe at row 2 and "b" Bob at row 1, while a
        // letter with no matching name and a digit both report not found.
        assertEquals(3, go("L"));
        assertEquals(2, go("z"));
        assertEquals(1, go("b"));
        assertEquals(-1, go("q"));
        assertEquals(-1, go("7"));
    }

    @Test
    public void selectorSelectsClearsAndReturnsTheChosen()
    {
        ActivityContactSelector selector = Robolectric.buildActivity(ActivityContactSelector.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityContactSelector.class)).setup().get();
        ListView rows = selector.listView;
        // The selector keeps the duplicate Anna, so it has six rows where the controller has five.
        assertEquals(6, rows.getCount());
        selector.findViewById(R.id.btnSELECTALL).performClick();
        // Ticks here live in the ListView's own checked-item state, which getCheckedItemCount
        // reads directly.
        assertEquals(6, rows.getCheckedItemCount());
        selector.findViewById(R.id.btnSELECTCANCEL).performClick();
        assertEquals(0, rows.getCheckedItemCount());
        rows.performItemClick(null, 5, 5);
        rows.performItemClick(null, 0, 0);
        selector.findViewById(R.id.btnSELECTOK).performClick();
        assertTrue(selector.isFinishing());
        // Ticking rows 5 and 0 returns the same two entries, in the same format, as the controller
        // test.
        assertEquals("Anna<10086>, 李雷<+86 13800138000>, ", shadowOf(selector).getResultIntent().getStringExtra("TotalPhone"));
    }
}
