/*
 * Opens the app's SQLite database through SQLiteOpenHelper and, when the file is first created,
 * defines one table of Wi-Fi names and passwords keyed by id.
 */
package com.dalvonix.emapp.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "empapp.db";
	/**
	 * SQLiteOpenHelper calls onUpgrade only when this number is raised above the version stored in
	 * the database file.
	 */
	private static final int version = 1;

	public DbHelper(Context context) {
		super(context,DB_NAME,null,version);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql="";
		// id is declared "int", not "INTEGER", so it is not an alias of SQLite's rowid; inserts
		// must supply it or fail NOT NULL.
		sql = "CREATE TABLE IF NOT EXISTS wifilist (\n" +
				"  id int NOT NULL,\n" +
				"  wifi_sid varchar(200) NOT NULL,\n" +
				"  wifi_pwd varchar(50) NOT NULL,\n" +
				"  uuid varchar(100) DEFAULT NULL,\n" +
				"  update_date varchar(100) null,\n" +
				"  PRIMARY KEY (id)\n" +
				");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

	}
}
