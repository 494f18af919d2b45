/*
 * Models one alarm and moves it between three forms: a database row (read through a Cursor,
 * written as ContentValues), a Parcel for intents, and public fields that callers edit directly.
 * The Cursor constructor and getContentValues rely on the column names in the nested Columns
 * class. The Parcel constructor and writeToParcel must read and write fields in the same order.
 * The nested DaysOfWeek class keeps the repeat days as a seven-bit mask with Monday in bit 0, and
 * turns it into display text, a boolean array, or the number of days until the next repeat day.
 * Static helpers map the type codes to localized labels.
 */
package com.dormenex.jclock.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.dormenex.jclock.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class HSAlarm implements Parcelable
{
	/**
	 * Row key from the _id column; the no-argument constructor leaves it at 0.
	 */
	public int 		id;
	public boolean 	enabled;
	public int 		hour;
	public int 		minutes;
	public DaysOfWeek 	daysOfWeek;
	/**
	 * Trigger time in epoch milliseconds. HSAlarms treats 0 as "compute from hour, minutes and
	 * days", and skips any other value that is already in the past.
	 */
	public long 	time;
	public boolean 	vibrate;
	public String 	message;
	public Uri 		alert;
	public String 	alert_name;
	public int 		volume;
	/**
	 * Holds one of the TYPE_* codes; alert_type below holds one of the ALERT_TYPE_* codes.
	 */
	public int  	type;
	public boolean 	crescendo;
	public int		alert_type;
	public String 	type_background;
	
	public static final int TEST_ID = -1;
	public static final int VOLUME_MAX = 10;
	
	public static final int ALERT_TYPE_AUDIO 	= 	0;
	public static final int ALERT_TYPE_VIDEO 	= 	1;
	public static final int ALERT_TYPE_ALBUM 	= 	2;
	public static final int ALERT_TYPE_ARTIST 	= 	3;

	/**
	 * Lets Android rebuild an HSAlarm from a Parcel by calling the Parcel constructor below.
	 */
	public static final Creator<HSAlarm> CREATOR = new Creator<HSAlarm>() {

		public HSAlarm createFromParcel(Parcel p) 
		{
			return new HSAlarm(p);
		}

		public HSAlarm[] newArray(int size) {
			return new HSAlarm[size];
		}
	};
	
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_ONE_TO_NINE = 1;
	public static final int TYPE_COUNTDOWN = 2;
	public static final int TYPE_SHAKE = 3;
	public static final int TYPE_MEMORY_PIC = 4;
	
	/**
	 * Lists the type codes in order, so index i gives the code at position i, which here equals i.
	 */
	public static final int[] TYPE_MAP = {
		TYPE_NORMAL,
		TYPE_ONE_TO_NINE,
		TYPE_COUNTDOWN,
		TYPE_SHAKE,
		TYPE_MEMORY_PIC
    };
	
	/**
	 * Returns the localized label for a TYPE_* code, or an empty string for any other value.
	 */
	public static String getTypeString(Context context, int type)
	{
		String type_string = "";
		switch (type)
		{
			case TYPE_NORMAL:
				type_string = context.getString(R.string.type_normal);
				break;
			case TYPE_ONE_TO_NINE:
				type_string = context.getString(R.string.type_one_to_nine);
				break;
			case TYPE_COUNTDOWN:
				type_string = context.getString(R.string.type_countdown);
				break;
			case TYPE_SHAKE:
				type_string = context.getString(R.string.type_shake);
				break;
			case TYPE_MEMORY_PIC:
				type_string = context.getString(R.string.type_memory_pic);
				break;
		}
		
		return type_string;
	}
	
	/**
	 * Unlike getTypeString, unknown codes fall to the default branch and get the audio label, just
	 * as ALERT_TYPE_AUDIO does.
	 */
	public static String getAlertTypeString(Context context, int type)
	{
		String type_string = "";
		switch (type)
		{
			default:
				type_string = context.getString(R.string.audio);
				break;
			case ALERT_TYPE_ALBUM:
				type_string = context.getString(R.string.album);
				break;
			case ALERT_TYPE_ARTIST:
				type_string = context.getString(R.string.artist);
				break;
			case ALERT_TYPE_VIDEO:
				type_string = context.getString(R.string.video);
				break;
		}
		
		return type_string;
	}

	/**
	 * Builds a new alarm at 09:00 that repeats on all seven days (mask 0x7f), with vibration, the
	 * system default alarm sound, volume 5 and the normal type.
	 */
	public HSAlarm() {
		this.enabled = true;
    	this.hour = 9;
    	this.minutes = 0;
    	this.daysOfWeek = new DaysOfWeek(0x7f);
    	this.time = 10;
    	this.vibrate = true;
    	this.message = "new alarm";
    	this.alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
    	this.alert_name = "Default Alert";
    	this.volume = 5;
    	this.type = TYPE_NORMAL;
    	this.crescendo = true;
    	this.alert_type = ALERT_TYPE_AUDIO;
    	this.type_background = "";
    }

	/**
	 * Reads each field by column name, so the query may return columns in any order but must
	 * include all of them. Integer flags count as true only when they equal exactly 1.
	 */
	public HSAlarm(Cursor c) {
		this.id = c.getInt(c.getColumnIndex(Columns.ID));
		this.enabled = (c.getInt(c.getColumnIndex(Columns.ENABLED)) == 1);
		this.hour = c.getInt(c.getColumnIndex(Columns.HOUR));
		this.minutes = c.getInt(c.getColumnIndex(Columns.MINUTES));
		this.daysOfWeek =  new DaysOfWeek(c.getInt(c.getColumnIndex(Columns.DAYS_OF_WEEK)));
		this.time = c.getLong(c.getColumnIndex(Columns.ALARM_TIME));
		this.vibrate = (c.getInt(c.getColumnIndex(Columns.VIBRATE)) == 1);
		this.message = c.getString(c.getColumnIndex(Columns.MESSAGE));
		String alertString = c.getString(c.getColumnIndex(Columns.ALERT));
		this.alert_name = c.getString(c.getColumnIndex(Columns.ALERT_NAME));
		this.volume = c.getInt(c.getColumnIndex(Columns.VOLUME));
		this.type = c.getInt(c.getColumnIndex(Columns.TYPE));
		this.crescendo = (c.getInt(c.getColumnIndex(Columns.CRESCENDO)) == 1);
		this.alert_type = c.getInt(c.getColumnIndex(Columns.ALERT_TYPE));
    	this.type_background = c.getString(c.getColumnIndex(Columns.TYPE_BACKGROUND));
		
		// A null or empty alert string leaves alert unset, so the check below falls back to the
		// system default alarm sound.
		if ((alertString != null) 
				&& (alertString.length() != 0)) 
		{
			this.alert = Uri.parse(alertString);
		}
		
		if (this.alert == null) 
		{
			this.alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		}
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field
	 * means changing both methods together, or every later field is read from the wrong position.
	 */
	public HSAlarm(Parcel p) {
		this.id = p.readInt();
		this.enabled = (p.readInt() == 1);
		this.hour = p.readInt();
		this.minutes = p.readInt();
		this.daysOfWeek = new DaysOfWeek(p.readInt());
		this.time = p.readLong();
		this.vibrate = (p.readInt() == 1);
		this.message = p.readString();
		// A null class loader makes the Parcel use the default loader, which is enough for the
		// framework Uri class.
		this.alert = p.readParcelable(null);
		this.volume = p.readInt();
		this.type = p.readInt();
		this.alert_name = p.readString();
		this.crescendo = (p.readInt() == 1);
		this.alert_type = p.readInt();
		this.type_background = p.readString();
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The daysOfWeek mask is written as a plain int and rebuilt as a DaysOfWeek in the Parcel
	 * constructor.
	 */
	public void writeToParcel(Parcel p, int flags) {
		p.writeInt(this.id);
		p.writeInt(this.enabled ? 1 : 0);
		p.writeInt(this.hour);
		p.writeInt(this.minutes);
		p.writeInt(this.daysOfWeek.getDayCode());
		p.writeLong(this.time);
		p.writeInt(this.vibrate ? 1 : 0);
		p.writeString(this.message);
		p.writeParcelable(this.alert, flags);
		p.writeInt(this.volume);
		p.writeInt(this.type);
		p.writeString(this.alert_name);
		p.writeInt(this.crescendo ? 1 : 0);
		p.writeInt(this.alert_type);
    	p.writeString(this.type_background);
	}
	
	/**
	 * Builds the row values for an insert or update. The id and the alarm time are never put, and
	 * alert is left out when it is null.
	 */
	public ContentValues getContentValues()
	{
		ContentValues values = new ContentValues();

		values.put(Columns.HOUR, this.hour);
		values.put(Columns.MINUTES, this.minutes);
		values.put(Columns.DAYS_OF_WEEK, this.daysOfWeek.getDayCode());
		values.put(Columns.ENABLED, this.enabled);
		values.put(Columns.VIBRATE, this.vibrate);
		values.put(Columns.MESSAGE, this.message);

		if (this.alert != null) 
		{
			values.put(Columns.ALERT, this.alert.toString());
		}
		
		values.put(Columns.TYPE, this.type);
		values.put(Columns.ALERT_NAME, this.alert_name);
		values.put(Columns.VOLUME, this.volume);
		values.put(Columns.CRESCENDO, this.crescendo);
		values.put(Columns.ALERT_TYPE, this.alert_type);
		values.put(Columns.TYPE_BACKGROUND, this.type_background);

		return values;
	}

	/**
	 * Column names shared by the Cursor constructor, getContentValues and the enabled-alarm query
	 * in HSAlarms.
	 */
	public static class Columns implements BaseColumns 
	{
		public static final String ALARM_TIME = "alarmtime";

		public static final String ID = "_id";
		public static final String HOUR = "hour";
		public static final String MINUTES = "minutes";
		public static final String DAYS_OF_WEEK = "daysofweek";
		public static final String ENABLED = "enabled";
		public static final String VIBRATE = "vibrate";
		public static final String MESSAGE = "message";
		public static final String ALERT = "alert";
		public static final String TYPE = "type";
		public static final String ALERT_NAME = "alert_name";
		public static final String VOLUME = "volume";
		public static final String CRESCENDO = "crescendo";
		public static final String ALERT_TYPE = "alert_type";
		public static final String TYPE_BACKGROUND = "type_background";
		

		/**
		 * Selection string that keeps only rows whose enabled column is 1; HSAlarms passes it when
		 * it looks for the next alarm.
		 */
		public static final String WHERE_ENABLED = "enabled=1";
	}

	public static final class DaysOfWeek {
		// Bit i (Monday first) maps to the Calendar weekday constant
		private static int[] DAY_MAP = { Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
										Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY, };

		/**
		 * Bit i set means the alarm repeats on weekday i, with Monday as 0. A value of 0 means no
		 * repeat, and 127 (0x7f) means every day.
		 */
		private int mDays;

		DaysOfWeek(int days) {
			this.mDays = days;
		}

		/**
		 * Returns "never" or "every day" for those two masks; otherwise it joins the set days with
		 * ", " in Monday-first order. Example: mask 5 (bits 0 and 2) counts two days, so short
		 * names are used, giving the locale's form of "Mon, Wed". A single day uses the full name.
		 */
		public String toString(Context context, boolean showNever) {
			StringBuilder ret = new StringBuilder();

			if (this.mDays == 0) 
			{
				return "never";
			}

			if (this.mDays == 127)
			{
				return "every day";
			}

			// Counts the set bits, so the code below knows whether to use short names and when the
			// last separator has been written.
			int dayCount = 0;
			for (int days = this.mDays; days > 0; days >>= 1) 
			{
				if ((days & 0x1) == 1) 
				{
					dayCount++;
				}
			}

			DateFormatSymbols dfs = new DateFormatSymbols();
			// Both arrays are indexed by Calendar weekday constants, which is why DAY_MAP
			// translates the bit index first.
			String[] dayList = (dayCount > 1) ? dfs.getShortWeekdays() : dfs.getWeekdays();

			for (int i = 0; i < 7; i++) 
			{
				if ((this.mDays & 1 << i) != 0) 
				{
					ret.append(dayList[DAY_MAP[i]]);
					dayCount--;
					if (dayCount > 0) 
					{
						ret.append(", ");
					}
				}
			}
			return ret.toString();
		}

		/**
		 * day is a Monday-based index from 0 to 6, not a Calendar constant.
		 */
		private boolean isSet(int day) {
			return (this.mDays & 1 << day) > 0;
		}

		/**
		 * Sets or clears one Monday-based bit without touching the others.
		 */
		public void set(int day, boolean set) {
			if (set)
				this.mDays |= 1 << day;
			else
				this.mDays &= ~(1 << day);
		}

		public void set(DaysOfWeek dow)
		{
			this.mDays = dow.mDays;
		}

		public void set(int day_code)
		{
			this.mDays = day_code;
		}

		public int getDayCode() 
		{
			return this.mDays;
		}

		/**
		 * Returns seven flags in the bit layout, with index 0 for Monday.
		 */
		public boolean[] getBooleanArray()
		{
			boolean[] ret = new boolean[7];
			for (int i = 0; i < 7; i++) 
			{
				ret[i] = isSet(i);
			}
			return ret;
		}

		public boolean isRepeatSet() 
		{
			return this.mDays != 0;
		}

		/**
		 * Returns how many days it is from the day in c to the first repeat day, counting c's own
		 * day as 0, or -1 when no day is set. Example: c on a Friday (index 4) with only Monday
		 * set checks indices 4, 5, 6 and 0, and returns 3.
		 */
		public int getNextAlarm(Calendar c) {
			if (this.mDays == 0)
			{
				return -1;
			}
			// Convert Calendar.DAY_OF_WEEK to a Monday-based index (0..6)
			int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			int day = 0;
			int dayCount = 0;
			for (int i = today; dayCount < 7; dayCount++) 
			{
				day = i + dayCount;
				day %= 7;
				if (isSet(day)) 
				{
					break;
				}
			}
			return dayCount;
		}
	}
}
