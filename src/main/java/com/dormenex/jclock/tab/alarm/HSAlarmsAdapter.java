package com.dormenex.jclock.tab.alarm;

import android.widget.BaseAdapter;

/**
 * Base of the alarm list adapters. Hands row events on to the delegate, if one is set.
 */
public abstract class HSAlarmsAdapter extends BaseAdapter {
	private HSAlarmsAdapterDelegate mDelegate;

	public void setDelegate(HSAlarmsAdapterDelegate delegate) {
		mDelegate = delegate;
	}

	protected void alarmEnableChanged(int position) {
		if (mDelegate != null) mDelegate.alarmEnableChanged(position);
	}
}
