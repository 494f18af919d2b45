/*
 * Stand-in for the platform's media store (authority "media"), which Robolectric lacks. It keeps
 * the audio, video and image rows that a run inserts in an in-memory SQLite database and serves
 * them, with the album and artist lists derived from the audio rows. A test or run registers it
 * with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class MediaStoreProvider extends ContentProvider {
	private static final String[] TABLES = {
		"audio",
		"video",
		"images",
		"(SELECT album_id AS _id, album, artist, COUNT(*) AS numsongs FROM audio GROUP BY album_id)",
		"(SELECT MIN(_id) AS _id, artist, COUNT(*) AS number_of_tracks FROM audio GROUP BY artist)",
	};
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		String[] paths = { "audio/media", "video/media", "images/media", "audio/albums", "audio/artists" };
		for (int i = 0; i < paths.length; i++) {
			// Only the external volume is matched, so a query on a media/internal URI gets null
			// here, whereas the platform's media store also serves the internal volume.
			MATCHER.addURI("media", "external/" + paths[i], i * 2);
			MATCHER.addURI("media", "external/" + paths[i] + "/#", i * 2 + 1);
		}
	}

	SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				String columns = " (_id INTEGER PRIMARY KEY, title TEXT, _display_name TEXT, mime_type TEXT, _data TEXT, "
						+ "album TEXT, album_id INTEGER, artist TEXT, duration INTEGER)";
				db.execSQL("CREATE TABLE audio" + columns);
				db.execSQL("CREATE TABLE video" + columns);
				db.execSQL("CREATE TABLE images" + columns);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = MATCHER.match(uri);
		if (match < 0) {
			return null;
		}
		if (match % 2 == 1) {
			selection = "_id=" + ContentUris.parseId(uri) + (selection == null ? "" : " AND (" + selection + ")");
		}
		return mHelper.getReadableDatabase().query(TABLES[match / 2], projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert(TABLES[MATCHER.match(uri) / 2], null, values);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().update(TABLES[MATCHER.match(uri) / 2], values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().delete(TABLES[MATCHER.match(uri) / 2], selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// Gives null for every URI, whereas the platform's media store returns a MIME type for its
		// media URIs.
		return null;
	}
}
