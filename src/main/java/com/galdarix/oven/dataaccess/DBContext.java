/*
 * Wraps one SQLite database obtained from DBHelper and opens it writable when constructed. Before
 * each query or statement it reopens the database if it was closed. Transactions follow the usual
 * order of begin, mark successful, then end, all on the same database.
 */
package com.galdarix.oven.dataaccess;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBContext {
	private DBHelper dbHelper;
	private SQLiteDatabase database;

	public DBContext(Context context) {
		dbHelper = DBHelper.Instance(context);
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Returns the cursor from rawQuery, and the caller must close it.
	 */
	public Cursor query(String sql) {
		if (database == null || !database.isOpen()) {
			database = dbHelper.getWritableDatabase();
		}
		return database.rawQuery(sql, null);
	}

	/**
	 * The values in params bind in order to the ? placeholders in sql.
	 */
	public Cursor query(String sql, String[] params) {
		if (database == null || !database.isOpen()) {
			database = dbHelper.getWritableDatabase();
		}
		return database.rawQuery(sql, params);
	}

	public void execute(String sql, Object[] objs) {
		if (database == null || !database.isOpen()) {
			database = dbHelper.getWritableDatabase();
		}
		database.execSQL(sql, objs);
	}

	public void execute(String sql) {
		if (database == null || !database.isOpen()) {
			database = dbHelper.getWritableDatabase();
		}
		database.execSQL(sql);
	}

	/**
	 * Only checks for null; unlike query and execute, it does not reopen a closed database.
	 */
	public void beginTransaction() {
		if (database != null) {
			database.beginTransaction();
		}
	}

	public void setTransactionSuccessful() {
		if (database != null) {
			database.setTransactionSuccessful();
		}
	}

	public void endTransaction() {
		if (database != null) {
			database.endTransaction();
		}
	}

	/**
	 * Later query or execute calls reopen the database through the helper.
	 */
	public void close() {
		if (database != null) {
			database.close();
		}
	}
}
