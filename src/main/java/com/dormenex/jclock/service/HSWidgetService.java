/*
 * Rebuilds the home-screen widgets from a started service. A start with a null intent refreshes
 * the clock, cycles and quick widgets all together, while a start carrying one of the three action
 * strings below refreshes only the matching widget; any other action refreshes nothing. A
 * configuration change rebuilds all three. START_REDELIVER_INTENT asks the system to restart the
 * service and resend the last intent if the process is killed.
 */
package com.dormenex.jclock.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.dormenex.jclock.widget.HSClockWidgetProvider;
import com.dormenex.jclock.widget.HSCyclesWidgetProvider;
import com.dormenex.jclock.widget.HSQuicksWidgetProvider;

/**
 * 
 * Service for Widget.
 * 
 * 
 */
public class HSWidgetService extends Service {
	/**
	 * Action strings that callers put on the start intent to pick which widget to rebuild; each
	 * must stay distinct.
	 */
	public static final String CYCLE_WIDGET_UPDATE = "com.dormenex.jclock.CYCLE_WIDGET_UPDATE";
	public static final String QUICK_WIDGET_UPDATE = "com.dormenex.jclock.QUICK_WIDGET_UPDATE";
	public static final String CLOCK_WIDGET_UPDATE = "com.dormenex.jclock.CLOCK_WIDGET_UPDATE";

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported, so clients can only start this service.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If intent is null, it means that first update must be done
		if (intent == null) {
			HSClockWidgetProvider.buildUpdate(this);
			HSCyclesWidgetProvider.buildUpdate(this);
			HSQuicksWidgetProvider.buildUpdate(this);
		} else {
			// Update Cycle Widget
			if (intent.getAction().equals(CYCLE_WIDGET_UPDATE))
				HSCyclesWidgetProvider.buildUpdate(this);

			// Update Quick Widget
			if (intent.getAction().equals(QUICK_WIDGET_UPDATE))
				HSQuicksWidgetProvider.buildUpdate(this);

			// Update Clock Widget
			if (intent.getAction().equals(CLOCK_WIDGET_UPDATE))
				HSClockWidgetProvider.buildUpdate(this);
		}

		// We try to restart it if killed
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		HSQuicksWidgetProvider.buildUpdate(this);
		HSCyclesWidgetProvider.buildUpdate(this);
		HSClockWidgetProvider.buildUpdate(this);

	}
}
