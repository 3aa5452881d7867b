/*
 * Opens the local SQLite database of push records, creating its one table the first time the
 * database is opened.
 */
package com.sky.city.push.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public static final int DB_VERSION = 1;
	private static final String DB_NAME = "kitchen_express";
	public static final String TABLE_NAME = "jpush";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// is_message and notifaction_id are integers; the other columns hold text.
		String sql = "CREATE TABLE " + TABLE_NAME
				+ "(time VERCHAR,is_message INTEGER,title VARCHAR(50),"
				+ "content VARCHAR(150),msg_id VARCHAR(50),notifaction_id INTEGER);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
