/*
 * Gives HSBaseProvider the "quick" table and the URI that ids of new rows are appended to.
 */
package com.dormenex.jclock.provider;

import android.net.Uri;

public class HSQuickProvider extends HSBaseProvider {
	public static final Uri CONTENT_URI = Uri.parse("content://com.dormenex.jclock.quick/quick");

	@Override
	protected String getTable() {
		return "quick";
	}

	@Override
	protected Uri getContentUri() {
		return CONTENT_URI;
	}
}
