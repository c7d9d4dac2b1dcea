/*
 * Process-wide SQLite helper for the database file "oven.db". It creates no tables and performs no
 * upgrade steps.
 */
package com.galdarix.oven.dataaccess;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库（暂无数据表）
 */
public class DBHelper extends SQLiteOpenHelper {

	private static DBHelper instance;

	private DBHelper(Context context) {
		// Database version 1; Android calls onUpgrade only when a higher version number is passed
		// here.
		super(context, "oven.db", null, 1);
	}

	public static synchronized DBHelper Instance(Context context) {
		if (instance == null) {
			// The application context keeps the singleton from holding on to an Activity.
			// synchronized ensures that concurrent first calls create only one helper.
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
