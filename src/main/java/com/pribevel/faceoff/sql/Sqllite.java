/*
 * Opens the app's SQLite file and, on first creation, builds two tables: action, with an
 * auto-increment id and text columns time, action, page and userid; and photo, keyed by a text id
 * with text columns one, two and three.
 */
package com.pribevel.faceoff.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Sqllite extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "intershow.db";
	/**
	 * Raising this makes Android call onUpgrade, which currently leaves the tables as they are.
	 */
	private static final int DATABASE_VERSION = 1;

	public Sqllite(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	

	@Override
	public void onCreate(SQLiteDatabase db) {
		 db.execSQL("CREATE TABLE IF NOT EXISTS action" +
	                "(id INTEGER PRIMARY KEY AUTOINCREMENT,time VARCHAR,action VARCHAR,page VARCHAR," +
	                "userid VARCHAR)");
		 db.execSQL("CREATE TABLE IF NOT EXISTS photo" +
	                "(id VARCHAR PRIMARY KEY,one VARCHAR,two VARCHAR,three VARCHAR)");
	}



	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
