/*
 * Schedules the single pending alarm broadcast with AlarmManager and keeps a ten-minute snooze in
 * preferences. setNextAlert is the entry point: a pending snooze takes priority; otherwise
 * calculateNextAlert scans the enabled alarms from the provider and computes each one's next time
 * with calculateAlarm. enableAlert then packs the earliest alarm into a broadcast Intent.
 * Scheduling and cancelling both build a PendingIntent with the same action and request code 0, so
 * each new schedule replaces the previous one and disableAlert cancels it. saveSnoozeAlert writes
 * the snooze preferences before it calls setNextAlert, which is the order that gets the snooze
 * scheduled.
 */
package com.dormenex.jclock.helper;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.provider.Settings;

import com.dormenex.jclock.R;
import com.dormenex.jclock.alert.HSAlarmAlert;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.notification.HSNotificationId;
import com.dormenex.jclock.provider.HSAlarmProvider;
import com.dormenex.jclock.provider.HSProviderHelper;

import java.util.Calendar;

public class HSAlarms
{
    /**
     * Extra key that holds the alarm as marshalled Parcel bytes rather than as a Parcelable
     * object. The receiver must unmarshall the bytes and pass the Parcel to the HSAlarm Parcel
     * constructor.
     */
    public static final String ALARM_RAW_DATA = "intent.extra.alarm_raw";
    
    public static final String ALARM_ALERT_ACTION = "com.dormenex.jclock.ALARM_ALERT";
    
    public static final String ALARM_ALARM_POPUP_LAUNCHER = "com.dormenex.jalarm.ALARM_LAUNCH";
            
    public static final String ALARM_CANCEL_SNOOZE = "com.dormenex.jclock.CANCEL_SNOOZE";
    
    /**
     * Records the chosen alarm's id and time in preferences, or clears them when no enabled alarm
     * is found. When a snooze is pending, none of this runs and the stored values stay as they
     * were.
     */
    public static void setNextAlert(final Context context)
    {
    	if (!enableSnoozeAlert(context))
    	{
	    	HSAlarm alarm = calculateNextAlert(context);
	        if (alarm != null)
	        {
	            enableAlert(context, alarm, alarm.time);
	            
	            HSPreferenceManager.putInt(context, "next_alarm_id", alarm.id);
	            HSPreferenceManager.putLong(context, "next_alarm_time", alarm.time);
	        }
	        else
	        {
	            disableAlert(context);
	            
	            HSPreferenceManager.clearPreference(context, "next_alarm_id");
	            HSPreferenceManager.clearPreference(context, "next_alarm_time");
	        }
    	}
    }
    
    /**
     * Returns the enabled alarm with the earliest trigger time. It returns null when there is no
     * cursor, no rows, or no row with a usable time.
     */
    public static HSAlarm calculateNextAlert(final Context context)    	
    {    	
    	long minTime = Long.MAX_VALUE;
    	long now = System.currentTimeMillis();    	
    	HSAlarm alarm = null;    	    	    	
    	Cursor cursor = getFilteredAlarmsCursor(context.getContentResolver());    	    	    	    	    	
    	if (cursor != null) 
    	{    	
    		if (cursor.moveToFirst()) 
    		{    		    
    			do 
    			{    				
    				HSAlarm a = new HSAlarm(cursor);    				
    				// A stored time of 0 is replaced by the next occurrence computed now. A
    				// nonzero stored time that is already in the past removes the alarm from the
    				// choice.
    				if (a.time == 0) 
    				{    					
    					a.time = calculateAlarm(a.hour, a.minutes, a.daysOfWeek).getTimeInMillis();					
    				}
    				else if (a.time < now) 
    				{    					    					
    					// In a do-while loop, continue jumps to the moveToNext condition, so the
    					// cursor still advances.
    					continue;    					
    				}    				
    				if (a.time < minTime) 
    				{    					
    					minTime = a.time;    					
    					alarm = a;    					
    				}    				
    			} while (cursor.moveToNext());    			
    		}    		
    		cursor.close();    		
    	}    	
    	    	
    	return alarm; 	   	
    }
    
    private static Cursor getFilteredAlarmsCursor(ContentResolver contentResolver) {        
        return contentResolver.query(HSAlarmProvider.CONTENT_URI, null,
                HSAlarm.Columns.WHERE_ENABLED, null, null);
    }
    
    /**
     * Returns the next occurrence of hour:minutes strictly after now, moved forward to the first
     * repeat day when any are set. Example: it is Wednesday 10:30 and the alarm is 09:00 on
     * Mondays only. 09:00 has passed, so the date moves to Thursday, getNextAlarm returns 4, and
     * the result is Monday 09:00. With no days set, getNextAlarm returns -1, nothing is added, and
     * the result is the next 09:00.
     */
    public static Calendar calculateAlarm(int hour, int minutes, HSAlarm.DaysOfWeek daysOfWeek)
    {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        
        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int nowMinute = c.get(Calendar.MINUTE);       
        // An alarm set for the current minute counts as passed, so it moves to tomorrow instead of
        // firing at once.
        if (hour < nowHour || hour == nowHour && minutes <= nowMinute)                        
            c.add(Calendar.DAY_OF_YEAR, 1);
        
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        
        int addDays = daysOfWeek.getNextAlarm(c);
        if (addDays > 0) 
            c.add(Calendar.DAY_OF_WEEK, addDays);
        
        return c;
    }
    
    private static void enableAlert(Context context, HSAlarm alarm, final long atTimeInMillis)
    {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        
        Intent intent = new Intent(ALARM_ALERT_ACTION);
        
        // Flattens the alarm to bytes with writeToParcel; the Parcel is recycled once the bytes
        // have been copied into the extra.
        Parcel out = Parcel.obtain();
        
        alarm.writeToParcel(out, 0);
        out.setDataPosition(0);
        intent.putExtra(ALARM_RAW_DATA, out.marshall());
        out.recycle();
        
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same action and request
        // code, so only the latest alarm stays scheduled.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);
        
        // Publishes the formatted time in the system's next-alarm setting. It uses alarm.time,
        // which both callers set equal to atTimeInMillis.
        String timeString = HSTimeFormatter.getFullTimeString(context, alarm.time);
        Settings.System.putString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, timeString);
    }

    static void disableAlert(Context context)
    {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        
        // PendingIntent matching ignores extras, so this bare intent with the same action and
        // request code finds and cancels the one that enableAlert set.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, new Intent(ALARM_ALERT_ACTION), PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(sender);
    }
    
    /**
     * Returns false when no snooze is flagged, which lets setNextAlert run its normal search.
     * Otherwise it reloads the snoozed alarm by id and schedules it at the saved snooze time
     * instead of its own time.
     */
    private static boolean enableSnoozeAlert(final Context context)
    {
        boolean snooze_enabled = HSPreferenceManager.getBoolean(context, "snooze_alarm_enabled");
        if (!snooze_enabled)
        {
            return false;
        }
        
        int id = HSPreferenceManager.getInt(context, "snooze_alarm_id");
        final long time = HSPreferenceManager.getLong(context, "snooze_alarm_time");
        
        HSAlarm alarm = HSProviderHelper.getAlarm(context, id);
        alarm.time = time;
        
        enableAlert(context, alarm, time);
        
        return true;
    }
    
    /**
     * Only clears the snooze flag and its notification. It schedules nothing itself, and the
     * stored snooze time and id stay in preferences.
     */
    public static void checkSnoozeAlert(Context context)
    {
    	// Cancel the snooze alarm
        boolean isSnooze = HSPreferenceManager.getBoolean(context, "snooze_alarm_enabled");
        if (isSnooze)
        {
            HSPreferenceManager.putBoolean(context, "snooze_alarm_enabled", false);
        }
        
        
        // Remove the snooze notification
        NotificationManager notifier = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifier.cancel(HSNotificationId.NOTIFY_SNOOZE_ALARM_BAR);
    }
    
    public static void saveSnoozeAlert(Context context, int id)
    {
        // 1000*10*60 ms is 600000 ms, which is ten minutes from now.
        final long time = System.currentTimeMillis() + (1000*10*60);
        
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        
        // Calendar.HOUR is the 12-hour field, so 13:05 shows as (01:05); its 0 shows as 12.
        String time_string = String.format("(%02d:%02d)", (cal.get(Calendar.HOUR) + 11) % 12 + 1,
        										cal.get(Calendar.MINUTE));
        
        // Save the snooze alarm
        HSPreferenceManager.putBoolean(context, "snooze_alarm_enabled", true);        
        HSPreferenceManager.putLong(context, "snooze_alarm_time", time);
        HSPreferenceManager.putInt(context, "snooze_alarm_id", id);
        
        // Add the snooze notification
        NotificationManager notifier = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
	    Notification notify = new Notification(R.drawable.icon, context.getString(R.string.snooze), System.currentTimeMillis());
	    
	    Intent i = new Intent(ALARM_CANCEL_SNOOZE);
	    PendingIntent intentBack = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
	    
	    // Tapping the notification broadcasts ALARM_CANCEL_SNOOZE; FLAG_NO_CLEAR keeps the user
	    // from clearing it.
	    notify.setLatestEventInfo(context, context.getString(R.string.snooze) + time_string, context.getString(R.string.press_here_to_cancel_snooze), intentBack);
	    
	    notify.flags |= Notification.FLAG_NO_CLEAR;
	    
	    notifier.notify(HSNotificationId.NOTIFY_SNOOZE_ALARM_BAR, notify);
        
        // Runs last, so enableSnoozeAlert sees the flag just written and schedules the snooze in
        // place of the regular next alarm.
        setNextAlert(context);
    }
    
    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the context may not be an Activity. The alarm is
     * passed as a Parcelable extra under the key "alarm".
     */
    public static void launchPopup(Context context, HSAlarm alarm)
    {
    	Intent popup = new Intent(context, HSAlarmAlert.class);    			                
        popup.putExtra("alarm", alarm);
        popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(popup);
    }
}
