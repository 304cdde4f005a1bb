package com.dortarex.MobiMessage;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP GETs for the filter update and the encrypted links, and the activation POST. All go
 * through URL.openConnection, so the JVM's http.proxyHost and http.proxyPort settings apply. An
 * error status (400 and above) makes getInputStream throw, so it counts as a failure.
 */
public final class HttpUtil
{
    /** Returns the body as trimmed UTF-8 text, or null on any failure. */
    public static String fetchText(String url)
    {
        try (InputStream in = ((HttpURLConnection) new URL(url).openConnection()).getInputStream())
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    /** Posts body as form data and returns the answer as trimmed UTF-8 text, or null on any failure. */
    public static String postText(String url, String body)
    {
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream())
            {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = conn.getInputStream())
            {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    /** Writes the body byte for byte over localPath; false on any failure. */
    public static boolean downloadFile(String url, String localPath)
    {
        try (InputStream in = ((HttpURLConnection) new URL(url).openConnection()).getInputStream();
             OutputStream out = new FileOutputStream(localPath))
        {
            in.transferTo(out);
            return true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
    }
}
