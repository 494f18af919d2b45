package com.dormenex.jclock.tab.cycle;

import android.widget.BaseAdapter;

/**
 * Base of the cycle list adapters. Hands row events on to the delegate, if one is set.
 */
public abstract class HSCyclesAdapter extends BaseAdapter {
	private HSCyclesAdapterDelegate mDelegate;

	public void setDelegate(HSCyclesAdapterDelegate delegate) {
		mDelegate = delegate;
	}

	protected void launchDock(int position) {
		if (mDelegate != null) mDelegate.launchDock(position);
	}
}
