/*
 * Converts dip to whole pixels by display density, dropping the fraction: 3 dip at density 1.5
 * gives 4.5, returned as 4.
 */
package com.dormenex.jclock.manager;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class HSDip {
	static public int getPx(Context context, int dip) {
		Resources r = context.getApplicationContext().getResources();
		float px = TypedValue.applyDimension(
		TypedValue.COMPLEX_UNIT_DIP, 
		dip, 
		r.getDisplayMetrics()
		);
		return (int)px;
	}
}
