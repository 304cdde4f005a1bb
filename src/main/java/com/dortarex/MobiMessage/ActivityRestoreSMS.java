/*
 * Restores backed-up messages from a file under /sdcard/dortarex/ into the local SmsStore and
 * reports the outcome to the caller as a result code. onCreate takes the file name from the "item"
 * extra, opens the store and runs restoreFromSdcard, which rejects names that resolve outside that
 * folder and passes the full path to parseSmsFile. parseSmsFile parses a .txt file as XML
 * directly. It decrypts a .mobi file with a key derived from the device id and then parses it the
 * same way. Each parsed BackupInfo becomes a JunkMessage inserted into the store, which onDestroy
 * closes.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ActivityRestoreSMS extends Activity {
	/**
	 * Created and opened only when the intent has extras, which is why onDestroy checks it for
	 * null.
	 */
	private SmsStore database;
	private ProgressDialog progressDialog;
	private String databaseName = "";
	private int dbVersion = 1;
	private String item = "";
	/**
	 * Stays false if restoreFromSdcard throws, so the finally block in onCreate then reports 105.
	 */
	private boolean restoreResult = false;
	
	/**
	 * fullname is relative to /sdcard/dortarex/. Any exception while resolving or parsing yields
	 * false.
	 */
	private boolean restoreFromSdcard( String fullname ) {
		
		boolean bResult = true;
		try	{
			
			String strPathAndFile = "/sdcard/dortarex/";		
			File baseDir = new File( strPathAndFile );
			strPathAndFile = strPathAndFile.concat( fullname );
			String basePath = baseDir.getCanonicalPath() + File.separator;
			// Both paths are canonical, so ".." and links are resolved before comparing. The base
			// ends in a separator, so a sibling folder such as "/sdcard/dortarexX" does not pass
			// the prefix test. A name that leaves the folder returns false before any file is
			// opened.
			if (!new File( strPathAndFile ).getCanonicalPath().startsWith( basePath )) {
				return false;
			}
			bResult = parseSmsFile( strPathAndFile );

		} catch(Exception e) {
			e.printStackTrace();
			bResult = false;
		}
		return bResult;
	}
	
	/**
	 * Returns false for a name ending in neither ".txt" nor ".mobi", and for any exception while
	 * reading, decrypting or parsing. A record that fails to convert is caught inside the loop and
	 * skipped, so the result can still be true. Example: three records where one has read flag "x"
	 * gives two inserts and true.
	 */
	private boolean parseSmsFile( String strPathAndFileName ) {
		
		boolean IsSucess = true;
		List messages = new ArrayList();
		try {

			Log.i("ActivityRestoreSMS","parserXmlSMS start" +strPathAndFileName);
			// 判断是否是文本文件
			if (strPathAndFileName.endsWith(".txt")) {

				SAXParserFactory spf = SAXParserFactory.newInstance();
				spf.setNamespaceAware(true);
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// With external general and parameter entities switched off, the parser does not
				// load outside resources named in the file's DOCTYPE; the .mobi branch repeats the
				// same two settings.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

				// 建立MessageXmlHandler处理器
				MessageXmlHandler xmlListHandler = new MessageXmlHandler();
				xr.setContentHandler(xmlListHandler);
				// try-with-resources closes the stream even when parse throws.
				try (FileInputStream fs = new FileInputStream(strPathAndFileName)) {
					xr.parse(new InputSource(fs));// 利用SAX处理XML流
				}
				messages = xmlListHandler.getMessages();

			} else if (strPathAndFileName.endsWith(".mobi")) {

				FileInputStream fs = new FileInputStream( strPathAndFileName );
				byte[] fileBytes = new byte[ fs.available() ];
				fs.read(fileBytes);
				fs.close();
				TelephonyManager mTelephonyMgr;
			    mTelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
			    // The key is built from this device's id, so the bytes used for decryption depend
			    // on the device the restore runs on.
			    String strDeviceId = mTelephonyMgr.getDeviceId();
			    byte[] keyBytes = strDeviceId.getBytes();
			    byte[] key = CryptoUtil.deriveKey( keyBytes );
			    byte[] plaintext = CryptoUtil.decrypt( key, fileBytes );
			    // Only the length is logged, not the decrypted text.
			    Log.i("ActivityRestoreSMS", "decrypted " + plaintext.length + " bytes");
				SAXParserFactory spf = SAXParserFactory.newInstance();
				spf.setNamespaceAware(true);
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				MessageXmlHandler xmlListHandler = new MessageXmlHandler();
				xr.setContentHandler(xmlListHandler);
				ByteArrayInputStream bis = new ByteArrayInputStream(plaintext);
				xr.parse(new InputSource( bis ));
				messages = xmlListHandler.getMessages();

			} else{
				return false;
			}
			Log.i("ActivityRestoreSMS", "parserXmlSMS for start");
			for (int i = 0; i < messages.size(); i++) {
				Log.i("ActivityRestoreSMS", "parserXmlSMS i="+i);
				// The handler's list is raw, so each element is cast; a non-BackupInfo element
				// throws and ends the whole parse with false.
				BackupInfo infoBackup = (BackupInfo) messages.get(i);
				String strExtBox = infoBackup.getExtBox();
				String strFromType = infoBackup.getFromType();
				String strPhoneStr = infoBackup.getPhoneStr();
				
				// Only when phoneStr ends in "]" is every "[" turned into "<" and every "]" into
				// ">".
				if(infoBackup.getPhoneStr().endsWith("]")){
					String from = infoBackup.getPhoneStr().replace("[", "<");
					strPhoneStr = from.replace("]", ">");
				}
				
				String strPhoneNum = infoBackup.getPurePhoneStr();
				String strFlagRead = infoBackup.getFlagRead();
				String strTimestamp = infoBackup.getTimestamp();
				String strSmsStr = infoBackup.getSmsStr();
				String strFlagEnc = infoBackup.getFlagEnc();
				
				// Phone, address and body are logged as character counts rather than their text.
				Log.i("ActivityRestoreSMS","box="+strExtBox );
				Log.i("ActivityRestoreSMS","type="+strFromType );
				Log.i("ActivityRestoreSMS","from="+strPhoneStr.length()+" chars" );
				Log.i("ActivityRestoreSMS","address="+strPhoneNum.length()+" chars" );
				Log.i("ActivityRestoreSMS","read="+strFlagRead );
				Log.i("ActivityRestoreSMS","date="+strTimestamp );
				Log.i("ActivityRestoreSMS","body="+strSmsStr.length()+" chars" );
				Log.i("ActivityRestoreSMS","isEnc="+strFlagEnc );
				if (!strPhoneNum.equals(null)) {
					try {
						JunkMessage msgMessage = new JunkMessage();
						// Integer.parseInt and Long.parseLong throw NumberFormatException on a
						// non-numeric field; the catch below then skips only this message. The
						// timestamp is kept as a long.
						msgMessage.extBox = Integer.parseInt(strExtBox);
						
						msgMessage.fromType = Integer.parseInt(strFromType); 
						msgMessage.phoneStr = strPhoneStr;
						msgMessage.purePhoneStr = strPhoneNum;
						msgMessage.flagRead = Integer.parseInt( strFlagRead );
						msgMessage.timestamp = Long.parseLong( strTimestamp );
						msgMessage.smsStr = strSmsStr;
						msgMessage.flagEnc = Integer.parseInt(strFlagEnc);
				
						// Every record goes through insertInboxMessage; the box it belongs to is
						// carried in extBox.
						database.insertInboxMessage( msgMessage );
						Log.i("ActivityRestoreSMS", "insert a message");

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("ActivityRestoreSMS", "parserXmlSMS error");
			return false;
		}
		return IsSucess;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without extras nothing is restored and the caller gets 105 at once.
		Bundle Data = this.getIntent().getExtras();
		if (Data != null) {
			
			this.item = Data.getString("item");
			Log.i("ActivityRestoreSMS", this.item);
			
			this.databaseName = this.getString(R.string.DATABASE_NAME);
			this.database = new SmsStore( this, this.databaseName, this.dbVersion);
			this.database.open();
			// The restore runs inside onCreate itself; the finally block dismisses the dialog and
			// finishes whether or not an exception escaped.
			progressDialog = ProgressDialog.show(this, this.getString(R.string.WAITING), this.getString(R.string.LOADING));
			try {
				restoreResult = restoreFromSdcard( this.item );
				Log.i("ActivityRestoreSMS","b_restoreVIPMsg="+this.restoreResult);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			finally {
				progressDialog.dismiss();
				Intent result = new Intent();
				if(restoreResult){
			         // The caller tells the two outcomes apart by code: 104 on success, 105 on
			         // failure.
			         this.setResult(104, result);
				}else{
					this.setResult(105, result);
				}
				this.finish();
			}
		} else {
			this.setResult(105, new Intent());
			this.finish();
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		// database stays null when onCreate found no extras, so both checks are needed.
		if (this.database != null && this.database.isOpen()) {
			this.database.close();
		}
		super.onDestroy();
	}
}
