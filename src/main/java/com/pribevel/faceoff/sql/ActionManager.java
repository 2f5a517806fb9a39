/*
 * Stores logged user actions and per-id photo records in the SQLite database opened through a
 * single Sqllite helper shared across the process. The constructor takes that helper, which is
 * created on the first getInstance call, and opens the writable database that every method then
 * uses. add and addphoto wrap their writes in a transaction. query reads every action row into
 * Action objects, clear deletes them all, and getphoto looks up one photo row by id.
 */
package com.pribevel.faceoff.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ActionManager {
	SQLiteDatabase db;
	 private static Sqllite sqlite = null;

		/**
		 * Creates the helper lazily; synchronized so that two concurrent first calls cannot create
		 * two helpers.
		 */
		public synchronized static Sqllite getInstance(Context context) {
			if(sqlite==null)
			sqlite = new Sqllite(context);
			return sqlite;
		}
	public ActionManager(Context c) {
		
		 sqlite= getInstance(c);
		 db = sqlite.getWritableDatabase();
	}

	public void add(Action a) {

		db.beginTransaction();
		try {
			// The null lets AUTOINCREMENT assign id, and the remaining values fill time, action,
			// page and userid in table column order.
			db.execSQL("INSERT INTO action VALUES(null, ?, ?,?,?)", new Object[] {
					a.getTime(), a.getAction(), a.getPage(), a.getUserid() });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}

	
	 public List<Action> query() {
		 List<Action> actions = new ArrayList<Action>();
	     Cursor c = db.rawQuery("select * from action", null);

	
	     while (c.moveToNext())
	     {
	    	 Action a = new Action();
	    	 // Columns are looked up by name, so the order of columns in the table does not matter
	    	 // here.
	    	 a.setId(c.getInt(c.getColumnIndex("id")));
	    	 a.setTime(c.getString(c.getColumnIndex("time")));
	    	 a.setAction(c.getString(c.getColumnIndex("action")));
	    	 a.setPage(c.getString(c.getColumnIndex("page")));
	    	 a.setUserid(c.getString(c.getColumnIndex("userid")));
	    	 actions.add(a);
	     }
	     c.close();
	     return actions;
	 }
	 public void clear() {
		 db.delete("action", null, null);
		}
	 
	 public void addphoto(PhotoReplace p) {
		 db.beginTransaction();
			try {
				Cursor c = db.rawQuery("select * from photo", null);

		        // When the table has at least one row, any row with this id is deleted first, so
		        // adding an existing id replaces it rather than breaking the primary key.
		        if (c.moveToFirst())
		        {
		        	 db.execSQL("delete from photo where id=?", new String[]{p.getId()});
		        }
		        c.close();
				db.execSQL("INSERT INTO photo VALUES(?, ?,?,?)", new Object[] {
						p.getId(),p.getOne(), p.getTwo(), p.getThree() });
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
	 }
	 public PhotoReplace getphoto(String id) {
		 PhotoReplace p=new PhotoReplace();
		 Cursor c = db.rawQuery("select * from photo where id=?", new String[]{id});

        if (c.moveToFirst())
        {
        	    
        		p.setId(id);
			    p.setOne(c.getString(c.getColumnIndex("one")));
				p.setTwo(c.getString(c.getColumnIndex("two")));
				p.setThree(c.getString(c.getColumnIndex("three")));
        }else
        {
			    // A missing id yields null, not an empty PhotoReplace, so callers must check for
			    // it.
			    p = null;
        }
        c.close();
        return p;
	 }
}
