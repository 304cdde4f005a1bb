/*
 * Manages an in-memory list of type-1 BlackListEntry objects loaded from SmsStore, shown through
 * BlackListAdapter and edited through menu actions and picker results. onActivityResult parses
 * "Name <phone>" text returned for request 13 (several, comma separated) or 14 (one, added or
 * replacing the entry at selectedIndex), and skips phones already in the list when adding. Saving,
 * from the menu or the Back key, shows a progress dialog and starts BlackListSaveThread with this
 * activity, which holds the shared contacts, database and progressDialog fields. importFromSms
 * copies matching system messages into the store and deletes them from the system provider.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ActivityBlackListMng extends Activity {

  private ListView listView;

  private Spinner enableSpinner;

  private Button globalSettingsButton;

  /**
   * Raw list of BlackListEntry objects shared with the adapter; changes show only after
   * adapter.notifyDataSetChanged.
   */
  List contacts;

  BlackListAdapter adapter;

  /**
   * Opened in onCreate and closed in onDestroy if still open.
   */
  SmsStore database;

  private String databaseName = "";

  private int dbVersion = 1;

  ProgressDialog progressDialog;

  private AdapterView.OnItemClickListener itemClickListener = new BlackListItemClickListener(
        this);

  /**
   * Index of the entry overwritten when request 14 returns a non-zero type; it must be a valid
   * index into contacts.
   */
  int selectedIndex;

  TextView emptyView;

  private void startSync() {
    // Every call starts a new thread, so each Back press or Save selection starts another save.
    progressDialog = ProgressDialog.show(this, getString(R.string.WAITING),
          getString(R.string.LOADING));
    BlackListSaveThread thread = new BlackListSaveThread(this);
    thread.start();
  }

  private boolean containsPhone(String phone) {
    boolean ret = false;
    // Linear scan with exact string comparison, so a phone counts as present only if both were
    // normalized the same way.
    int len = contacts.size();
    for (int i = 0; i < len; i++) {
      if (0 == phone.compareTo(((BlackListEntry) contacts.get(i)).getPhone())) {
        ret = true;
        break;
      }
    }

    return ret;
  }

  final boolean importFromSms(String phone, String uName) {
    boolean delSms = false;

    Uri summaryUri = Uri.parse("content://message_summary/");
    Uri smsUri = Uri.parse("content://sms");
    String[] projection = new String[] { "_id", "address", "body", "date",
          "type", "read" };
    String[] mprojection = new String[] { "mid", "address", "text_body",
          "date", "folder_id", "read" };
    String where = "type = 1 and address like ?";
    String mwhere = "folder_id = 1 and address like ?";
    // Matching is a LIKE substring test, so phone "1234" also matches the address "+8612345".
    String[] whereArgs = new String[] { "%" + phone + "%" };

    Cursor cursor = null;
    boolean omsSystem = false;

    omsSystem = CryptoUtil.isOmsSystem(this.getBaseContext());
    try {
      if (omsSystem) {
        cursor = this
              .getBaseContext()
              .getContentResolver()
              .query(summaryUri, mprojection, mwhere, whereArgs,
                    "date DESC");
      } else {
        cursor = this.getBaseContext().getContentResolver()
              .query(smsUri, projection, where, whereArgs, "date DESC");
      }
      // A null cursor returns false without deleting anything.
      if (null == cursor) {
        return false;
      }
      if (cursor.moveToFirst()) {
        do {
          if (omsSystem) {
            ContentValues values = new ContentValues();
            values.put("_id", cursor.getInt(0));
            values.put("address", cursor.getString(1));
            values.put("body", cursor.getString(2));
            values.put("date", cursor.getLong(3));
            values.put("type", cursor.getInt(4));
            values.put("read", cursor.getInt(5));

            getContentResolver().insert(Uri.parse("content://sms/"), values);
          }

          int fromType = 5;
          int nType = cursor.getInt(4);
          if (2 == nType) {
            fromType = 2;
          }

          JunkMessage inbox = new JunkMessage();

          // Each imported message is stored with extBox 5 and purePhoneStr set to the searched
          // phone, not the row's address.
          inbox.extBox = 5;
          inbox.fromType = fromType;
          inbox.phoneStr = cursor.getString(1);
          inbox.purePhoneStr = phone;
          inbox.smsStr = cursor.getString(2);
          inbox.timestamp = cursor.getLong(3);
          inbox.flagRead = cursor.getInt(5);

          // The stored sender is the bare name when name and searched phone are equal, otherwise
          // "name<address>", e.g. "Shop<+861234>".
          if (inbox.purePhoneStr.equals(uName)) {
            inbox.phoneStr = uName;
          } else {
            inbox.phoneStr = uName + "<" + cursor.getString(1) + ">";
          }

          database.insertInboxMessage(inbox);
        } while (cursor.moveToNext());

        // Deletion uses the same filter as the query and runs only after at least one row has been
        // copied; only then does the method return true.
        if (omsSystem) {
          this.getContentResolver().delete(summaryUri, mwhere, whereArgs);
        } else {
          this.getContentResolver().delete(smsUri, where, whereArgs);
        }
        delSms = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (null != cursor) {
        cursor.close();
      }
    }

    return delSms;
  }

  private void loadContacts() {
    // Clears first, so repeated calls replace the list instead of appending; only type-1 entries
    // are loaded, and a null result leaves the list empty.
    contacts.clear();
    BlackListEntry[] entries = database.getSpecialListEntries(1);
    if (entries != null) {
      for (int index = 0; index < entries.length; index++) {
        contacts.add(entries[index]);
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request 13 returns several "Name <phone>" items joined by commas, e.g. "A <123>,B <456>"
    // adds entries A and B; text without any comma is ignored entirely.
    if (13 == requestCode && Activity.RESULT_OK == resultCode) {
      Bundle bundle = data.getExtras();
      if (null != bundle) {
        String totalPhone = bundle.getString("TotalPhone");
        String userName = "";
        String contactPhone = "";
        if (null != totalPhone) {
          if (0 != totalPhone.compareTo("")) {
            Pattern comma = Pattern.compile(",");
            if (comma.matcher(totalPhone).find()) {
              String[] strarray = comma.split(totalPhone, 0);
              for (int i = 0; i < strarray.length; i++) {
                if (strarray[i].equals(" ") || strarray[i].equals("")) {
                  continue;
                }

                // Items without a <...> part are skipped; the name is the trimmed text before "<",
                // and the phone is normalized from the text between "<" and the first ">".
                Pattern tagPattern = Pattern.compile("<.+?>",
                        Pattern.DOTALL);
                if (tagPattern.matcher(strarray[i]).find()) {
                  userName = strarray[i].substring(0, strarray[i]
                          .indexOf("<")).trim();

                  contactPhone = CryptoUtil
                          .normalizePhone(strarray[i].substring(
                                strarray[i].indexOf("<") + 1,
                                strarray[i].indexOf(">")));

                  // Each addition is visible to containsPhone at once, so duplicates within the
                  // same result are caught as well.
                  if (!containsPhone(contactPhone)) {
                    BlackListEntry entry = new BlackListEntry();
                    entry.setName(userName);
                    entry.setPhone(contactPhone);
                    entry.setType(1);
                    contacts.add(entry);
                  }
                }
              }

              // The adapter is refreshed once after the loop, not once per item.
              adapter.notifyDataSetChanged();
            }
          }
        }
      }
    }

    // Request 14 carries a single "Name<phone>" string, and here the name is not trimmed.
    if (14 == requestCode && Activity.RESULT_OK == resultCode) {
      Bundle bundle = data.getExtras();
      String totalPhone = bundle.getString("TotalPhone");
      int nType = bundle.getInt("type");
      String userName = "";
      String contactPhone = "";
      if (null != totalPhone) {
        if (0 != totalPhone.compareTo("")) {
          userName = totalPhone.substring(0, totalPhone.indexOf("<"));
          contactPhone = CryptoUtil.normalizePhone(totalPhone.substring(totalPhone
                  .indexOf("<") + 1, totalPhone.indexOf(">")));

          // Type 0 adds a new entry if the phone is new; any other type overwrites the name and
          // phone of the entry at selectedIndex without a duplicate check.
          if (0 == nType) {
            if (!containsPhone(contactPhone)) {
              BlackListEntry entry = new BlackListEntry();
              entry.setName(userName);
              entry.setPhone(contactPhone);
              entry.setType(1);
              contacts.add(entry);
            }
          } else {
            BlackListEntry entry = (BlackListEntry) contacts
                  .get(selectedIndex);
            entry.setName(userName);
            entry.setPhone(contactPhone);
            contacts.set(selectedIndex, entry);
          }

          adapter.notifyDataSetChanged();
        }
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.vipmanage);

    setTitle(R.string.BLACK_MANAGE);

    // The database must be open before loadContacts reads from it.
    databaseName = getString(R.string.DATABASE_NAME);
    database = new SmsStore(this, databaseName, dbVersion);
    database.open();

    enableSpinner = (Spinner) findViewById(R.id.spinEnableVIP);
    globalSettingsButton = (Button) findViewById(R.id.btnGlobalSettings);

    // The vipmanage layout is reused, with its spinner and global-settings button hidden.
    enableSpinner.setVisibility(View.GONE);
    globalSettingsButton.setVisibility(View.GONE);

    contacts = new ArrayList();
    Context context = this.getBaseContext();
    loadContacts();
    // The adapter gets the same contacts instance, so in-place edits show after
    // notifyDataSetChanged.
    adapter = new BlackListAdapter(this, context, contacts);
    listView = (ListView) findViewById(R.id.VIPList);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(itemClickListener);

    emptyView = (TextView) findViewById(R.id.txtNoVip);
    emptyView.setText(getString(R.string.HAVE_NO_BLACK));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Item ids 1 to 4 match the cases handled in onOptionsItemSelected.
    menu.add(0, 1, 0, R.string.ADD_PHONENUM).setIcon(
          android.R.drawable.ic_menu_add);
    menu.add(0, 2, 1, R.string.CLEAR_LIST).setIcon(
          android.R.drawable.ic_menu_delete);
    menu.add(0, 3, 2, R.string.SAVE_LIST).setIcon(
          android.R.drawable.ic_menu_save);
    menu.add(0, 4, 3, R.string.CANCEL).setIcon(
          android.R.drawable.ic_menu_revert);

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onDestroy() {
    if (database.isOpen()) {
      database.close();
    }

    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Back is always consumed and starts a save instead of closing; exceptions from startSync
      // are only printed.
      try {
        startSync();
      } catch (Exception e) {
        e.printStackTrace();
      }
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case 1: {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.OPERATE);
      // Add opens a chooser built from R.array.MENU_SPECIALLIST and handled by
      // BlackListMenuClickListener.
      builder.setItems(R.array.MENU_SPECIALLIST,
              new BlackListMenuClickListener(this));
      builder.show();
    }
      break;
    case 2:
      // Clearing empties only the in-memory list; nothing in this method writes to the database.
      contacts.clear();
      adapter.notifyDataSetChanged();
      if (contacts.size() <= 0) {
        emptyView.setVisibility(View.VISIBLE);
      }
      break;
    case 3:
      startSync();
      break;
    // Cancel finishes without starting a save, unlike Back.
    case 4:
      finish();
      break;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    // On each resume, shows the empty-list message when contacts is empty and hides it otherwise.
    if (contacts.size() <= 0) {
      emptyView.setVisibility(View.VISIBLE);
    } else {
      emptyView.setVisibility(View.GONE);
    }
    super.onResume();
  }
}
