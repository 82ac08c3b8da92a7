/*
 * SQLiteOpenHelper for the app's user database that, on first creation, makes one table named by
 * NUM_PASS_KEY with three text columns, userId, name and userNum.
 */
package com.melnevel.sunshine.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melnevel.sunshine.AppPreferences;

/**
 * 学号密码数据库: opens AppPreferences.DATABASE_NAME with the numpass table that UserDatabase uses.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, AppPreferences.DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + AppPreferences.NUM_PASS_KEY + " (userId text, name text, userNum text)");
	}

	/**
	 * Nothing happens on upgrade, so raising VERSION leaves the existing table untouched.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
