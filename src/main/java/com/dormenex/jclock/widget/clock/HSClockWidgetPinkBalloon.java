/*
 * Renders the pink balloon clock face. It inflates its layout at 210 by 144 dip and writes the
 * weekday, day.month, zero-padded hour and minute, and am/pm from the time snapshot. It then
 * applies one typeface to six text views and returns the drawing cache. The clone view is in the
 * font list, but its text is left as the layout sets it.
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

public class HSClockWidgetPinkBalloon extends HSClockWidget {
	/**
	 * The list includes the clone view, which only gets the font here. Every id must be present in
	 * the layout, or the font loop fails on a null view.
	 */
	int[] mTextViewIds = new int[] {
			R.id.hs_widget_clock_pink_balloon_hour_textview,
			R.id.hs_widget_clock_pink_balloon_minute_textview,
			R.id.hs_widget_clock_pink_balloon_clone_textview,
			R.id.hs_widget_clock_pink_balloon_apm_textview,
			R.id.hs_widget_clock_pink_balloon_day_of_week_textview,
			R.id.hs_widget_clock_pink_balloon_month_and_day_of_month_textview };

	public HSClockWidgetPinkBalloon(Context context) {
		super(context);
	}

	@Override
	public Bitmap getBitmap() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.hs_widget_clock_pink_balloon,
				null);
		view.measure(HSDip.getPx(mContext, 210), HSDip.getPx(mContext, 144));
		view.layout(0, 0, HSDip.getPx(mContext, 210),
				HSDip.getPx(mContext, 144));

		TextView hour, minute, apm;
		TextView day_of_week;
		TextView month_and_day_of_month;

		hour = (TextView) view
				.findViewById(R.id.hs_widget_clock_pink_balloon_hour_textview);
		minute = (TextView) view
				.findViewById(R.id.hs_widget_clock_pink_balloon_minute_textview);
		apm = (TextView) view
				.findViewById(R.id.hs_widget_clock_pink_balloon_apm_textview);

		day_of_week = (TextView) view
				.findViewById(R.id.hs_widget_clock_pink_balloon_day_of_week_textview);
		month_and_day_of_month = (TextView) view
				.findViewById(R.id.hs_widget_clock_pink_balloon_month_and_day_of_month_textview);

		// The weekday comes from DAY_OF_WEEK, 1 for Sunday through 7 for Saturday, which
		// HSResourceManager maps to a name that is then lowercased.
		day_of_week.setText(HSResourceManager.getFullDayString(mDayOfWeek)
				.toLowerCase());
		// The 21st gives "21." followed by the full lowercased month name, unlike the three-letter
		// form the moon face uses.
		month_and_day_of_month.setText(String.format("%02d", mDayOfMonth) + "."
				+ HSResourceManager.getMonthString(mMonth).toLowerCase());
		
		// Two digits each; the hour is 1–12, so twelve o'clock reads "12".
		hour.setText(String.format("%02d", mHour));
		minute.setText(String.format("%02d", mMinute));
		// PM gives "pm", and any other AM_PM value gives "am".
		if (mAPM == Calendar.PM) {
			apm.setText("pm");
		} else {
			apm.setText("am");
		}

		// set font
		for (int id : mTextViewIds) {
			// Setting the typeface after the text has no visible ordering effect, because the view
			// is drawn only when the drawing cache is built below.
			TextView view_text = (TextView) view.findViewById(id);
			view_text.setTypeface(HSResourceManager.getTypeface(mContext, HSResourceManager.TYPE_FACE_COMFORTAA));
		}

		// The view owns the returned cache bitmap.
		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache();
	}
}
