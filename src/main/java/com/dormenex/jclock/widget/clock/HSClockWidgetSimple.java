/*
 * Renders the simple clock face, which has a row of seven weekday text views and seven bars, of
 * which only today's pair is changed. It fills the zero-padded hour and minute and am/pm, writes
 * the day of the month into today's weekday text view, and colours today's bar by day type. It
 * then sets the shared typeface on all eleven text views and returns the drawing cache.
 */
package com.dormenex.jclock.widget.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.manager.HSDip;
import com.dormenex.jclock.manager.HSResourceManager;

import java.util.Calendar;

public class HSClockWidgetSimple extends HSClockWidget {
	/**
	 * This list exists only for the font loop; its Monday-first order does not matter there,
	 * unlike the indexed arrays below.
	 */
	int[] mTextViewIds = new int[] {
			R.id.hs_widget_clock_time_clone_textview,
			R.id.hs_widget_clock_hour_textview,
			R.id.hs_widget_clock_minute_textview,
			R.id.hs_widget_clock_apm_textview,
			R.id.hs_widget_clock_mon_textview,
			R.id.hs_widget_clock_tue_textview,
			R.id.hs_widget_clock_wed_textview,
			R.id.hs_widget_clock_thu_textview,
			R.id.hs_widget_clock_fri_textview,
			R.id.hs_widget_clock_sat_textview,
			R.id.hs_widget_clock_sun_textview };

	/**
	 * This array is indexed by DAY_OF_WEEK, 1 for Sunday to 7 for Saturday, so slot 0 is never
	 * read.
	 */
	int[] mDayTextViewIds = new int[] { 0,
			R.id.hs_widget_clock_sun_textview,
			R.id.hs_widget_clock_mon_textview,
			R.id.hs_widget_clock_tue_textview,
			R.id.hs_widget_clock_wed_textview,
			R.id.hs_widget_clock_thu_textview,
			R.id.hs_widget_clock_fri_textview,
			R.id.hs_widget_clock_sat_textview };

	/**
	 * It uses the same index scheme as mDayTextViewIds, so both arrays must keep Sunday first
	 * after the placeholder for today's text view and bar to match.
	 */
	int[] mDayViewIds = new int[] { 0, R.id.hs_widget_clock_sun_view,
			R.id.hs_widget_clock_mon_view, R.id.hs_widget_clock_tue_view,
			R.id.hs_widget_clock_wed_view, R.id.hs_widget_clock_thu_view,
			R.id.hs_widget_clock_fri_view, R.id.hs_widget_clock_sat_view };

	public HSClockWidgetSimple(Context context) {
		super(context);
	}

	@Override
	public Bitmap getBitmap() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.hs_widget_clock_simple, null);
		view.measure(HSDip.getPx(mContext, 210), HSDip.getPx(mContext, 144));
		view.layout(0, 0, HSDip.getPx(mContext, 210),
				HSDip.getPx(mContext, 144));

		// set time
		TextView hour = (TextView) view
				.findViewById(R.id.hs_widget_clock_hour_textview);
		hour.setText(String.format("%02d", mHour));

		TextView minute = (TextView) view
				.findViewById(R.id.hs_widget_clock_minute_textview);
		minute.setText(String.format("%02d", mMinute));

		TextView apm = (TextView) view
				.findViewById(R.id.hs_widget_clock_apm_textview);
		apm.setText("am");
		if (mAPM == Calendar.PM) {
			apm.setText("pm");
		}

		// set day of month
		TextView day_of_month = (TextView) view
				.findViewById(mDayTextViewIds[mDayOfWeek]);
		// The day is not padded, so the 5th shows as "5" inside today's weekday slot; the other
		// six slots keep their layout text.
		day_of_month.setText(mDayOfMonth + "");

		// set day of month view
		View day_of_month_bar = view.findViewById(mDayViewIds[mDayOfWeek]);
		// Sunday and Saturday each have their own colour, and Monday to Friday share one. For
		// example, Tuesday (3) takes the default colour.
		switch (mDayOfWeek) {
		case java.util.Calendar.SUNDAY:
			day_of_month_bar.setBackgroundColor(Color.parseColor("#d9b1b3"));
			break;
		case java.util.Calendar.SATURDAY:
			day_of_month_bar.setBackgroundColor(Color.parseColor("#84a0f1"));
			break;
		default:
			day_of_month_bar.setBackgroundColor(Color.parseColor("#83be9c"));
			break;
		}

		// set font
		for (int id : mTextViewIds) {
			TextView view_text = (TextView) view.findViewById(id);
			view_text.setTypeface(HSResourceManager.getTypeface(mContext, HSResourceManager.TYPE_FACE_COMFORTAA));
		}

		// The cache is taken last so that the bitmap includes today's number and bar colour.
		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache();
	}
}
