/*
 * Exercises HttpUtil against TestHost, whose returned directory supplies the bodies for
 * update.example URLs. A text fetch must trim line endings and a download must copy bytes exactly.
 * A failed request must give null or false and leave the local file as it was.
 */
package com.dortarex.MobiMessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest
{
    private static final String FILTER_URL = "http://update.example/msgfilter/android/filter.txt";
    private File web;
    private File local;

    @Before
    public void startHost() throws IOException
    {
        web = TestHost.start();
        // The download target lives in the app's files directory.
        local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "filter");
    }

    @After
    public void stopHost()
    {
        TestHost.stop();
    }

    @Test
    public void versionIsFetchedTrimmedAndFilterDownloaded() throws IOException
    {
        // The CRLF after the version line checks that fetchText strips trailing line endings.
        Files.write(new File(web, "reqver.php").toPath(), "20110802\r\n".getBytes());
        // Non-ASCII UTF-8 content shows that downloadFile copies raw bytes with no re-encoding.
        byte[] filter = "20110802\n中奖\n".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(web, "filter.txt").toPath(), filter);

        assertEquals("20110802", HttpUtil.fetchText("http://update.example/msgfilter/reqver.php?sys=android"));
        assertTrue(HttpUtil.downloadFile(FILTER_URL, local.getPath()));
        assertArrayEquals(filter, Files.readAllBytes(local.toPath()));
    }

    @Test
    public void refusedRequestGivesNullAndKeepsTheLocalFile() throws IOException
    {
        // Nothing is written to the host directory in this test, so both requests fail, and the
        // local file's content must survive the failed download.
        Files.write(local.toPath(), "1\n".getBytes());
        assertNull(HttpUtil.fetchText("http://update.example/msgfilter/reqver.php?sys=android"));
        assertFalse(HttpUtil.downloadFile(FILTER_URL, local.getPath()));
        assertEquals("1\n", new String(Files.readAllBytes(local.toPath())));
    }
}
