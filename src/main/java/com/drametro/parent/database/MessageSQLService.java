/*
 * Reads and writes the schoolinfo table through a ManageDatabase helper, giving per-user school
 * and class lists and a lookup from school name to id. Callers can share one object through
 * getInstance, and each method opens the database, runs one statement, then closes it before
 * returning.
 */
package com.drametro.parent.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drametro.parent.bean.ClassInfo;
import com.drametro.parent.bean.SchoolInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageSQLService {

	public static MessageSQLService instance;
	private final ManageDatabase dbmanger;

	/**
	 * The context passed on the first call is the one kept; contexts passed on later calls are
	 * ignored.
	 */
	public static MessageSQLService getInstance(Context context) {
		if (instance == null) {
			instance = new MessageSQLService(context);
		}
		return instance;
	}

	public MessageSQLService(Context context) {
		dbmanger = new ManageDatabase(context);
	}

	public void save(SchoolInfo si) {
		SQLiteDatabase database = dbmanger.getWritableDatabase();
		// With the table's UNIQUE (UserId, SchoolId), insert or replace removes any row for the
		// same user and school and writes a new one, so saving again updates the names instead of
		// adding a duplicate; si and its class info must be non-null.
		database.execSQL(
				"insert or replace into schoolinfo(UserId,SchoolId,SchoolName"
						+ ",ClassId,ClassName) values(?,?,?,?,?)",
				new Object[] { si.getUser_id(), si.getSchool_id(),
						si.getSchool_name(), si.getClass_info().getClass_id(),
						si.getClass_info().getClass_name() });
		database.close();
	}

	public List<SchoolInfo> getSchools(int UserID) {
		List<SchoolInfo> si = new ArrayList<SchoolInfo>();
		SQLiteDatabase database = dbmanger.getWritableDatabase();
		Cursor cursor = database.rawQuery(
				"select * from schoolinfo where UserId = ? order by _id ",
				new String[] { String.valueOf(UserID) });
		while (cursor.moveToNext()) {
			// Columns are read by position from select *: 2 SchoolId, 3 SchoolName, 4 ClassId, 5
			// ClassName, so the table's column order must stay as created.
			si.add(new SchoolInfo(cursor.getInt(2), cursor.getString(3),
					new ClassInfo(cursor.getInt(4), cursor.getString(5))));
		}
		cursor.close();
		database.close();
		return si;
	}

	public List<ClassInfo> getClasses(int UserID, int SchoolID) {
		List<ClassInfo> ci = new ArrayList<ClassInfo>();
		SQLiteDatabase database = dbmanger.getWritableDatabase();
		Cursor cursor = database.rawQuery(
				"select * from schoolinfo where UserId = ? and SchoolId = ?"
						+ " order by _id ",
				new String[] { String.valueOf(UserID), String.valueOf(SchoolID) });
		while (cursor.moveToNext()) {
			ci.add(new ClassInfo(cursor.getInt(4), cursor.getString(5)));
		}
		cursor.close();
		database.close();
		return ci;
	}

	public int getSchoolId(String schoolName) {
		int id = 0;
		SQLiteDatabase database = dbmanger.getWritableDatabase();
		Cursor cursor = database.rawQuery(
				"select SchoolId from schoolinfo where SchoolName = ? ",
				new String[] { schoolName });
		// If no row matches, id stays 0; if several rows share the name, the SchoolId of the last
		// row the cursor yields is returned.
		while (cursor.moveToNext()) {
			id = cursor.getInt(0);
		}
		cursor.close();
		database.close();
		return id;
	}
}
