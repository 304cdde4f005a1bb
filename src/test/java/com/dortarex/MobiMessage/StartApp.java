/*
 * Runs the app's first start once and prints every screen it reaches, using the same host as the
 * tests. It opens ActivityDetails, presses start, creates the password abc123 on the password
 * screen and prints the toast. It then builds ActivityDetails again, which now starts MobiMessage,
 * and prints that screen, its tab labels and the latest dialog's message. The host is stopped in
 * @After, so the providers and web server are shut down even when a step throws after start.
 */
package com.dortarex.MobiMessage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): does the host's part and starts the manifest's launcher, printing what each
 * screen shows. Not part of the test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @After
    public void stop()
    {
        TestHost.stop();
    }

    @Test
    public void start() throws Exception
    {
        TestHost.start();
        Activity details = Robolectric.buildActivity(ActivityDetails.class).setup().get();
        show(details);
        details.findViewById(R.id.bt_details_start).performClick();
        Activity pwd = Robolectric.buildActivity(ActivityPasswordMng.class, shadowOf(details).getNextStartedActivity()).setup().get();
        show(pwd);
        ((EditText) pwd.findViewById(R.id.ETnewPWD)).setText("abc123");
        ((EditText) pwd.findViewById(R.id.ETreinputPWD)).setText("abc123");
        System.out.println("> password typed twice, OK pressed");
        pwd.findViewById(R.id.btnOK).performClick();
        System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("> started again");
        // With a password now stored, this second first-start screen starts the main screen. That
        // intent is read and built.
        details = Robolectric.buildActivity(ActivityDetails.class).setup().get();
        Intent next = shadowOf(details).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MobiMessage.class, next).setup().get();
        show(main);
        // One indicator label is printed for each tag in TAB_TAGS.
        for (String tag : main.getResources().getStringArray(R.array.TAB_TAGS))
            System.out.println("   tab: " + shadowOf(shadowOf(((MobiMessage) main).getTabHost()).getSpecByTag(tag)).getIndicatorLabel());
        System.out.println("   dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Prints the screen's title and the text of every visible text view, button and tab label. */
    private static void show(Activity activity)
    {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view)
    {
        // An invisible view is skipped together with its whole subtree. EditTexts print as "[hint:
        // text]". Other TextViews, buttons included, print only when their text is non-empty.
        // Children are visited depth-first in order.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof EditText)
            System.out.println("   [" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("   " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
