/*
 * Opens the SQLite file schoolinfo.db at version 1 and, when the file is first created, builds the
 * single schoolinfo table that holds each user's schools and classes.
 */
package com.drametro.parent.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ManageDatabase extends SQLiteOpenHelper {

	private final static String NAME = "schoolinfo.db";
	private final static int VERSION = 1;
	/**
	 * The UNIQUE pair (UserId, SchoolId) allows at most one row per user and school, and _id as
	 * integer primary key gives the order the queries sort by.
	 */
	private final String table = "CREATE TABLE IF NOT EXISTS schoolinfo(_id integer PRIMARY KEY,UserId integer ,SchoolId integer ,SchoolName text ,ClassId integer ,ClassName text ,UNIQUE (UserId , SchoolId) )";

	public ManageDatabase(Context context) {
		super(context, NAME, null, VERSION);
	}

	public ManageDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(table);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
