/*
 * Records in the uplist table of up.db which share ids a user, keyed by phone, has marked. save
 * inserts a new row on every call. getUped returns true when at least one row matches both the
 * phone and the share id.
 */
package com.dorsaza.zhangjiakoussp.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UpListSQLHELP extends SQLiteOpenHelper {

	private static final String NAME="up.db";
	private static final int VERSION = 1;

	public UpListSQLHELP(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only Id is a key, so the same (user_phone, share_id) pair can be stored more than once.
		db.execSQL("CREATE TABLE " + "uplist" + " (" +
				"user_phone" + " TEXT, " +
				"share_id" + " TEXT, " +
				"Id" + " INTEGER PRIMARY KEY AUTOINCREMENT"+")");
	}

	public void save(String user_phone, String share_id) {
		ContentValues cv = new ContentValues();
		cv.put("user_phone", user_phone);
		cv.put("share_id", share_id);
		SQLiteDatabase db = getWritableDatabase();
		db.insert("uplist", null, cv);
	}
	public boolean getUped(String user_phone, String share_id){
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("uplist", null, "user_phone = ? and share_id = ?", new String[]{user_phone,share_id}, null, null, null);
		if(cursor.getCount() > 0){
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}


	/**
	 * Empty, so raising VERSION would run no schema change and keep the existing table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
