/*
 * Draws the clock widget as a bitmap and keeps it current by chaining one-shot alarms. buildUpdate
 * renders the bitmap for the stored clock index, makes a tap open the main activity and pushes the
 * views to every instance of this provider. Then, only when the enabled flag in preferences is
 * set, it schedules a start of HSWidgetService just after the next minute. onEnabled and
 * onDisabled set that flag, so once the last widget is removed buildUpdate arms no further alarms.
 */
package com.dormenex.jclock.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.dormenex.jclock.HSMain;
import com.dormenex.jclock.R;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.widget.clock.HSClockWidgetFactory;

import java.util.Calendar;
import com.dormenex.jclock.service.HSWidgetService;

public class HSClockWidgetProvider extends AppWidgetProvider {
	@Override
	public void onReceive(Context context, Intent intent) {
		// super dispatches to onEnabled, onDisabled or onUpdate first, so the enabled flag is
		// already current when buildUpdate reads it.
		super.onReceive(context, intent);

		// Every broadcast this provider receives redraws the clock and, while a clock widget
		// exists, re-arms the next alarm.
		buildUpdate(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		
		HSPreferenceManager.putBoolean(context, "clock_widget_service_enabled", true);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		
		HSPreferenceManager.putBoolean(context, "clock_widget_service_enabled", false);
	}

	public static void buildUpdate(Context context) {
		// Targets every widget instance of this provider at once, so all of them show the same
		// clock.
		ComponentName thisWidget = new ComponentName(context, HSClockWidgetProvider.class);
		AppWidgetManager awm = AppWidgetManager.getInstance(context);

		RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.hs_widget_clock);

		// The stored index selects which bitmap HSClockWidgetFactory draws.
		int clock_index = HSPreferenceManager.getInt(context, "clock_widget_index");
		Bitmap clock_bitmap = HSClockWidgetFactory.createClockBitmap(context, clock_index);

		remoteView.setImageViewBitmap(R.id.hs_widget_clock_image_view, clock_bitmap);

		// Create an Intent to launch the main activity
		Intent main_intent = new Intent(context, HSMain.class);
		main_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending_intent = PendingIntent.getActivity(context, 0, main_intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Attach an on-click listener to the button
		remoteView.setOnClickPendingIntent(R.id.hs_widget_clock_button, pending_intent);

		// Tell the AppWidgetManager to perform an update on the current app widget
		awm.updateAppWidget(thisWidget, remoteView);

		if (!HSPreferenceManager.getBoolean(context, "clock_widget_service_enabled")) {
			return;
		}

		Intent intent = new Intent("com.dormenex.jclock.CLOCK_WIDGET_UPDATE").setClass(context, HSWidgetService.class);
		// FLAG_CANCEL_CURRENT cancels the PendingIntent from the previous update, so only the
		// alarm armed last can start the service.
		PendingIntent pending = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());

		// Schedule the next update a few seconds after the next minute begins
		long elapsedRealtime = SystemClock.elapsedRealtime();
		// The delay is 63 minus the current second. At 12:00:45 the alarm fires 18 s later, at
		// 12:01:03; at second 0 it waits 63 s. Elapsed realtime keeps wall-clock changes from
		// shifting it, and the WAKEUP type fires it even while the device sleeps.
		long alert_time = elapsedRealtime + ((63 - cal.get(Calendar.SECOND)) * 1000);

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, alert_time, pending);
	}
}
