/*
 * Keeps one shared SQLiteOpenHelper for the database file "searchitem.db". It is created on the
 * first request, and its onCreate makes a table of autoincrement ids and history name strings.
 */
package com.pelvivex.xpinyin.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 搜索记录的数据库
 * 
 * 
 */
public class SearchWrodSQLiteOpenHelper extends SQLiteOpenHelper
{
	private static SQLiteOpenHelper mInstance;

	/**
	 * Synchronized so that concurrent first calls build only one helper. Later calls ignore the
	 * Context they pass and return the first instance.
	 */
	public static synchronized SQLiteOpenHelper getmInstance(Context mContext)
	{
		if (mInstance == null)
			mInstance = new SearchWrodSQLiteOpenHelper(mContext, "searchitem.db", null, 3);
		return mInstance;
	}
	public SearchWrodSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);

	}
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// The framework runs this only when the database file does not exist yet. SQLite does not
		// enforce the declared varchar(20) length.
		db.execSQL("create table historywordsearch(_id integer primary key autoincrement,historyname varchar(20));");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
