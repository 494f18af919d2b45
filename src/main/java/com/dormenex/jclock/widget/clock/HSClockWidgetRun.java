/*
 * Renders the run clock face. It inflates its layout at 210 by 144 dip, fills the zero-padded
 * hour, minute and am/pm, and sets the shared typeface. It then picks today's image view by
 * weekday and gives it a figure by day type, fills day.month, and swaps in a moon icon during the
 * small hours before returning the drawing cache.
 */
package com.dormenex.jclock.widget.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.manager.HSDip;
import com.dormenex.jclock.manager.HSResourceManager;

import java.util.Calendar;

public class HSClockWidgetRun extends HSClockWidget {
	/**
	 * The time clone view gets only the font here; its text comes from the layout.
	 */
	int[] mTextViewIds = new int[] {
			R.id.hs_widget_clock_time_clone_textview,
			R.id.hs_widget_clock_hour_textview,
			R.id.hs_widget_clock_minute_textview,
			R.id.hs_widget_clock_apm_textview,
			R.id.hs_widget_clock_month_day_textview };

	/**
	 * This array is indexed directly by Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7
	 * for Saturday, so slot 0 is a placeholder that is never read.
	 */
	int[] mDayImageViewIds = new int[] { 0,
			R.id.hs_widget_clock_sun_image_view,
			R.id.hs_widget_clock_mon_image_view,
			R.id.hs_widget_clock_tue_image_view,
			R.id.hs_widget_clock_wed_image_view,
			R.id.hs_widget_clock_thu_image_view,
			R.id.hs_widget_clock_fri_image_view,
			R.id.hs_widget_clock_sat_image_view };

	public HSClockWidgetRun(Context context) {
		super(context);
	}

	@Override
	public Bitmap getBitmap() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.hs_widget_clock_run, null);
		view.measure(HSDip.getPx(mContext, 210), HSDip.getPx(mContext, 144));
		view.layout(0, 0, HSDip.getPx(mContext, 210),
				HSDip.getPx(mContext, 144));

		TextView hour, minute, apm;
		ImageView time_icon, day_of_week;
		TextView month_day;

		hour = (TextView) view.findViewById(R.id.hs_widget_clock_hour_textview);
		hour.setText(String.format("%02d", mHour));

		minute = (TextView) view
				.findViewById(R.id.hs_widget_clock_minute_textview);
		minute.setText(String.format("%02d", mMinute));

		apm = (TextView) view.findViewById(R.id.hs_widget_clock_apm_textview);
		apm.setText("am");
		if (mAPM == Calendar.PM) {
			apm.setText("pm");
		}

		// set font
		for (int id : mTextViewIds) {
			TextView view_text = (TextView) view.findViewById(id);
			view_text.setTypeface(HSResourceManager.getTypeface(mContext, HSResourceManager.TYPE_FACE_COMFORTAA));
		}

		// Only today's image view is changed; the other six keep the images the layout gives them.
		day_of_week = (ImageView) view
				.findViewById(mDayImageViewIds[mDayOfWeek]);

		// Sunday and Saturday each get their own drawable, and Monday to Friday share the running
		// one. For example, Wednesday (4) falls through to the default case.
		switch (mDayOfWeek) {
		case java.util.Calendar.SUNDAY:
			day_of_week.setImageResource(R.drawable.person_miss);
			break;
		case java.util.Calendar.SATURDAY:
			day_of_week.setImageResource(R.drawable.person_grap);
			break;
		default:
			day_of_week.setImageResource(R.drawable.person_run);
			break;
		}

		month_day = (TextView) view
				.findViewById(R.id.hs_widget_clock_month_day_textview);

		// The 5th gives "05." followed by the full lowercased month name.
		month_day.setText(String.format("%02d", mDayOfMonth) + "."
				+ HSResourceManager.getMonthString(mMonth).toLowerCase());

		time_icon = (ImageView) view
				.findViewById(R.id.hs_widget_clock_time_icon_image_view);
		// With the hour in 1–12, this covers midnight up to 5:59 am; at other times the icon keeps
		// whatever the layout sets.
		if (mAPM == Calendar.AM && (mHour == 12 || mHour < 6)) {
			time_icon.setImageResource(R.drawable.white_moon);
		}

		// The bitmap is rendered only after the moon icon choice, so the icon swap shows in it.
		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache();
	}
}
