/*
 * Start-up screen that opens the database and decides where to go. If option 6 reads 1 it jumps
 * straight to MobiMessage, if it reads 0 it waits for the start button, and on any other value it
 * alerts and finishes. If reading option 6 throws NullPointerException, the database is treated as
 * uninitialised. prepareDatabase then creates the missing tables, runs the version upgrade and
 * copies the filter word list out of the app resources before the start button is enabled.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class ActivityDetails extends Activity
{
	/**
	 * Overwritten in onCreate by the DATABASE_NAME resource.
	 */
	private String dbName = "SecEMS.db";
    private int dbVersion = 1;
    private SmsStore db;

    private View.OnClickListener startListener = new LoginRedirectListener(this);
    
    /**
     * Returns false at the first table creation or upgrade step whose result is checked and fails,
     * and skips all later steps. Tables that already exist are left as they are.
     */
    private boolean prepareDatabase()
    {
		boolean ok = true;
		
    	if (!db.tableExists("Box"))
    	{
    		ok = db.createBoxTable();
    		
    		if (!ok)
    		{
    			return ok;
    		}
    	}
    	
    	if (!db.tableExists("Inbox"))
    	{
    		ok = db.createInboxTable();
    		
    		if (!ok)
    		{
    			return ok;
    		}
        }
    	
    	if (!db.tableExists("KeyDWOptions"))
    	{
    		ok = db.createKeyDWOptionsTable();
    		
    		if (!ok)
    		{
    			return ok;
    		}
    	}
    	
    	if (!db.tableExists("KeyStrOptions"))
    	{
    		ok = db.createKeyStrOptionsTable();
    		
    		if (!ok)
    		{
    			return ok;
    		}
    	}
    	
    	if (!db.tableExists("SpecialList"))
    	{
    		db.createSpecialListTable();
    	}

    	if (!db.tableExists("SpecialOptions"))
		{
			ok = db.createSpecialOptionsTable();
			
			if (!ok)
			{
				return ok;
			}
		}
    	
    	// 升级
        int iVersion = db.getKeyDWOption(9);

        // Option 9 holds a schema version. Any value below 20003 upgrades the special tables, then
        // records 20003, then resets defaults, in that order.
        if (iVersion < 20003)
        {
        	ok = db.upgradeSpecialTables();
			
			if (!ok)
			{
				return ok;
			}

        	// 升级版本号
            ok = db.updateKeyDWOption(9, 20003);
            
            if (!ok)
            {
            	return ok;
            }
            
            ok = db.resetDefaults();
            
            if (!ok)
            {
            	return ok;
            }
        }
		
    	// 过滤词
		String filePath = getFilesDir().getParent() + File.separator + getFilesDir().getName() + File.separator + "filter";
		File filterFile = new File(filePath);
		
		boolean bFileExists = true;
		
		// The file is copied only when it is missing. An existing file is kept, and ok keeps its
		// earlier value.
		if(!filterFile.exists())
		{
			bFileExists = false;

			try
			{
				InputStream is = this.getResources().openRawResource(R.raw.filter);
				// Reads the raw resource with the platform default charset and writes it out as
				// UTF-8, 2048 chars at a time.
				InputStreamReader isr = new InputStreamReader(is);
		        BufferedOutputStream out = new BufferedOutputStream(
		                new FileOutputStream(filePath));
		        OutputStreamWriter writer = new OutputStreamWriter(
		                out, "UTF-8");

		        char[] buffer = new char[2048];
		        int count;   
		
		        while ((count = isr.read(buffer)) != -1) {   
		            writer.write(buffer, 0, count);
		        }   
		
		        writer.flush();   
		        writer.close();
		        is.close();
		        isr.close();
		        
		        bFileExists = true;
		        
            	Log.i("MobiMessage", "create filter ok!");   
			}
			catch (IOException e)   
	    	{   
	        	e.printStackTrace();
	        	// a part-written file would stop the copy at the next start
	        	filterFile.delete();
	        	bFileExists = false;   
			}
			
			// A failed copy makes the whole preparation fail.
			ok = bFileExists;
		}
    	
    	return ok;
    }

    private boolean showAlert(String message)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setTitle("alert");
    	builder.setNeutralButton("Close", new DismissListener(this));

    	builder.show();
    	
    	// Always returns true. The Close button is handled by DismissListener.
    	return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details);

        dbName = getString(R.string.DATABASE_NAME);
		db = new SmsStore(this, dbName, dbVersion);

        // If the database cannot be opened, the activity alerts and finishes without reading any
        // option.
        if (!db.open())
        {
        	showAlert(getString(R.string.DATABASE_OPEN_FAILED));
        	
        	finish();
        }
        else
        {
    	    int iHadCreatePwd = 0;
    	    
    	    try
    	    {
    	    	iHadCreatePwd = db.getKeyDWOption(6);
    	    	
    	    	if (1 == iHadCreatePwd)
    	    	{
    	    		Log.i("Mobimessage1", "1 == iHadCreatePwd");
    	    		
        	    	startActivity(new Intent(this, MobiMessage.class));
            	    finish();
    	    	}
    	    	else if (0 == iHadCreatePwd)
    	    	{
    	    		Log.i("Mobimessage1", "1 != iHadCreatePwd");
    	    		
    	    		Button button = (Button)findViewById(R.id.bt_details_start);
    	            button.setOnClickListener(startListener);
    	    	}
    	    	else
    	    	{
    	    		Log.i("Mobimessage1", "db error == iHadCreatePwd");
    	        	
    	    		showAlert(getString(R.string.DATABASE_INIT_FAILED));
    	    		
    	    		finish();
    	    	}
    	    }
    	    // 取不到值
    	    catch (NullPointerException e)
    	    {
    	    	Log.i("Mobimessage1", "null == iHadCreatePwd");

    	    	// Only this path creates tables. The 0 and 1 paths assume the tables already
    	    	// exist.
    	    	boolean ok = prepareDatabase();
    	    	
    	    	if (!ok)
            	{
            		showAlert(getString(R.string.DATABASE_INIT_FAILED));
            		
            		finish();
            	}
            	else
    	    	{
            		Button button = (Button)findViewById(R.id.bt_details_start);
    	            button.setOnClickListener(startListener);
    	    	}
    	    }
    	}
    }
    
    @Override public void onDestroy()
    {
    	if (db.isOpen())
    	{
    		db.close();
    	}

        finish();

    	super.onDestroy();
    }

	@Override public void onPause()
	{
		super.onPause();
	}

	@Override public void onResume()
	{
		super.onResume();
	}
}
