/*
 * Opens or creates the database file under the app's database path, and on a file's first open
 * creates every table in one transaction, marking the file with user version 1 so later opens skip
 * that step. A caller runs openDatabase, then getDatabase, then closeDatabase; the handle lives in
 * this instance's field.
 */
package com.telriro.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the app's own database file. The first open on a fresh install creates every table the
 * screens read; the tables start empty. Each caller opens its own DBManager.
 */
public class DBManager {
	public static final String DB_NAME = "zmxyonline.db";
	private static final String[] SCHEMA = {
		"CREATE TABLE IF NOT EXISTS main_table (name TEXT, imgurl TEXT, url TEXT, hero TEXT)",
		"CREATE TABLE IF NOT EXISTS boss_table (_id INTEGER PRIMARY KEY, name TEXT, imgname TEXT, url TEXT)",
		"CREATE TABLE IF NOT EXISTS cw_table (_id INTEGER PRIMARY KEY, name TEXT, imgname TEXT, url TEXT)",
		"CREATE TABLE IF NOT EXISTS zb_table (hero TEXT, name TEXT, imgname TEXT, url TEXT)",
		"CREATE TABLE IF NOT EXISTS sz_table (hero TEXT, name TEXT, url TEXT)",
		"CREATE TABLE IF NOT EXISTS skill_table (hero TEXT, name TEXT, contet TEXT, hurt TEXT, recommend TEXT,"
				+ " learn TEXT, adjust TEXT, time TEXT, comment TEXT, img TEXT)",
		"CREATE TABLE IF NOT EXISTS pz_table (hero TEXT, cata TEXT, good TEXT, bad TEXT, focus TEXT,"
				+ " sk1 TEXT, sk2 TEXT, sk3 TEXT, sk4 TEXT, sk5 TEXT,"
				+ " skimg1 TEXT, skimg2 TEXT, skimg3 TEXT, skimg4 TEXT, skimg5 TEXT)",
		"CREATE TABLE IF NOT EXISTS gonglve (name TEXT, url TEXT)",
		"CREATE TABLE IF NOT EXISTS wenda (name TEXT, url TEXT)",
		"CREATE TABLE IF NOT EXISTS jzw (ename TEXT, name TEXT)",
		"CREATE TABLE IF NOT EXISTS login_user (name TEXT, url TEXT)" };

	private Context context;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		database = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DB_NAME), null);
		// User version 0 marks a file whose tables were never made. setVersion(1) runs inside the
		// same transaction, so if any CREATE fails, the rollback leaves version 0 and the next
		// open tries again.
		if (database.getVersion() == 0) {
			database.beginTransaction();
			try {
				for (String sql : SCHEMA) {
					database.execSQL(sql);
				}
				database.setVersion(1);
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
	}

	/**
	 * Null until openDatabase has run.
	 */
	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		// A second call, or a call before opening, does nothing.
		if (database != null && database.isOpen()) {
			database.close();
		}
	}
}
