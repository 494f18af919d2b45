/*
 * Renders the basic clock face. It inflates its layout off-screen at 210 by 144 dip and fills the
 * hour, minute, am/pm, weekday and day.month text from the parent's time snapshot. It then sets
 * one typeface on all five text views and returns the view's drawing cache as the bitmap.
 */
package com.dormenex.jclock.widget.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.manager.HSDip;
import com.dormenex.jclock.manager.HSResourceManager;

import java.util.Calendar;

public class HSClockWidgetBasic extends HSClockWidget {
	/**
	 * Every id here must exist in hs_widget_clock_basic, because the font loop casts each lookup
	 * and calls it with no null check.
	 */
	int[] mTextViewIds = new int[] { R.id.hs_widget_clock_apm_textview,
			R.id.hs_widget_clock_hour_textview,
			R.id.hs_widget_clock_minute_textview,
			R.id.hs_widget_clock_day_of_week_textview,
			R.id.hs_widget_clock_month_day_textview };

	/**
	 * The constructor is package-private, so code outside this package gets instances only through
	 * HSClockWidgetFactory.
	 */
	HSClockWidgetBasic(Context context) {
		super(context);
	}

	@Override
	public Bitmap getBitmap() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.hs_widget_clock_basic, null);
		// Measure and layout give the detached view fixed bounds, and the drawing cache taken at
		// the end is rendered within them.
		view.measure(HSDip.getPx(mContext, 210), HSDip.getPx(mContext, 144));
		view.layout(0, 0, HSDip.getPx(mContext, 210),
				HSDip.getPx(mContext, 144));

		TextView hour, minutes, apm;
		TextView month_day;
		TextView day_of_week;

		hour = (TextView) view
				.findViewById(R.id.hs_widget_clock_hour_textview);
		minutes = (TextView) view
				.findViewById(R.id.hs_widget_clock_minute_textview);
		apm = (TextView) view.findViewById(R.id.hs_widget_clock_apm_textview);

		month_day = (TextView) view
				.findViewById(R.id.hs_widget_clock_month_day_textview);
		day_of_week = (TextView) view
				.findViewById(R.id.hs_widget_clock_day_of_week_textview);

		hour.setText(HSResourceManager.getNumberString(mHour));

		// The minute text carries its own leading colon and is zero-padded, so minute 7 shows as
		// ":07".
		minutes.setText(":" + String.format("%02d", mMinute));

		day_of_week.setText(HSResourceManager.getFullDayString(mDayOfWeek)
				.toLowerCase());
		// The day is zero-padded before the full lowercased month name, so the 3rd shows as "03."
		// followed by that name.
		month_day.setText(String.format("%02d", mDayOfMonth) + "."
				+ HSResourceManager.getMonthString(mMonth).toLowerCase());

		// The text starts as am and is overwritten only when AM_PM is PM.
		apm.setText("am");
		if (mAPM == Calendar.PM) {
			apm.setText("pm");
		}

		// set font
		for (int id : mTextViewIds) {
			TextView view_text = (TextView) view.findViewById(id);
			view_text.setTypeface(HSResourceManager.getTypeface(mContext, HSResourceManager.TYPE_FACE_COMFORTAA));
		}

		// Enabling the cache after all text and fonts are set means the rendered bitmap includes
		// them.
		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache();
	}
}
