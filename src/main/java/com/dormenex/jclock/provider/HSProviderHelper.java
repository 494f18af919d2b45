/*
 * Static helpers that wrap the content resolver calls for the alarm, quick and cycle providers,
 * turning each cursor row into an HSAlarm, HSQuick or HSCycle through its cursor constructor and
 * each object back into ContentValues for writes. Single-item getters return null when the query
 * yields no row or no cursor, and every cursor opened is closed before returning. Only the alarm
 * writes broadcast ACTION_TIME_CHANGED afterwards; quick and cycle writes change the data alone.
 */
package com.dormenex.jclock.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.dormenex.jclock.helper.HSAlarm;
import com.dormenex.jclock.helper.HSCycle;
import com.dormenex.jclock.helper.HSQuick;

import java.util.ArrayList;

public class HSProviderHelper {
	public static HSAlarm getAlarm(Context context, int id) {
		HSAlarm new_alarm = null;
		
		ContentResolver cr = context.getApplicationContext().getContentResolver(); 
		// Filters the provider's base URI by _id rather than using a row URI; the loop keeps the
		// last matching row, and with _id as the primary key there is at most one.
		Cursor c = cr.query(HSAlarmProvider.CONTENT_URI, null, "_id=?", new String[] {""+id}, null);
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				new_alarm = new HSAlarm(c);
			}
			
			c.close();
		} else if (c != null) {
			c.close();
		}
		
		return new_alarm;
	}
	
	public static void insertAlarm(Context context, HSAlarm alarm) {
		ContentValues cv = alarm.getContentValues();
		ContentResolver cr = context.getApplicationContext().getContentResolver();
		cr.insert(HSAlarmProvider.CONTENT_URI, cv);
		
    	// Broadcasting the system time-changed action after each alarm insert, update or delete
    	// lets any receiver of that action react to the new alarm data.
    	context.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
	}
	
	public static void modifyAlarm(Context context, HSAlarm alarm) {
		ContentValues cv = alarm.getContentValues();
		ContentResolver cr = context.getApplicationContext().getContentResolver();
		// The row URI is built from alarm.id, so the object must carry the id of an existing row,
		// such as one loaded by getAlarm.
		cr.update(Uri.parse(HSAlarmProvider.CONTENT_URI + "/" + alarm.id) , cv, null, null);
		
    	context.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
	}
	
	public static void deleteAlarm(Context context, HSAlarm alarm) {
		ContentResolver cr = context.getApplicationContext().getContentResolver();
		cr.delete(Uri.parse(HSAlarmProvider.CONTENT_URI + "/" + alarm.id) , null, null);
		
    	context.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
	}

	/**
	 * The caller's list is cleared and refilled in place and the same instance returned, so a list
	 * held elsewhere stays the same object; null gets a new list. With no rows or a null cursor
	 * the result is empty.
	 */
	public static ArrayList<HSQuick> getAllQuicks(Context context, ArrayList<HSQuick> alarms_list) {
		if (alarms_list == null) {
			alarms_list = new ArrayList<HSQuick>();
		} else {
			alarms_list.clear();
		}
		
		ContentResolver cr = context.getApplicationContext().getContentResolver(); 
		Cursor c = cr.query(HSQuickProvider.CONTENT_URI, null, null, null, null);
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				alarms_list.add(new HSQuick(c));
			}

			c.close();
		} else if (c != null) {
			c.close();
		}

		return alarms_list;
	}

	public static HSQuick getQuick(Context context, int id) {
		HSQuick new_alarm = null;

		// Unlike getAlarm, this addresses the row by appending the id to the provider URI and
		// reads only the first row returned.
		Uri query = Uri.parse(HSQuickProvider.CONTENT_URI.toString() + "/" + id);
		
		ContentResolver cr = context.getApplicationContext().getContentResolver(); 
		Cursor c = cr.query(query, null, null, null, null);
		if (c != null && c.getCount() > 0) {
			if (c.moveToNext()) {
				new_alarm = new HSQuick(c);
			}
			c.close();
		} else if (c != null) {
			c.close();
		}

		return new_alarm;
	}

	public static void insertQuick(Context context, HSQuick alarm) {
		ContentValues cv = alarm.getContentValues();
		ContentResolver cr = context.getApplicationContext().getContentResolver();
		// The URI returned for the new row is not kept, so alarm.id is left as it was.
		cr.insert(HSQuickProvider.CONTENT_URI, cv);
	}

	public static void modifyQuick(Context context, HSQuick alarm) {
		ContentValues cv = alarm.getContentValues();
		ContentResolver cr = context.getApplicationContext().getContentResolver();
		cr.update(Uri.parse(HSQuickProvider.CONTENT_URI + "/" + alarm.id), cv, null, null);
	}
	
	public static void deleteQuick(Context context, HSQuick alarm) {
		ContentResolver cr = context.getApplicationContext().getContentResolver();
		cr.delete(Uri.parse(HSQuickProvider.CONTENT_URI + "/" + alarm.id), null, null); 
	}

	public static void insertCycle(Context context, HSCycle cycle) {
		ContentValues cv = cycle.getContentValues();
		ContentResolver cr = context.getApplicationContext().getContentResolver();
		cr.insert(HSCycleProvider.CONTENT_URI, cv);
	}

	public static ArrayList<HSCycle> getAllCycles(Context context, ArrayList<HSCycle> alarms_list) {
		if (alarms_list == null) {
			alarms_list = new ArrayList<HSCycle>();
		} else {
			alarms_list.clear();
		}
		
		ContentResolver cr = context.getApplicationContext().getContentResolver(); 
		Cursor c = cr.query(HSCycleProvider.CONTENT_URI, null, null, null, null);
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				alarms_list.add(new HSCycle(c));
			}

			c.close();
		} else if (c != null) {
			c.close();
		}

		return alarms_list;
	}

	public static void modifyCycle(Context context, HSCycle cycle) {
		ContentValues cv = cycle.getContentValues();
		ContentResolver cr = context.getApplicationContext().getContentResolver();
		cr.update(Uri.parse(HSCycleProvider.CONTENT_URI + "/" + cycle.id), cv, null, null);
	}

	public static HSCycle getCycle(Context context, int id) {
		HSCycle new_alarm = null;

		Uri query = Uri.parse(HSCycleProvider.CONTENT_URI.toString() + "/" + id);
		
		ContentResolver cr = context.getApplicationContext().getContentResolver(); 
		Cursor c = cr.query(query, null, null, null, null);
		if (c != null && c.getCount() > 0) {
			if (c.moveToNext()) {
				new_alarm = new HSCycle(c);
			}
			c.close();
		} else if (c != null) {
			c.close();
		}

		return new_alarm;
	}

	public static void deleteCycle(Context context, HSCycle cycle) {
		ContentResolver cr = context.getApplicationContext().getContentResolver();
		// Deletes by an _id selection on the base URI, while modifyCycle and getCycle use a row
		// URI.
		cr.delete(HSCycleProvider.CONTENT_URI, "_id=?", new String[] {""+cycle.id} ); 
	}
}
