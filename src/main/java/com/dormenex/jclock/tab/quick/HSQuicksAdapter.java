package com.dormenex.jclock.tab.quick;

import android.widget.BaseAdapter;

/**
 * Base of the quick list adapters. Hands row events on to the delegate, if one is set.
 */
public abstract class HSQuicksAdapter extends BaseAdapter {
	private HSQuicksAdapterDelegate mDelegate;

	public void setDelegate(HSQuicksAdapterDelegate delegate) {
		mDelegate = delegate;
	}

	protected void launchDock(int position) {
		if (mDelegate != null) mDelegate.launchDockItemClicked(position);
	}

	protected void launchDockWithQuickTime(int min) {
		if (mDelegate != null) mDelegate.launchDockWithQuickTime(min);
	}
}
