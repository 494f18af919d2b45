/*
 * Fills four buttons of a widget with stored quick timers and pages through them with a next
 * button. buildUpdate drops the first stored quick and shows the rest from quick_widget_index
 * onward, wrapping round. Each button gets an intent that opens the quick dock with its quick.
 * onReceive increments the index on the next action and starts HSWidgetService with the quick
 * update action. HSRealQuickWidgetProvider resets the same index to 0.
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
import com.dormenex.jclock.helper.HSQuick;
import com.dormenex.jclock.helper.HSTimeFormatter;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.provider.HSProviderHelper;
import com.dormenex.jclock.tab.quick.dock.HSQuickDock;

import java.util.ArrayList;
import com.dormenex.jclock.service.HSWidgetService;

public class HSQuicksWidgetProvider extends AppWidgetProvider {
	public static final String QUICK_WIDGET_NEXT_ACTION = "com.dormenex.jclock.QUICK_WIDGE_NEXT";
	/**
	 * Rebuilt on each buildUpdate; holds the four button view ids in display order.
	 */
	static int mButtonId[];

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		if (intent.getAction().equals(QUICK_WIDGET_NEXT_ACTION)) {
			int index = HSPreferenceManager.getInt(context, "quick_widget_index");
			index++;
			HSPreferenceManager.putInt(context, "quick_widget_index", index);

			Intent i = new Intent("com.dormenex.jclock.QUICK_WIDGET_UPDATE").setClass(context, HSWidgetService.class);
			context.startService(i);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		buildUpdate(context);
	}

	public static void buildUpdate(Context context) {
		ComponentName thisWidget = new ComponentName(context, HSQuicksWidgetProvider.class);
		AppWidgetManager awm = AppWidgetManager.getInstance(context);

		mButtonId = new int[] { R.id.hs_widget_quicks_0_button, R.id.hs_widget_quicks_1_button, R.id.hs_widget_quicks_2_button, R.id.hs_widget_quicks_3_button };
		ArrayList<HSQuick> quick_array = new ArrayList<HSQuick>();
		HSProviderHelper.getAllQuicks(context, quick_array);
		
		RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.hs_widget_quicks);

		// Needs at least two quicks because the first is removed before display; with one or none,
		// the buttons are blanked.
		if (quick_array != null && quick_array.size() > 1) {
			// With 2 quicks left after removal and a start index of 1, buttons 0 to 3 show entries
			// 1, 0, 1, 0, so a list shorter than four repeats.
			quick_array.remove(0);
			int start_index = HSPreferenceManager.getInt(context, "quick_widget_index");

			for (int i = 0; i < mButtonId.length; i++) {
				// Button i shows the quick at start_index + i, wrapping round to the start of the list.
				int index = (i + start_index) % quick_array.size();
				HSQuick quick = quick_array.get(index);
				remoteView.setTextViewText(mButtonId[i], HSTimeFormatter.getWidgetQuickTimeString(context, quick));

				Intent intent = new Intent(context, HSQuickDock.class);
				intent.putExtra("quick", quick);
				// Request codes 3000 to 3003 keep each button's PendingIntent, and the quick extra
				// it carries, separate.
				PendingIntent pending_intent = PendingIntent.getActivity(context, 3000 + i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				remoteView.setOnClickPendingIntent(mButtonId[i], pending_intent);

				awm.updateAppWidget(thisWidget, remoteView);
			}

			// Wraps the stored start into range, for example 5 with 3 quicks becomes 2, so
			// repeated next taps keep the stored value below the count.
			int index = start_index % quick_array.size();
			HSPreferenceManager.putInt(context, "quick_widget_index", index);
		} else {
			for (int i = 0; i < mButtonId.length; i++) {
				remoteView.setTextViewText(mButtonId[i], "");
			}
		}

		Intent intent = new Intent(QUICK_WIDGET_NEXT_ACTION);
		// The next button's broadcast gets its own request code, 3005, apart from the button
		// codes.
		PendingIntent pending_intent = PendingIntent.getBroadcast(context, 3005, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteView.setOnClickPendingIntent(R.id.hs_widget_quicks_next_button, pending_intent);

		awm.updateAppWidget(thisWidget, remoteView);
	}
}
