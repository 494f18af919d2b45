/*
 * Settings for one quick countdown alarm: a duration in hours, minutes and seconds, plus sound
 * URI, volume, vibration, crescendo and message. The object moves between three forms: a database
 * row (read by fixed column positions, written through getContentValues), a Parcel, and the
 * defaults of the no-argument constructor. getTimeSeconds turns the parts into the total duration
 * that scheduling uses.
 */
package com.dormenex.jclock.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

public class HSQuick implements Parcelable
{
	public static final int VOLUME_MAX = 10;
	public static final int TYPE_NORMAL = 0;
	
	public int id;
	public boolean enabled;
	public int hour;
	public int minutes;
	public int seconds;
	public long time;
	public boolean vibrate;
	public String message;
	public Uri alert;
	public String alert_name;
	public int volume;
	public int type;
	public boolean crescendo;
	
	/**
	 * The defaults are a 5-minute countdown at volume 5 (half of VOLUME_MAX) with the default
	 * alarm sound.
	 */
	public HSQuick()
	{
		enabled = true;
		hour = 0;
		minutes = 5;
		seconds = 0;
		time = 10;
		vibrate = true;
		message = "new alarm";
		alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		alert_name = "Default Alert";
		volume = VOLUME_MAX / 2;
		type = TYPE_NORMAL;
		crescendo = true;
	}

	/**
	 * Reads by position, so the cursor must be queried with ALARM_QUERY_COLUMNS in that order.
	 * enabled and type are not read; they keep false and 0.
	 */
	public HSQuick(Cursor c)
	{
		id         = c.getInt(Columns.ALARM_ID_INDEX);
		hour       = c.getInt(Columns.ALARM_HOUR_INDEX);
		minutes    = c.getInt(Columns.ALARM_MINUTES_INDEX);
		seconds    = c.getInt(Columns.ALARM_SECONDS_INDEX);
		time       = c.getLong(Columns.ALARM_TIME_INDEX);
		vibrate    = c.getInt(Columns.ALARM_VIBRATE_INDEX) == 1;
		message    = c.getString(Columns.ALARM_MESSAGE_INDEX);
		String alert_string = c.getString(Columns.ALARM_ALERT_INDEX);
		alert_name = c.getString(Columns.ALARM_ALERT_NAME_INDEX);
		volume     = c.getInt(Columns.ALARM_VOLUME_INDEX);
		crescendo     = (c.getInt(Columns.ALARM_CRESCENDO_INDEX) == 1) ? true : false;

		// A null or empty stored alert falls back to the system default alarm URI, so alert is set
		// after this constructor.
		if ((alert_string != null) && (alert_string.length() != 0))
			alert = Uri.parse(alert_string);

		if (alert == null)
			alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
	}

	public HSQuick(Parcel source)
	{
		// The read order mirrors writeToParcel field for field. Changing one side without the
		// other corrupts every later field.
		id         = source.readInt();
		enabled    = source.readInt() == 1 ? true : false;
		hour       = source.readInt();
		minutes    = source.readInt();
		seconds    = source.readInt();
		time       = source.readLong();
		vibrate    = source.readInt() == 1 ? true : false;
		message    = source.readString();
		alert      = source.readParcelable(null);
		volume     = source.readInt();
		type       = source.readInt();
		alert_name = source.readString();
		crescendo  = (source.readInt() == 1) ? true : false;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(id);
		dest.writeInt(enabled ? 1 : 0);
		dest.writeInt(hour);
		dest.writeInt(minutes);
		dest.writeInt(seconds);
		dest.writeLong(time);
		dest.writeInt(vibrate ? 1 : 0);
		dest.writeString(message);
		dest.writeParcelable(alert, flags);
		dest.writeInt(volume);
		dest.writeInt(type);
		dest.writeString(alert_name);
		dest.writeInt(crescendo ? 1 : 0);
	}

	/**
	 * Each *_INDEX constant is the position of its column in ALARM_QUERY_COLUMNS; for example
	 * VOLUME is 8 and ALERT is 9. Reordering the array means renumbering the indexes.
	 */
	public static class Columns implements BaseColumns
	{   
		public static final String DEFAULT_SORT_ORDER = "_id ASC";
		public static final String HOUR = "hour";
		public static final String MINUTES = "minutes";
		public static final String SECONDS = "seconds";
		public static final String VIBRATE = "vibrate";
		public static final String MESSAGE = "message";
		public static final String ALERT = "alert";
		public static final String VOLUME = "volume";
		public static final String TYPE = "type";
		public static final String ALERT_NAME = "alert_name";
		public static final String CRESCENDO = "crescendo";
		public static final String ALARM_TIME = "alarmtime";
		static final String[] ALARM_QUERY_COLUMNS = {HSQuick.Columns._ID, HOUR, MINUTES, SECONDS, ALARM_TIME, VIBRATE, MESSAGE, TYPE, VOLUME, ALERT, ALERT_NAME, CRESCENDO};
		public static final int ALARM_ID_INDEX           = 0;
		public static final int ALARM_HOUR_INDEX         = 1;
		public static final int ALARM_MINUTES_INDEX      = 2;
		public static final int ALARM_SECONDS_INDEX      = 3;
		public static final int ALARM_TIME_INDEX         = 4;
		public static final int ALARM_VIBRATE_INDEX      = 5;
		public static final int ALARM_MESSAGE_INDEX      = 6;
		public static final int ALARM_TYPE_INDEX         = 7;
		public static final int ALARM_VOLUME_INDEX       = 8;
		public static final int ALARM_ALERT_INDEX        = 9;
		public static final int ALARM_ALERT_NAME_INDEX   = 10;
		public static final int ALARM_CRESCENDO_INDEX    = 11;
	}

	/**
	 * _ID, ALARM_TIME and enabled are not put here. alert must be non-null because of toString.
	 */
	public ContentValues getContentValues()
	{
		ContentValues cv = new ContentValues();
		cv.put(HSQuick.Columns.HOUR, hour);
		cv.put(HSQuick.Columns.MINUTES, minutes);
		cv.put(HSQuick.Columns.SECONDS, seconds);
		cv.put(HSQuick.Columns.VIBRATE, vibrate);
		cv.put(HSQuick.Columns.MESSAGE, message);
		cv.put(HSQuick.Columns.ALERT, alert.toString());
		cv.put(HSQuick.Columns.TYPE, type);
		cv.put(HSQuick.Columns.ALERT_NAME, alert_name);
		cv.put(HSQuick.Columns.VOLUME, volume);
		cv.put(HSQuick.Columns.CRESCENDO, crescendo);
		return cv;
	}

	public long getTimeSeconds()
	{
		// Example: 1 h 5 m 30 s gives (60 + 5) * 60 + 30 = 3930. The int result is widened to long
		// on return.
		return ((hour * 60 + minutes) * 60 + seconds);
	}

	/**
	 * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<HSQuick> CREATOR = new Creator<HSQuick>()
	{
		public HSQuick createFromParcel(Parcel source)
		{
			return new HSQuick(source);
		}

		public HSQuick[] newArray(int size)
		{
			return new HSQuick[size];
		}
	};
}
