/*
 * Opens the named SQLite database at the given version. onCreate and onUpgrade are empty, so this
 * helper creates and migrates no tables.
 */
package com.dortarex.MobiMessage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class MessageDbHelper extends SQLiteOpenHelper
{
	MessageDbHelper(Context context, String name, int version)
	{
		super(context,name, null, version);//第三个参数CursorFactory指定在执行查询时获得一个游标实例的工厂类
	}
	@Override
	public final void onCreate(SQLiteDatabase db)
	{
	}

	

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
    }

}
