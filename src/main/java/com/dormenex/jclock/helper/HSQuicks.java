/*
 * Raises and schedules the quick-timer alert. alert either sends a "finish" extra to the quick
 * dock when it is in front or opens a popup that carries only the message, then starts the klaxon
 * service with the quick timer's sound settings. setAlarm arms one wakeup broadcast after the
 * timer's total duration and saves its due time. cancelAlarm drops that broadcast by its action,
 * and launchDock shows the dock unless it is already on top.
 */
package com.dormenex.jclock.helper;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.popup.HSQuickPopup;
import com.dormenex.jclock.tab.quick.dock.HSQuickDock;

import java.util.List;
import com.dormenex.jclock.service.HSKlaxon;

public class HSQuicks
{
	/**
	 * Holds the PendingIntent from the latest setAlarm. cancelAlarm builds a matching one instead
	 * of reading this field.
	 */
	private static PendingIntent mQuickAlarmIntent;

	public static final String QUICK_ALERT_ACTION = "com.dormenex.jclock.QUICK_ALERT";
	public static final String QUICK_DOCK_ACTION = "com.dormenex.jclock.QUICK_DOCK";

	public static void alert(final Context c, final HSQuick quick)
	{
		ActivityManager activity_mgr = (ActivityManager)c.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the foreground task is requested. An empty list makes get(0) throw.
		List<ActivityManager.RunningTaskInfo> tasks = activity_mgr.getRunningTasks(1);
		ActivityManager.RunningTaskInfo task_info = tasks.get(0); // the task at top
		ComponentName top_activity = task_info.topActivity;
		// The dock is matched by class name. NEW_TASK is needed when the Context is not an
		// Activity.
		if (top_activity.getClassName().equals(HSQuickDock.class.getName()))
		{
			Intent i = new Intent(c, HSQuickDock.class);
			i.putExtra("finish", true);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(i);
		}
		else
		{
			// ALERT with POPUP!
			Intent alert_popup = new Intent(c, HSQuickPopup.class);
			alert_popup.putExtra("alert_message", quick.message); 
			alert_popup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(alert_popup);
		}

		// START KLAXON SERVICE
		Intent klaxon_service = new Intent("com.dormenex.jclock.KLAXON").setClass(c, HSKlaxon.class);
		klaxon_service.putExtra("alert_uri_string", quick.alert.toString());
		klaxon_service.putExtra("vibrate", quick.vibrate);
		klaxon_service.putExtra("volume", quick.volume);
		klaxon_service.putExtra("crescendo", quick.crescendo);
		// The service is started on both paths, after the dock or popup intent.
		c.startService(klaxon_service);
	}

	public static void launchDock(final Context c)
	{
		ActivityManager activity_mgr = (ActivityManager)c.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activity_mgr.getRunningTasks(1);
		ActivityManager.RunningTaskInfo task_info = tasks.get(0); // the task at top
		ComponentName top_activity = task_info.topActivity;

		// Skips the launch when the dock is already showing, so no duplicate is stacked.
		if (!top_activity.getClassName().equals(HSQuickDock.class.getName()))
		{
			Intent i = new Intent(c, HSQuickDock.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(i);
		}
	}

	public static void setAlarm(Context context, HSQuick quick)
	{
		Intent alarm_intent = new Intent(QUICK_ALERT_ACTION);
		alarm_intent.putExtra("quick", quick);

		// A fixed request code plus FLAG_UPDATE_CURRENT makes a second setAlarm overwrite the
		// extras and replace the pending alarm. Only one quick alarm can wait at a time.
		mQuickAlarmIntent = PendingIntent.getBroadcast(context, 0, alarm_intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Example: 0 h 5 m 0 s gives 300 s, so the alarm fires 300000 ms of elapsed time from now.
		// The time counts since boot and is unaffected by clock changes.
		long alert_time = SystemClock.elapsedRealtime() + (quick.getTimeSeconds() * 1000L);

		AlarmManager alarm_am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarm_am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, alert_time, mQuickAlarmIntent);

		HSPreferenceManager.putLong(context, "quick_alert_time", alert_time);
	}

	/**
	 * Rebuilds setAlarm's intent (extras take no part in matching), so this also cancels an alarm
	 * set before the process was restarted.
	 */
	public static void cancelAlarm(Context context)
	{
		AlarmManager alarm_am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarm_am.cancel(PendingIntent.getBroadcast(context, 0, new Intent(QUICK_ALERT_ACTION), 0));
	}
}
