package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.util.Base64;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Dialog, phone and contact helpers, and the local encryption of message texts and backups. An
 * encrypted text is Base64 (NO_WRAP) of HEADER, a 12-byte IV and the AES-GCM cipher text, so it
 * always starts with "QzMwMDAxM"; the key is the SHA-256 of the password, and a wrong password
 * fails the GCM tag check, which gives "".
 */
public final class CryptoUtil
{
    /** Letters and digits only; the callers check the length. */
    static final String PASSWORD_PATTERN = "[0-9A-Za-z]+";
    static final String LINK_MARKER = "http://s.shortlink.example/s/";
    private static final String HEADER = "C300010";
    /** The next request code of a sent report's PendingIntent: one for each send. */
    static int sentRequests = 0;

    private Context mContext = null;
    /** The text given to isEncrypted, decrypted later by decryptWithPassword. */
    private String mEncrypted = "";
    /** Callers keep the last encrypt() output here. */
    public String cryptoResult = "";

    CryptoUtil(Context context)
    {
        mContext = context;
    }

    public void showMessage(String title, String msg)
    {
        new AlertDialog.Builder(mContext).setTitle(title).setMessage(msg)
                .setPositiveButton(R.string.OK, new DialogCloseListener()).show();
    }

    /** Keeps the digits and a leading '+', so "+86 138-0013-8000" and "+8613800138000" give one key; null when there are no digits. */
    public static String normalizePhone(String phone)
    {
        String digits = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        return digits.length() == 0 ? null : (phone.trim().startsWith("+") ? "+" : "") + digits;
    }

    /** True when the OMS message_summary provider exists. */
    public static boolean isOmsSystem(Context context)
    {
        return context.getPackageManager().resolveContentProvider("message_summary", 0) != null;
    }

    /** Contact display name for the number, or the number itself when there is none. */
    public String lookupName(String phone)
    {
        Cursor cur = mContext.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone)),
                new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
        if (cur == null)
            return phone;
        String name = cur.moveToFirst() ? cur.getString(0) : phone;
        cur.close();
        return name;
    }

    /** Stores a failed send in the system SMS store (type 5, read). */
    public static void saveUnsentSms(Context context, String address, String body)
    {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("type", 5);
        values.put("date", System.currentTimeMillis());
        values.put("read", 1);
        context.getContentResolver().insert(Uri.parse("content://sms"), values);
    }

    /**
     * The secure Inbox row of a failed send, built like the sent copy in SmsStatusReceiver but
     * with fromType 4 (send error).
     */
    public static JunkMessage buildUnsentMessage(int extBox, String name, String purePhone, String body)
    {
        JunkMessage msg = new JunkMessage();
        msg.fromType = 4;
        msg.flagRead = 1;
        msg.extBox = extBox;
        msg.purePhoneStr = purePhone;
        msg.phoneStr = purePhone.equals(name) ? name : name + "<" + purePhone + ">";
        msg.smsStr = body;
        msg.flagEnc = (msg.smsStr.indexOf(LINK_MARKER) >= 0 || msg.smsStr.startsWith("QzMwMDAxM")) ? 1 : 0;
        msg.timestamp = System.currentTimeMillis();
        return msg;
    }

    public static String encrypt(String plain, String pwd)
    {
        try
        {
            byte[] body = encrypt(deriveKey(pwd.getBytes(StandardCharsets.UTF_8)), plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(ByteBuffer.allocate(HEADER.length() + body.length)
                    .put(HEADER.getBytes(StandardCharsets.US_ASCII)).put(body).array(), Base64.NO_WRAP);
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    /** Plain text, or "" on a wrong password, a text not in the local format or any other failure. */
    public static String decrypt(String text, String pwd)
    {
        try
        {
            byte[] all = Base64.decode(text, Base64.NO_WRAP);
            return new String(decrypt(deriveKey(pwd.getBytes(StandardCharsets.UTF_8)),
                    Arrays.copyOfRange(all, HEADER.length(), all.length)), StandardCharsets.UTF_8);
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    /**
     * Fetches the link that follows LINK_MARKER in the text (up to the next white space) and
     * decrypts the answer locally with the password; "" when there is no link or anything fails.
     */
    public static String decryptLink(String text, String pwd)
    {
        int start = text.indexOf(LINK_MARKER);
        return start < 0 ? "" : decrypt(HttpUtil.fetchText(text.substring(start).split("\\s")[0]), pwd);
    }

    /** Remembers the text and tells whether it has the local format's header. */
    public boolean isEncrypted(String text)
    {
        mEncrypted = text;
        try
        {
            return new String(Base64.decode(text, Base64.NO_WRAP), 0, HEADER.length(), StandardCharsets.US_ASCII).equals(HEADER);
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    public String decryptWithPassword(String pwd)
    {
        return decrypt(mEncrypted, pwd);
    }

    /** Backup key from the device id bytes. */
    public static byte[] deriveKey(byte[] seed) throws Exception
    {
        return MessageDigest.getInstance("SHA-256").digest(seed);
    }

    /** Returns the 12-byte IV followed by the AES-GCM cipher text. */
    public static byte[] encrypt(byte[] key, byte[] data) throws Exception
    {
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        byte[] body = cipher.doFinal(data);
        return ByteBuffer.allocate(iv.length + body.length).put(iv).put(body).array();
    }

    public static byte[] decrypt(byte[] key, byte[] data) throws Exception
    {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, data, 0, 12));
        return cipher.doFinal(data, 12, data.length - 12);
    }
}
