/*
 * Keeps push records in the table DBHelper creates, through one shared instance. Each method opens
 * the database, does a single insert, query or delete, and closes it before returning, so no
 * connection outlives a call. Records are identified by time: queryAll sorts on it and
 * findTimeByDelete matches on it.
 */
package com.sky.city.push.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class JPushDBUtil {
	private DBHelper helper;
	private static JPushDBUtil instance;

	private JPushDBUtil(Context context) {
		helper = new DBHelper(context);
	}

	/**
	 * Only the first call's context builds the helper; later calls return that instance and ignore
	 * their argument.
	 */
	public static JPushDBUtil getInstance(Context context) {
		if (instance == null) {
			instance = new JPushDBUtil(context);
		}
		return instance;
	}

	public void insert(JPushInfo info) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		// The long time is stored as its decimal text, e.g. 1500 as "1500", the same form
		// findTimeByDelete matches.
		contentValues.put("time", info.getTime() + "");
		contentValues.put("is_message", info.getIsMessage());
		contentValues.put("title", info.getTitle());
		contentValues.put("content", info.getContent());
		contentValues.put("msg_id", info.getMsgId());
		contentValues.put("notifaction_id", info.getNotifactionId());
		db.insert(DBHelper.TABLE_NAME, null, contentValues);
		db.close();
	}

	public ArrayList<JPushInfo> queryAll() {
		ArrayList<JPushInfo> pushList = new ArrayList<JPushInfo>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(DBHelper.TABLE_NAME, null, null, null, null,
				null, "time ASC");
		// An empty table gives zero iterations and an empty list.
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			JPushInfo info = new JPushInfo();
			long time = cursor.getLong(cursor.getColumnIndex("time"));
			int is_message = cursor.getInt(cursor.getColumnIndex("is_message"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			int notifaction_id = cursor.getInt(cursor
					.getColumnIndex("notifaction_id"));
			String msg_id = cursor.getString(cursor.getColumnIndex("msg_id"));

			info.setTime(time);
			info.setIsMessage(is_message);
			info.setTitle(title);
			info.setContent(content);
			info.setNotifactionId(notifaction_id);
			info.setMsgId(msg_id);
			pushList.add(info);
		}
		cursor.close();
		db.close();
		return pushList;
	}

	/**
	 * Every row with this time is removed, so records sharing a time go together.
	 */
	public void findTimeByDelete(long time) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(DBHelper.TABLE_NAME, "time = ?",
				new String[] { time + "" });
		db.close();
	}

	public void deleteAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(DBHelper.TABLE_NAME, null, null);
		db.close();
	}

}
