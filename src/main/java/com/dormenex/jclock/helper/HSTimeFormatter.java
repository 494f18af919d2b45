/*
 * Builds display strings for times and durations from string resources: a weekday with 12-hour
 * clock, a 12-hour time from a 24-hour hour, compact "1h 5m" durations, an "HH:MM:SS" countdown,
 * and a newline-separated form for widgets.
 */
package com.dormenex.jclock.helper;

import android.content.Context;

import com.dormenex.jclock.R;

import java.util.Calendar;

public class HSTimeFormatter
{
	public static String getFullTimeString(Context c, long time)
	{
		String[] DAY_MAP = new String[]
		{
			c.getString(R.string.sun),
			c.getString(R.string.mon),
			c.getString(R.string.tue),
			c.getString(R.string.wed),
			c.getString(R.string.thu),
			c.getString(R.string.fri),
			c.getString(R.string.sat),
		};

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		String apm = c.getString(R.string.am);
		if (cal.get(Calendar.AM_PM) == Calendar.PM)
			apm = c.getString(R.string.pm);
		// DAY_OF_WEEK runs 1 (Sunday) to 7, hence the -1. Calendar.HOUR is 0–11, and its 0 is
		// shown as 12: 12:30 PM shows as "12:30" with the PM text.
		return String.format("%s %02d:%02d %s", DAY_MAP[(cal.get(Calendar.DAY_OF_WEEK) - 1)], (cal.get(Calendar.HOUR) + 11) % 12 + 1, cal.get(Calendar.MINUTE), apm);
	}

	public static String getTimeString(Context c, int hour, int minute)
	{
		String am_pm = c.getString(R.string.am);

		// 24-hour input: 13 gives "01:00" PM, 12 gives "12:00" PM and 0 gives "12:00" AM.
		if (hour >= 12)
		{
			am_pm = c.getString(R.string.pm);
			hour -= 12;
		}
		if (hour == 0)
		{
			hour = 12;
		}

		return String.format("%02d:%02d %s", hour, minute, am_pm);
	}

	public static String getTimerString(Context c, int hour, int minute, int second)
	{
		String time_string = "";
		// The spacing depends on which parts are nonzero: hour 1, minute 0 gives "1h " with a
		// trailing space, and only 5 seconds gives " 5s" with a leading space. All zeros give "".
		if (hour > 0)
		{
			time_string += String.format("%d%s", hour, c.getString(R.string.h));
			time_string += " ";
		}

		if (minute > 0)
		{
			time_string += String.format("%d%s", minute, c.getString(R.string.m));
		}

		if (second > 0)
		{
			time_string += " ";
			time_string += String.format("%d%s", second, c.getString(R.string.s));
		}

		return time_string;
	}

	/**
	 * Example: 3725 gives 1 h, then 125 s left gives 2 m, then 5 s, so "01:02:05". Only the
	 * seconds are clamped at zero; hour and minute are not.
	 */
	public static String getClockTimerString(Context c, long secs)
	{
		int hour = (int)(secs / (60 * 60));
		secs %= (60 * 60);
		int min = (int)(secs / 60);
		secs %= 60;
		int sec = (int)secs;
		if (sec < 0) sec = 0;
		return String.format("%02d:%02d:%02d", hour, min, sec);
	}

	public static String getTimerString(Context c, long second)
	{
		// The cast applies before the division, so the seconds are cut to int first. Example: 3725
		// gives hour 1, minute 2, second 5, which formats as "1h 2m 5s".
		int hour = (int)second / (60 * 60);
		second %= (60 * 60);
		int minute = (int)(second / 60);
		second %= 60;

		return getTimerString(c, hour, minute, (int)second);
	}

	public static String getWidgetQuickTimeString(Context c, HSQuick q)
	{
		String time = "";

		// Each nonzero part ends with a newline, and the substring removes the last one. If all
		// three parts are zero the string is empty, and substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		if (q.hour > 0)
			time += (q.hour + c.getString(R.string.h) + "\n");
		if (q.minutes > 0)
			time += (q.minutes + c.getString(R.string.m) + "\n");
		if (q.seconds > 0)
			time += (q.seconds + c.getString(R.string.s) + "\n");

		return time.substring(0, (time.length() - 1));
	}
}
