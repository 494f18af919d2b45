/*
 * Puts a one-button widget on the home screen. A tap broadcasts REAL_QUICK_LAUNCH_ACTION back to
 * this provider, which then opens HSRealQuickTimeInputor. Each onUpdate also resets
 * quick_widget_index, the paging position used by HSQuicksWidgetProvider, to 0.
 */
package com.dormenex.jclock.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.dormenex.jclock.R;
import com.dormenex.jclock.inputor.HSRealQuickTimeInputor;
import com.dormenex.jclock.manager.HSPreferenceManager;

public class HSRealQuickWidgetProvider extends AppWidgetProvider {
	public static final String REAL_QUICK_LAUNCH_ACTION = "com.dormenex.jclock.REAL_QUICK_LAUNCH";

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		if (intent.getAction().equals(REAL_QUICK_LAUNCH_ACTION)) {
			Intent i = new Intent(context, HSRealQuickTimeInputor.class);
			// Starting an activity from a broadcast receiver has no calling task, so a new task is
			// required.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		HSPreferenceManager.putInt(context, "quick_widget_index", 0);

		for (int i = 0; i < appWidgetIds.length; i++) {
			int id = appWidgetIds[i];
			RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.hs_widget_real_quick);

			Intent intent = new Intent(REAL_QUICK_LAUNCH_ACTION);
			// All instances share request code 0 and the same intent, so they reuse one
			// PendingIntent.
			PendingIntent pending_intent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteView.setOnClickPendingIntent(R.id.hs_widget_real_quick_button, pending_intent);
			appWidgetManager.updateAppWidget(id, remoteView);
		}
	}
}
