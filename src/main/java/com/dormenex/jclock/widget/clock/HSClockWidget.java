/*
 * Renders clock widgets as Bitmaps. The constructor reads the current time once into the protected
 * fields, and each subclass's getBitmap draws from those fields, so a bitmap shows the time when
 * the widget was built, not when getBitmap is called.
 */
package com.dormenex.jclock.widget.clock;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Calendar;

public abstract class HSClockWidget {
	protected int mHour;
	protected int mMinute;
	protected int mDayOfWeek;
	protected int mDayOfMonth;
	protected int mMonth;
	protected int mAPM;

	protected Context mContext;

	public abstract Bitmap getBitmap();

	public HSClockWidget(Context context) {
		mContext = context;

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		// HOUR runs 0–11 with twelve o'clock as 0, so it is stored as 1–12; mAPM tells the halves
		// apart.
		mHour = (calendar.get(Calendar.HOUR) + 11) % 12 + 1;
		mMinute = calendar.get(Calendar.MINUTE);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and subclasses use this value
		// directly as an array index.
		mDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, so January is 0, and it is passed unchanged to
		// HSResourceManager.getMonthString.
		mMonth = calendar.get(Calendar.MONTH);
		mAPM = calendar.get(Calendar.AM_PM);
	}
}
