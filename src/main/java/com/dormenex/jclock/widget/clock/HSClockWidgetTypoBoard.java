/*
 * Renders the typo board clock face, where the layout's text is kept and only chosen characters
 * are turned white through HTML font tags. After the shared typeface is set, it highlights the
 * am/pm letters, the matching digit in each of the four hour and minute digit views, and the
 * weekday bars from Monday up to today. The day of the month is written as plain text and the
 * drawing cache is returned.
 */
package com.dormenex.jclock.widget.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.manager.HSDip;
import com.dormenex.jclock.manager.HSResourceManager;

import java.util.Calendar;

public class HSClockWidgetTypoBoard extends HSClockWidget {
	int[] mTextViewIds = new int[] { R.id.hs_widget_clock_apm_textview,
			R.id.hs_widget_clock_day_of_month_textview,
			R.id.hs_widget_clock_hour_0_textview,
			R.id.hs_widget_clock_hour_1_textview,
			R.id.hs_widget_clock_minute_0_textview,
			R.id.hs_widget_clock_minute_1_textview };

	/**
	 * The bars are ordered Monday to Sunday, unlike Calendar's Sunday-first numbering, and
	 * getBitmap remaps DAY_OF_WEEK to this 0–6 index.
	 */
	int[] mDayViewIds = new int[] { R.id.hs_widget_clock_mon_view,
			R.id.hs_widget_clock_tue_view, R.id.hs_widget_clock_wed_view,
			R.id.hs_widget_clock_thu_view, R.id.hs_widget_clock_fri_view,
			R.id.hs_widget_clock_sat_view, R.id.hs_widget_clock_sun_view };

	public HSClockWidgetTypoBoard(Context context) {
		super(context);
	}

	@Override
	public Bitmap getBitmap() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.hs_widget_clock_typoboard, null);
		view.measure(HSDip.getPx(mContext, 210), HSDip.getPx(mContext, 144));
		view.layout(0, 0, HSDip.getPx(mContext, 210),
				HSDip.getPx(mContext, 144));

		// set font
		for (int id : mTextViewIds) {
			TextView view_text = (TextView) view.findViewById(id);
			view_text.setTypeface(HSResourceManager.getTypeface(mContext, HSResourceManager.TYPE_FACE_COMFORTAA));
		}

		TextView apm;
		apm = (TextView) view.findViewById(R.id.hs_widget_clock_apm_textview);
		// For PM the whole "pm" substring is wrapped. For AM, "a" and then "m" are wrapped
		// separately, giving a white a, a plain p and a white m; the inserted tag has no "m" in
		// it, so the second call touches only the letter.
		String apm_string = "apm";

		if (mAPM == Calendar.PM) {
			apm_string = replaceToWhite(apm_string, "pm");
		} else {
			apm_string = replaceToWhite(apm_string, "a");
			apm_string = replaceToWhite(apm_string, "m");
		}

		apm.setText(Html.fromHtml(apm_string));

		TextView hour_0, hour_1, minute_0, minute_1;
		hour_0 = (TextView) view
				.findViewById(R.id.hs_widget_clock_hour_0_textview);
		hour_1 = (TextView) view
				.findViewById(R.id.hs_widget_clock_hour_1_textview);

		minute_0 = (TextView) view
				.findViewById(R.id.hs_widget_clock_minute_0_textview);
		minute_1 = (TextView) view
				.findViewById(R.id.hs_widget_clock_minute_1_textview);

		// Each digit view's layout text serves as the board, and every occurrence of the wanted
		// digit in it is wrapped in white. For example, hour 12 lights 1 in hour_0 and 2 in
		// hour_1, and hour 9 lights 0 and 9.
		hour_0.setText(Html.fromHtml(replaceToWhite(hour_0.getText() + "",
				mHour / 10 + "")));
		hour_1.setText(Html.fromHtml(replaceToWhite(hour_1.getText() + "",
				mHour % 10 + "")));

		// Minute 47 lights 4 in minute_0 and 7 in minute_1. The tens digit is only ever 0 to 5.
		minute_0.setText(Html.fromHtml(replaceToWhite(minute_0.getText() + "",
				mMinute / 10 + "")));
		minute_1.setText(Html.fromHtml(replaceToWhite(minute_1.getText() + "",
				mMinute % 10 + "")));

		// Sunday (1) becomes 6, and Monday (2) through Saturday (7) become 0 to 5, which matches
		// mDayViewIds. The field holds this remapped index from here on.
		if (mDayOfWeek == java.util.Calendar.SUNDAY) {
			mDayOfWeek = 6;
		} else {
			// mon - sat
			mDayOfWeek -= 2;
		}
		// This whitens every bar from Monday through today inclusive, so Wednesday lights three
		// bars and Sunday lights all seven.
		for (int i = 0; i <= mDayOfWeek; i++) {
			View day_view = view.findViewById(mDayViewIds[i]);
			day_view.setBackgroundColor(Color.WHITE);
		}

		TextView day_of_month = (TextView) view
				.findViewById(R.id.hs_widget_clock_day_of_month_textview);
		// The day of the month is not padded, so the 4th shows as "4".
		day_of_month.setText(mDayOfMonth + "");

		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache();

	}

	/**
	 * String.replace changes every occurrence of word, not just the first, and the result is meant
	 * for Html.fromHtml.
	 */
	private String replaceToWhite(String full_word, String word) {
		return full_word.replace(word, "<font color=#ffffff>" + word + "</font>");
	}
}
