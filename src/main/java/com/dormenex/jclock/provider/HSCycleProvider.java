/*
 * Gives HSBaseProvider the "cycle" table and the URI that ids of new rows are appended to.
 */
package com.dormenex.jclock.provider;

import android.net.Uri;

public class HSCycleProvider extends HSBaseProvider {
	public static final Uri CONTENT_URI = Uri.parse("content://com.dormenex.jclock.cycle/cycle");

	@Override
	protected String getTable() {
		return "cycle";
	}

	@Override
	protected Uri getContentUri() {
		return CONTENT_URI;
	}
}
