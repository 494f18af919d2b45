/*
 * Raises and schedules the cycle alert. alert either sends a "finish" extra to the dock when the
 * dock is the top activity or opens the popup, and in both cases it starts the klaxon service with
 * the cycle's sound settings. setAlarm arms a single wakeup broadcast on the elapsed-realtime
 * clock and records its due time in preferences. cancelAlarm removes that broadcast by matching
 * its action. launchDock opens the dock only when it is not already in front.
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
import com.dormenex.jclock.popup.HSCyclePopup;
import com.dormenex.jclock.tab.cycle.dock.HSCycleDock;

import java.util.List;
import com.dormenex.jclock.service.HSKlaxon;

public class HSCycles
{
	/**
	 * Keeps the PendingIntent from the latest setAlarm. cancelAlarm does not read it and rebuilds
	 * an equal intent instead.
	 */
	private static PendingIntent mCycleAlarmIntent;

	public static final String CYCLE_ALERT_ACTION = "com.dormenex.jclock.CYCLE_ALERT";
	public static final String CYCLE_DOCK_ACTION = "com.dormenex.jclock.CYCLE_DOCK";

	public static void alert(final Context c, final HSCycle cycle)
	{
		ActivityManager activity_mgr = (ActivityManager)c.getSystemService(Context.ACTIVITY_SERVICE);
		// Asking for one task returns at most the foreground task. get(0) throws
		// IndexOutOfBoundsException if the list comes back empty.
		List<ActivityManager.RunningTaskInfo> tasks = activity_mgr.getRunningTasks(1);
		ActivityManager.RunningTaskInfo task_info = tasks.get(0); // the task at top
		ComponentName top_activity = task_info.topActivity;
		// The dock is matched by class-name string. FLAG_ACTIVITY_NEW_TASK is required because the
		// Context here need not be an Activity.
		if (top_activity.getClassName().equals(HSCycleDock.class.getName()))
		{
			Intent i = new Intent(c, HSCycleDock.class);
			i.putExtra("finish", true);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(i);
		}
		else
		{
			// ALERT with POPUP!
			Intent alert_popup = new Intent(c, HSCyclePopup.class);
			alert_popup.putExtra("alert_message", cycle.message); 
			// The popup gets the message as its own extra and also the whole cycle as a
			// Parcelable.
			alert_popup.putExtra("cycle", cycle);
			alert_popup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(alert_popup);
		}

		// START KLAXON SERVICE
		Intent klaxon_service = new Intent("com.dormenex.jclock.KLAXON").setClass(c, HSKlaxon.class);
		klaxon_service.putExtra("alert_uri_string", cycle.alert.toString());
		klaxon_service.putExtra("vibrate", cycle.vibrate);
		klaxon_service.putExtra("volume", cycle.volume);
		klaxon_service.putExtra("crescendo", cycle.crescendo);
		// The service starts in both branches, so the sound plays whether the dock or the popup is
		// shown.
		c.startService(klaxon_service);
	}

	public static void launchDock(final Context c)
	{
		ActivityManager activity_mgr = (ActivityManager)c.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activity_mgr.getRunningTasks(1);
		ActivityManager.RunningTaskInfo task_info = tasks.get(0); // the task at top
		ComponentName top_activity = task_info.topActivity;

		// Returns without doing anything when the dock is already on top, so a second copy is not
		// stacked over it.
		if (!top_activity.getClassName().equals(HSCycleDock.class.getName()))
		{
			Intent i = new Intent(c, HSCycleDock.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(i);
		}
	}

	public static void setAlarm(Context context, HSCycle cycle, int time_index)
	{
		Intent alarm_intent = new Intent(CYCLE_ALERT_ACTION);
		alarm_intent.putExtra("cycle", cycle);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in the new
		// cycle's extras. Setting it again replaces the earlier alarm, so at most one cycle alarm
		// is pending.
		mCycleAlarmIntent = PendingIntent.getBroadcast(context, 0, alarm_intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// getTime is treated as seconds, so 90 gives now + 90000 ms. The 1000L forces long
		// arithmetic. The elapsed clock ignores wall-clock changes.
		long alert_time = SystemClock.elapsedRealtime() + (cycle.getTime(time_index) * 1000L);

		AlarmManager alarm_am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarm_am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, alert_time, mCycleAlarmIntent);

		// The stored value is on the elapsed-since-boot scale, not wall time.
		HSPreferenceManager.putLong(context, "cycle_alert_time", alert_time);
	}

	/**
	 * Rebuilds setAlarm's intent (extras take no part in matching), so this also cancels an alarm
	 * set before the process was restarted.
	 */
	public static void cancelAlarm(Context context)
	{
		AlarmManager alarm_am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarm_am.cancel(PendingIntent.getBroadcast(context, 0, new Intent(CYCLE_ALERT_ACTION), 0));
	}
}
