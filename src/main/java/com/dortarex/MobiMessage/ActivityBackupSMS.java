/*
 * Backs up every message returned by database.getAllInboxMessages to a timestamped file on
 * external storage, then finishes at once with a result code. buildXml turns the messages into
 * simple XML text. backupToStorage derives a key from the telephony device id, encrypts that text
 * through CryptoUtil and writes it, returning "ok" or a localized error message. onCreate opens
 * the database, runs the whole backup synchronously while a progress dialog shows, and returns the
 * outcome in the "ERROR" extra with code 102 on success or 103 otherwise.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ActivityBackupSMS extends Activity {

  private SmsStore database;

  private ProgressDialog progressDialog;

  private String databaseName = "";

  private int dbVersion = 1;

  /**
   * storageRoot, appFolder, fileSuffix and fileExtension form the path
   * /sdcard/dortarex/<yyyyMMddHHmmss>_mobimessage.mobi.
   */
  private String storageRoot = "sdcard";

  private String appFolder = "dortarex";

  private String fileSuffix = "_mobimessage";

  private String fileExtension = ".mobi";

  private String buildXml() {
    // A null or empty message array yields the text "MobiMessages is null!" instead of XML, and
    // backupToStorage checks for that prefix to see there is nothing to back up.
    JunkMessage[] messageItems = database.getAllInboxMessages();
    StringBuilder builder = new StringBuilder();

    if (messageItems != null) {
      if (messageItems.length > 0) {
        builder.append("<MobiMessages>\n");
        // Each message becomes one MessageItem with eight child elements; only sender and body go
        // through escapeXml, and the other values are appended as they are.
        for (int i = 0; i < messageItems.length; i++) {
          builder.append("<MessageItem>\n");
          // write msg mailbox
          builder.append("<MsgMailBox>");
          builder.append(messageItems[i].extBox);
          builder.append("</MsgMailBox>\n");
          // write msg type
          builder.append("<MessageType>");
          builder.append(messageItems[i].fromType);
          builder.append("</MessageType>\n");
          // write message from
          builder.append("<MessageFrom>");
          builder.append(escapeXml(messageItems[i].phoneStr));
          builder.append("</MessageFrom>\n");
          // write address
          builder.append("<MessagePhone>");
          builder.append(messageItems[i].purePhoneStr);
          builder.append("</MessagePhone>\n");
          // write read flag
          builder.append("<MsgReadFlag>");
          builder.append(messageItems[i].flagRead);
          builder.append("</MsgReadFlag>\n");
          // write timestamp
          builder.append("<MsgDataTime>");
          builder.append(messageItems[i].timestamp);
          builder.append("</MsgDataTime>\n");
          // write msg body
          builder.append("<SMSContent>");
          builder.append(escapeXml(messageItems[i].smsStr));
          builder.append("</SMSContent>\n");
          // write encrypted flag
          builder.append("<MsgIsEnc>");
          builder.append(messageItems[i].flagEnc);
          builder.append("</MsgIsEnc>\n");

          builder.append("</MessageItem>\n");
        }
        builder.append("</MobiMessages>\n");
      } else {
        builder.append("MobiMessages is null!\n");
      }
    } else {
      builder.append("MobiMessages is null!\n");
    }
    return builder.toString();
  }

  // replaces markup characters so the value cannot break the XML
  private static String escapeXml(String str) {
    // Substitutes instead of escaping, e.g. "a<b>&c" becomes "a[b]*c", so the original characters
    // cannot be recovered from the backup.
    return str.replace("<", "[").replace(">", "]").replace("&", "*");
  }

  private String backupToStorage() {
    String ret = "";
    String pathBase = File.separator + storageRoot + File.separator;
    FileOutputStream outputStream = null;

    // The returned string is the status: "ok" on success, otherwise a localized message; an
    // unmounted card returns before any file is touched.
    String sdcardState = Environment.getExternalStorageState();
    boolean hasSD = sdcardState.equals(Environment.MEDIA_MOUNTED);
    ret = hasSD ? "ok" : "SDCard is not found!";
    if (!ret.equals("ok")) {
      return getString(R.string.NO_HAVE_SD);
    }

    // If the folder cannot be created, opening the stream below throws and the catch returns
    // OPERATE_ERROR.
    File appPathFolder = new File(pathBase + appFolder + File.separator);
    if (!appPathFolder.exists()) {
      appPathFolder.mkdirs();
    }

    // Names resolve to the second, so a second backup within the same second is refused by the
    // exists check below.
    long timestamp = Calendar.getInstance().getTimeInMillis();
    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    String timeValue = timeFormat.format(timestamp);
    String backupPath = pathBase + appFolder + File.separator + timeValue + fileSuffix
          + fileExtension;
    File backupFileHandle = new File(backupPath);

    if (backupFileHandle.exists()) {
      return getString(R.string.BACKUP_ERROR_FILE_EXIST);
    }
    try {
      // The file is created before the content is built, so both the empty-messages path and the
      // catch delete it again.
      outputStream = new FileOutputStream(backupFileHandle, false);
      TelephonyManager telephonyManager = (TelephonyManager) this
            .getSystemService(Context.TELEPHONY_SERVICE);
      String deviceId = telephonyManager.getDeviceId();
      String plaintextXml = buildXml();
      if (plaintextXml.startsWith("MobiMessages is null")) {
        ret = getString(R.string.BACKUP_ERROR_MGS_NULL);
        backupFileHandle.delete();
      } else {
        // The key comes from CryptoUtil.deriveKey over the device id bytes, and the ciphertext is
        // the whole file content; both getBytes calls use the platform default charset.
        byte[] key = CryptoUtil.deriveKey(deviceId.getBytes());
        byte[] ciphertext = CryptoUtil.encrypt(key, plaintextXml.getBytes());
        outputStream.write(ciphertext);
        outputStream.flush();
      }
    } catch (Exception e) {
      e.printStackTrace();
      ret = getString(R.string.OPERATE_ERROR);
      backupFileHandle.delete();
    } finally {
      try {
        if (outputStream != null) {
          outputStream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        ret = getString(R.string.OPERATE_ERROR);
      }
    }

    return ret;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The database is opened before the backup and closed in onDestroy only if still open.
    databaseName = getString(R.string.DATABASE_NAME);
    database = new SmsStore(this, databaseName, dbVersion);
    database.open();

    progressDialog = ProgressDialog.show(this, getString(R.string.WAITING),
          getString(R.string.LOADING));

    // result stays "err" when backupToStorage throws, which maps to code 103.
    String result = "err";
    try {
      result = backupToStorage();
      Log.i("ActivityBackupSMS", "s_backupVIPMsg=" + result);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      progressDialog.dismiss();
      Intent intent = new Intent();
      intent.putExtra("ERROR", result);
      if (result.equals("ok")) {
        // Callers tell success apart by code 102 versus 103; the "ERROR" extra carries "ok" or the
        // message.
        this.setResult(102, intent);
      } else {
        this.setResult(103, intent);
      }
      finish();
    }

    // No layout is set, and finish is requested before super.onCreate, so the activity closes as
    // soon as creation completes.
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onDestroy() {
    if (database.isOpen()) {
      database.close();
    }

    super.onDestroy();
  }
}
