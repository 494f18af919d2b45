/*
 * Shows one stored cycle at a time in a widget: its times as text, a tap that opens the cycle dock
 * for it, and next and icon buttons that step to the following cycle. The preference
 * cycle_widget_index ties the two halves together. onReceive increments it on the next action and
 * starts HSWidgetService with the cycle update action. buildUpdate wraps it into range, saves it
 * back and renders that cycle.
 */
package com.dormenex.jclock.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSCycle;
import com.dormenex.jclock.helper.HSTimeFormatter;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.provider.HSProviderHelper;
import com.dormenex.jclock.tab.cycle.dock.HSCycleDock;

import java.util.ArrayList;
import com.dormenex.jclock.service.HSWidgetService;

public class HSCyclesWidgetProvider extends AppWidgetProvider {
	public static final String CYCLE_WIDGET_NEXT_ACTION = "com.dormenex.jclock.CYCLE_WIDGE_NEXT";

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		if (intent.getAction().equals(CYCLE_WIDGET_NEXT_ACTION)) {
			int index = HSPreferenceManager.getInt(context, "cycle_widget_index");
			// The index grows without a bound here; buildUpdate reduces it modulo the cycle count
			// on the next render.
			index++;
			HSPreferenceManager.putInt(context, "cycle_widget_index", index);

			Intent i = new Intent("com.dormenex.jclock.CYCLE_WIDGET_UPDATE").setClass(context, HSWidgetService.class);
			context.startService(i);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		buildUpdate(context);
	}

	public static void buildUpdate(Context context) {
		RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.hs_widget_cycles);
		ArrayList<HSCycle> cycle_array = new ArrayList<HSCycle>();
		HSProviderHelper.getAllCycles(context, cycle_array);

		// With no cycles stored, the widget is pushed with the layout's own defaults and no click
		// intents.
		if (cycle_array != null && cycle_array.size() != 0) {
			int index = HSPreferenceManager.getInt(context, "cycle_widget_index");
			// With 3 cycles and a stored index of 5 this gives 2, which is written back so the
			// stored value stays below the count.
			index = index % cycle_array.size();
			HSPreferenceManager.putInt(context, "cycle_widget_index", index);

			HSCycle cycle = cycle_array.get(index);

			Intent intent = new Intent(context, HSCycleDock.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("cycle", cycle);
			// Using the index as the request code gives each cycle its own PendingIntent, so one
			// cycle's extra does not overwrite another's.
			PendingIntent pending_intent = PendingIntent.getActivity(context, index, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			view.setOnClickPendingIntent(R.id.hs_widget_cycle_button, pending_intent);

			String time_table = "";
			// Puts one formatted time on each line with no newline after the last, so two times
			// give "a\nb" and a cycle with no times gives an empty label.
			for (int i = 0; i < cycle.getTimeCount(); i++) {
				time_table += HSTimeFormatter.getTimerString(context, cycle.getTime(i));

				if (i < (cycle.getTimeCount() - 1)) {
					time_table += "\n";
				}
			}

			view.setTextViewText(R.id.hs_widget_cycle_button, time_table);

			Intent next_intent = new Intent(CYCLE_WIDGET_NEXT_ACTION);
			// The next and icon buttons share request code 10000 and the same action, so both
			// resolve to one PendingIntent that fires CYCLE_WIDGET_NEXT_ACTION.
			PendingIntent next_pending_intent = PendingIntent.getBroadcast(context, 10000, next_intent, PendingIntent.FLAG_UPDATE_CURRENT);
			view.setOnClickPendingIntent(R.id.hs_widget_cycles_next_button, next_pending_intent);

			Intent icon_intent = new Intent(CYCLE_WIDGET_NEXT_ACTION);
			PendingIntent icon_pending_intent = PendingIntent.getBroadcast(context, 10000, icon_intent, PendingIntent.FLAG_UPDATE_CURRENT);
			view.setOnClickPendingIntent(R.id.hs_widget_cycles_icon_button, icon_pending_intent);
		}

		// Reached with or without cycles, so the widget is always refreshed.
		ComponentName thisWidget = new ComponentName(context, HSCyclesWidgetProvider.class);
		AppWidgetManager awm = AppWidgetManager.getInstance(context);
		awm.updateAppWidget(thisWidget, view);
	}
}
