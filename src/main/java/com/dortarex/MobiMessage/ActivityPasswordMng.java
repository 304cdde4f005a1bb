/*
 * Shows one of three password forms, chosen by the "opentype" extra: 1 creates a password, 2
 * checks it at login (with a banner ad), and 3 changes it; 0 or missing extras close the screen at
 * once. The click listeners attached in each mode do the actual work. They can use the static
 * helpers, which check the minimum length and compare a candidate against a stored MD5 hex string.
 * The message store is opened in onCreate for those listeners and closed in onDestroy.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;

import java.security.MessageDigest;

public class ActivityPasswordMng extends Activity {
	
	EditText oldPwdInput;
	EditText newPwdInput;
	EditText reinputPwdInput;
	EditText loginPwdInput;
	
	SmsStore	messageDao;
	CryptoUtil	cryptoHelper;
	private String dbName = "";
	private int dbVersion = 1;
	
	private int openType = 0;	// 0: TYPE_ERROR 1: TYPE_CREATENEW 2: TYPE_LOGIN 3: TYPE_MODIFY
	
	/**
	 * Taken from the "pwdtype" extra when extras exist, otherwise it stays 2; in modify mode, 2
	 * together with LoginType 1 hides the old-password field.
	 */
	int pwdType = 2;
	int loginType = 0;
	
	/**
	 * Accepts three or more characters: "ab" fails and "abc" passes.
	 */
	public static boolean isPasswordValid(String password){
		if(password.length()>=3){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Hashes the candidate with md5Hex and compares it with the stored string by exact,
	 * case-sensitive equality, so the stored value must be in md5Hex's upper-case form. A null on
	 * either side or any exception gives false.
	 */
	public static boolean matchesPassword(String storedPwd, String password)
	{
		try {
			if (storedPwd != null && password != null) {
				return storedPwd.equals(md5Hex(password));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Lower-case digits indexed by nibble value; md5Hex upper-cases the joined result.
	 */
	static final private String hexChars[] = {
		"0", "1", "2", "3", "4", "5", "6",
		"7", "8", "9", "a", "b", "c", "d", "e", "f"
	};
	
	/**
	 * MD5 hash of a string as an upper-case hex string
	 * @param str text to hash
	 * @return hex string, or null on failure
	 */
	static String md5Hex(String str) {
		// Each signed byte is first moved into 0..255 and then split into a high and a low nibble;
		// for example, byte -1 becomes 255, then 15 and 15, giving "ff", which ends up as "FF".
		// getBytes uses the platform default charset, so the hash depends on it for non-ASCII
		// text. A null input or any failure returns null.
		try {
			if (str != null) {
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				byte[] digest = md5.digest(str.getBytes());
				StringBuffer hex = new StringBuffer();
				for (int i = 0; i < digest.length; ++i) {
					int n0 = digest[i];
					if (n0 < 0) {
						n0 += 256;
					}
					int n1 = n0 / 16;
					int n2 = n0 % 16;
					hex.append(hexChars[n1] + hexChars[n2]); 
				}
		        return hex.toString().toUpperCase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
    }
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        cryptoHelper = new CryptoUtil(this);
        
        dbName = getString(R.string.DATABASE_NAME);
        messageDao = new SmsStore(this, dbName, dbVersion);
        messageDao.open();
        
        Bundle bundle = this.getIntent().getExtras(); 
        if(bundle != null)
        {
            openType = bundle.getInt("opentype");
            pwdType = bundle.getInt("pwdtype");
        }  
        
        // Modes 1 to 3 each load their own layout, so the view fields set in one mode stay null in
        // the others.
        switch(openType)
        {
        // Mode 0 is also the result when no extras were passed, since openType keeps its default.
        case 0:
        	finish();
        	break;
        case 1:
        	{
	            // Create mode saves through PasswordSaveListener2 and closes on Cancel.
	            setContentView(R.layout.createpwd);
	            
	            setTitle(R.string.CREATE_PASSWORD);
	            
	            newPwdInput = (EditText)findViewById(R.id.ETnewPWD);
	            reinputPwdInput = (EditText)findViewById(R.id.ETreinputPWD);
	            
	            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
	              inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	              
	             inputMethodManager.showSoftInput(newPwdInput, 0);
	              
	            ((Button)findViewById(R.id.btnOK)).setOnClickListener(new PasswordSaveListener2(this));	            
	            ((Button)findViewById(R.id.btnCancel)).setOnClickListener(new CloseClickListener(this));
        	}
            break;
        case 2:
        	{
        		// Login mode verifies with PasswordVerifyListener; Cancel uses
        		// CancelResultListener.
        		setContentView(R.layout.validatepwd);
	            
	            setTitle(R.string.LOGIN);
	            
	            loginPwdInput = (EditText)findViewById(R.id.ETinputPWD);
	            
	            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
	              inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	              
	             inputMethodManager.showSoftInput(loginPwdInput, 0);
	            
	             // for AD
	             LinearLayout ads = (LinearLayout)findViewById(R.id.adsLayout);
	             // A banner is built, added to adsLayout and requested each time the login form is
	             // created.
	             AdView adView = new AdView(this, com.google.ads.AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
	             ads.addView(adView);
	             com.google.ads.AdRequest adRequest = new com.google.ads.AdRequest();
	             adRequest.a();
	             adView.loadAd(adRequest);
	             
	            ((Button)findViewById(R.id.btnOK)).setOnClickListener(new PasswordVerifyListener(this));
	            ((Button)findViewById(R.id.btnCancel)).setOnClickListener(new CancelResultListener(this));
        	}
        	break;
        case 3:
        	{
        		setContentView(R.layout.updatepwd);
        		
        		setTitle(R.string.MODIFY_PASSWORD);
        		
        		oldPwdInput = (EditText)findViewById(R.id.EToldPWD);
        		newPwdInput = (EditText)findViewById(R.id.ETnewPWD);
        		reinputPwdInput = (EditText)findViewById(R.id.ETreinputPWD);
        		
        		// LoginType is read from the app's private preferences, defaulting to 0.
        		SharedPreferences sp = getSharedPreferences("DortaRex_MobiMessage", Context.MODE_PRIVATE);
        		loginType = sp.getInt("LoginType", 0);
        		if(1 == loginType){
        			if(2 == pwdType){
        				// no old password to ask for
        				TextView txtOld = (TextView)findViewById(R.id.TVoldPWD);
        				txtOld.setVisibility(View.GONE);
        				oldPwdInput.setVisibility(View.GONE);	
        			}
        		}
        		
        		((Button)findViewById(R.id.btnOK)).setOnClickListener(new PasswordSaveListener(this));
        		
        		((Button)findViewById(R.id.btnCancel)).setOnClickListener(new CloseActivityListener(this));
        	}
        	break;
        default:
        	break;
        }
	}
	
	
	@Override
	protected void onDestroy() {
		
		// Closes only a store that is still open.
		if (messageDao.isOpen()) {
			messageDao.close();
		}
		
		super.onDestroy();
	}


	@Override
	protected void onPause() {
		// Lifecycle pass-through; this screen keeps no state to pause or resume.
		super.onPause();
	}


	@Override
	protected void onResume() {
	super.onResume();
	
	}
}
