package com.dortarex.MobiMessage;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.ContactsProvider;
import standin.SmsProvider;
import standin.WebServer;

/**
 * The host's part for the tests and the start: the stand-in SMS and contacts providers under the
 * authorities the app queries, the stand-in web server as the JVM's HTTP proxy, and the phone's
 * device id.
 */
public final class TestHost
{
    private static ContentProvider[] providers;

    /** Registers the providers, sets the device id and starts the web server; returns the folder it serves (empty). */
    public static File start() throws IOException
    {
        providers = new ContentProvider[] {Robolectric.setupContentProvider(SmsProvider.class, "sms"),
                Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts"),
                Robolectric.setupContentProvider(ContactsProvider.class, "contacts")};
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        File folder = RuntimeEnvironment.getTempDirectory().create("web").toFile();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(WebServer.start(folder)));
        return folder;
    }

    /** Stops the web server and closes the providers' databases; call it after each test that called start. */
    public static void stop()
    {
        WebServer.stop();
        for (ContentProvider provider : providers)
            provider.shutdown();
    }
}
