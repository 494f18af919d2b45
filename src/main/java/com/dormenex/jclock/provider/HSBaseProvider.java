/*
 * Runs queries, inserts, updates and deletes on the table a subclass names through getTable. where
 * and whereArgs turn a URI ending in a row id into an "_id=?" clause with the id as its first
 * argument, ahead of the caller's own selection and arguments. Every write notifies the given URI,
 * and query registers its cursor on that URI, so open cursors learn of the changes.
 */
package com.dormenex.jclock.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

/**
 * Serves one table of HSDatabaseHelper at CONTENT_URI and CONTENT_URI/<id>.
 */
public abstract class HSBaseProvider extends ContentProvider {
	/**
	 * Created in onCreate, so every other method relies on onCreate having run first.
	 */
	private HSDatabaseHelper mOpenHelper;

	protected abstract String getTable();
	protected abstract Uri getContentUri();

	@Override
	public boolean onCreate() {
		mOpenHelper = new HSDatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	// For CONTENT_URI/<id>, "_id=?" is combined with the given selection.
	private String where(Uri uri, String selection) {
		if (uri.getPathSegments().size() < 2)
			return selection;
		if (selection == null || selection.length() == 0)
			return "_id=?";
		// The parentheses keep an OR in the caller's selection from widening the match beyond the
		// one id.
		return "_id=? AND (" + selection + ")";
	}

	// The id argument goes first, matching where().
	private String[] whereArgs(Uri uri, String[] selectionArgs) {
		if (uri.getPathSegments().size() < 2)
			return selectionArgs;
		int count = (selectionArgs == null) ? 0 : selectionArgs.length;
		String[] args = new String[count + 1];
		// The second path segment is the row id, passed as a string for the "?" that where puts
		// first.
		args[0] = uri.getPathSegments().get(1);
		for (int i = 0; i < count; i++)
			args[i + 1] = selectionArgs[i];
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Rows come back in _id order unless the caller gives a sort order.
		Cursor c = mOpenHelper.getReadableDatabase().query(getTable(), projection, where(uri, selection),
				whereArgs(uri, selectionArgs), null, null, (sortOrder == null) ? "_id ASC" : sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long row_id = mOpenHelper.getWritableDatabase().insert(getTable(), null, values);
		// SQLiteDatabase.insert returns -1 when the row could not be written.
		if (row_id < 0)
			throw new SQLException("Failed to insert row into " + uri);
		// The new row's URI is built from getContentUri, not from the URI the caller passed in.
		Uri new_uri = ContentUris.withAppendedId(getContentUri(), row_id);
		getContext().getContentResolver().notifyChange(uri, null);
		return new_uri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().update(getTable(), values, where(uri, selection),
				whereArgs(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(getTable(), where(uri, selection),
				whereArgs(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
