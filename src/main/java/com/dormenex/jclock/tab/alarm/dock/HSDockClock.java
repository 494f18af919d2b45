/*
 * Base for dock clock faces, holding the context, the frame to draw into and a snapshot of the
 * current time fields. The constructor takes the first snapshot; subclasses call updateTime again
 * before drawing. Subclasses implement update to add or refresh their views and release to remove
 * them.
 */
package com.dormenex.jclock.tab.alarm.dock;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.Calendar;

public abstract class HSDockClock {
	protected Context mContext;
	protected FrameLayout mFrameLayout;
	protected int mMinute, mHour, mSecond, mDayOfMonth, mDayOfWeek, mMonth, mAPM;
	
	public HSDockClock(Context context, FrameLayout frame) {
		mContext = context;
		mFrameLayout = frame;
		updateTime();
	}

	protected void updateTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// HOUR is the 12-hour value 0 to 11, read together with mAPM; mMonth is zero-based.
		mHour = calendar.get(Calendar.HOUR);
	    mMinute = calendar.get(Calendar.MINUTE);
   	    mSecond = calendar.get(Calendar.SECOND);
	    mDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
	    mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
	    mMonth = calendar.get(Calendar.MONTH);
	    mAPM = calendar.get(Calendar.AM_PM);
	}
	
	public abstract void update();
	public abstract void release();
}
