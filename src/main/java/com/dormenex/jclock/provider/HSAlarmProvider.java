/*
 * Gives HSBaseProvider the "alarm" table and the URI that ids of new rows are appended to.
 */
package com.dormenex.jclock.provider;

import android.net.Uri;

public class HSAlarmProvider extends HSBaseProvider {
	public static final Uri CONTENT_URI = Uri.parse("content://com.dormenex.jclock.alarm/alarm");

	@Override
	protected String getTable() {
		return "alarm";
	}

	@Override
	protected Uri getContentUri() {
		return CONTENT_URI;
	}
}
