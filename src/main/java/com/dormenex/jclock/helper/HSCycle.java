/*
 * Models a repeating cycle alarm whose intervals live in one string, time_table, made of second
 * counts that are each followed by "/". insertTime, deleteTime, getTimeCount and getTime edit and
 * read that string by splitting on "/". Like HSAlarm, it converts to and from a Cursor row,
 * ContentValues and a Parcel. The Cursor constructor reads by fixed index, so queries must use
 * Columns.ALARM_QUERY_COLUMNS in its order.
 */
package com.dormenex.jclock.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

public class HSCycle implements Parcelable
{
	/**
	 * Example: "300/600/" holds two intervals, 300 and 600 seconds.
	 */
	public String  time_table;
	public String  message;
	public String  alert_name;
	public int 	   id;
	public int 	   type;
	public int 	   volume;
	public long    time;
	public boolean enabled;
	public boolean vibrate;
	public boolean crescendo;
	public Uri 	   alert;

	public static int VOLUME_MAX = 10;
	public static int TYPE_NORMAL = 0;

	public static final Creator<HSCycle> CREATOR = new Creator<HSCycle>() {

		public HSCycle createFromParcel(Parcel p) 
		{
			return new HSCycle(p);
		}

		public HSCycle[] newArray(int size) {
			return new HSCycle[size];
		}
	};

	/**
	 * Starts with one 300-second interval, vibration, the default alarm sound and crescendo turned
	 * on.
	 */
	public HSCycle() {
		this.enabled = true;
    	this.time_table = "300/";
    	this.time = 10;
    	this.vibrate = true;
    	this.message = "new alarm";
    	this.alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
    	this.alert_name = "Default Alert";
    	// Half of VOLUME_MAX; with the value 10 set above, this is 5.
    	this.volume = VOLUME_MAX / 2;
    	this.type = TYPE_NORMAL;
    	this.crescendo = true;
    }

	/**
	 * Reads by position, so the cursor's columns must follow ALARM_QUERY_COLUMNS. enabled and type
	 * are not read here and keep their field defaults, false and 0.
	 */
	public HSCycle(Cursor c) {
		this.id = c.getInt(Columns.ALARM_ID_INDEX);
		this.time_table = c.getString(Columns.ALARM_TIME_TABLE_INDEX);
		this.time = c.getLong(Columns.ALARM_TIME_INDEX);
		this.vibrate = (c.getInt(Columns.ALARM_VIBRATE_INDEX) == 1);
		this.message = c.getString(Columns.ALARM_MESSAGE_INDEX);
		String alertString = c.getString(Columns.ALARM_ALERT_INDEX);
		this.alert_name = c.getString(Columns.ALARM_ALERT_NAME_INDEX);
		this.volume = c.getInt(Columns.ALARM_VOLUME_INDEX);
		this.crescendo = (c.getInt(Columns.ALARM_CRESCENDO_INDEX) == 1);
		
		// A null or empty alert string falls through to the system default alarm sound below.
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
	 * Reads in the same order that writeToParcel writes, so the two methods must change together.
	 */
	public HSCycle(Parcel p) {
		this.id = p.readInt();
		this.enabled = (p.readInt() == 1);
		this.time_table = p.readString();
		this.time = p.readLong();
		this.vibrate = (p.readInt() == 1);
		this.message = p.readString();
		this.alert = p.readParcelable(null);
		this.volume = p.readInt();
		this.type = p.readInt();
		this.alert_name = p.readString();
		this.crescendo = (p.readInt() == 1);
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel p, int flags) {
		p.writeInt(this.id);
		p.writeInt(this.enabled ? 1 : 0);
		p.writeString(this.time_table);
		p.writeLong(this.time);
		p.writeInt(this.vibrate ? 1 : 0);
		p.writeString(this.message);
		p.writeParcelable(this.alert, flags);
		p.writeInt(this.volume);
		p.writeInt(this.type);
		p.writeString(this.alert_name);
		p.writeInt(this.crescendo ? 1 : 0);
	}
	
	/**
	 * Puts none of id, time or enabled. alert must be non-null here because toString is called on
	 * it.
	 */
	public ContentValues getContentValues()
	{
		ContentValues values = new ContentValues();

		values.put(Columns.TIME_TABLE, this.time_table);
		values.put(Columns.VIBRATE, this.vibrate);
		values.put(Columns.MESSAGE, this.message);
		values.put(Columns.ALERT, this.alert.toString());
		values.put(Columns.TYPE, this.type);
		values.put(Columns.ALERT_NAME, this.alert_name);
		values.put(Columns.VOLUME, this.volume);
		values.put(Columns.CRESCENDO, this.crescendo);

		return values;
	}
	
	// Appends the given duration, in seconds, to the "/"-separated time table
	public void insertTime(int hour, int minute, int second)
	{
		// Total seconds are (hour*60 + minute)*60 + second. For 1 h 2 min 3 s that is 62*60 + 3 =
		// 3723, which is appended as "3723/".
		int total_seconds = 0;
		total_seconds += hour * 60;
		total_seconds += minute;
				
		total_seconds *= 60;
		total_seconds += second;
		
		this.time_table += total_seconds + "/";
	}
	
	/**
	 * Rebuilds the table without the entry at position and keeps a "/" after each remaining entry,
	 * so "300/600/" with position 0 becomes "600/". A position outside the table removes nothing.
	 */
	public void deleteTime(int position)
	{
		String[] times = this.time_table.split("/");
		
		this.time_table = "";
		for (int i = 0; i < times.length; i++)
		{
			if (i != position)
			{
				this.time_table += times[i];
				this.time_table += "/";
			}
		}
	}
	
	public int getTimeCount()
	{
		// split drops trailing empty strings, so "300/600/" counts 2. An empty table still counts
		// 1, and getTime gives 0 for it.
		String[] times = this.time_table.split("/");
		
		return times.length;
	}
	
	/**
	 * Positions wrap modulo the entry count, so with two entries position 3 reads entry 1, and
	 * stepping past the end starts over.
	 */
	public long getTime(int position)
	{
		String[] times = this.time_table.split("/");
		
		position = position % this.getTimeCount();
		
		if (position < times.length && times[position].length() > 0)
		{
			return Long.parseLong(times[position]);
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Column names plus fixed indexes for the cursor projection; DEFAULT_SORT_ORDER lists rows by
	 * _ID in ascending order.
	 */
	public static class Columns implements BaseColumns 
	{
		public static final String DEFAULT_SORT_ORDER = _ID + " ASC";
		public static final String ALARM_TIME = "alarmtime";

		public static final String TIME_TABLE = "time_table";
		public static final String VIBRATE = "vibrate";
		public static final String MESSAGE = "message";
		public static final String ALERT = "alert";
		public static final String TYPE = "type";
		public static final String ALERT_NAME = "alert_name";
		public static final String VOLUME = "volume";
		public static final String CRESCENDO = "crescendo";
		
		static final String[] ALARM_QUERY_COLUMNS = {
			_ID, TIME_TABLE, ALARM_TIME, VIBRATE, MESSAGE, TYPE, VOLUME, ALERT, ALERT_NAME, CRESCENDO
		};

		/**
		 * Each index must equal the column's position in ALARM_QUERY_COLUMNS. Reordering one
		 * without the other makes the Cursor constructor read the wrong columns.
		 */
		public static final int ALARM_ID_INDEX = 0;
		public static final int ALARM_TIME_TABLE_INDEX = 1;
		public static final int ALARM_TIME_INDEX = 2;
		public static final int ALARM_VIBRATE_INDEX = 3;
		public static final int ALARM_MESSAGE_INDEX = 4;
		public static final int ALARM_TYPE_INDEX = 5;
		public static final int ALARM_VOLUME_INDEX = 6;
		public static final int ALARM_ALERT_INDEX = 7;
		public static final int ALARM_ALERT_NAME_INDEX = 8;
		public static final int ALARM_CRESCENDO_INDEX = 9;
	}	
}
