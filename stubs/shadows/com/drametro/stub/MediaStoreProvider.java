/*
 * Stand-in for the device's media store, which Robolectric does not have: the image rows of the
 * "media" authority (path, MIME type, modification time) in an in-memory SQLite table, so that the
 * pictures a run puts in place and inserts are what the app's MediaStore queries find.
 * Register it with Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).
 */
package com.drametro.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaStoreProvider extends ContentProvider {

	private static final String[] COLUMNS = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
			MediaStore.Images.Media.DATE_MODIFIED };
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table images (_id integer primary key autoincrement, _data text, mime_type text, date_modified integer)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues();
		for (String c : COLUMNS) {
			if (values.containsKey(c)) row.put(c, values.getAsString(c));
		}
		return ContentUris.withAppendedId(uri, db.insert("images", null, row));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/** Drops the row the uri names (insertImage does so when it cannot write the picture). */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Ignores selection and deletes by the uri's last segment only, where the Android media
		// store applies the selection too.
		return db.delete("images", "_id=?", new String[] { uri.getLastPathSegment() });
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Updates nothing and returns 0, unlike the Android media store, which changes the
		// matching rows and returns how many.
		return 0;
	}
}
