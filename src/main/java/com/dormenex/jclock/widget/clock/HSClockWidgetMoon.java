/*
 * Renders the moon clock face. It inflates its layout at 210 by 144 dip, then walks the four text
 * view ids once, setting the shared typeface on each and filling its text through a switch on the
 * id: day.month, weekday, hh:mm time and am/pm. The drawing cache is returned as the bitmap.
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

public class HSClockWidgetMoon extends HSClockWidget {
	/**
	 * Each id here gets both its font and its text in the loop. An id with no matching case in the
	 * switch would get only the font.
	 */
	int[] mTextViewIds = new int[] { R.id.hs_widget_clock_moon_month_day_textview,
			R.id.hs_widget_clock_moon_day_of_week_textview,
			R.id.hs_widget_clock_moon_time_textview,
			R.id.hs_widget_clock_moon_apm_textview };
	public HSClockWidgetMoon(Context context) {
		super(context);
	}

	@Override
	public Bitmap getBitmap() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.hs_widget_clock_moon, null);
		view.measure(HSDip.getPx(mContext, 210), HSDip.getPx(mContext, 144));
		view.layout(0, 0, HSDip.getPx(mContext, 210),
				HSDip.getPx(mContext, 144));
		for (int id : mTextViewIds) {
			TextView text = (TextView) view.findViewById(id);
			text.setTypeface(HSResourceManager.getTypeface(mContext, HSResourceManager.TYPE_FACE_COMFORTAA));
			switch (id) {
			case R.id.hs_widget_clock_moon_month_day_textview:
				// The month name is cut to its first three characters, so day 9 gives "09."
				// followed by the lowercased three-letter prefix. substring(0, 3) throws if the
				// month string is shorter than three characters.
				text.setText(String.format("%02d", mDayOfMonth)
						+ "."
						+ HSResourceManager.getMonthString(mMonth)
								.toLowerCase().substring(0, 3));
				break;
			case R.id.hs_widget_clock_moon_day_of_week_textview:
				text.setText(HSResourceManager
						.getFullDayString(mDayOfWeek).toLowerCase());
				break;
			case R.id.hs_widget_clock_moon_time_textview:
				// The hour runs 1–12, so 12:05 shows as "12:05", with am/pm in its own view.
				text.setText(String.format("%02d:%02d", mHour, mMinute));
				break;
			case R.id.hs_widget_clock_moon_apm_textview:
				// PM gives "pm", and any other AM_PM value gives "am".
				if(mAPM == Calendar.PM){
					text.setText("pm");
				}else{
					text.setText("am");
				}
				break;
			}
		}
		// This must come after every text change so that the rendered bitmap shows them.
		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache();
	}
}
