/*
 * Maps a clock index to a face subclass. It keeps the last face in a static field and releases it
 * before building the next, so at most one face made here stays attached.
 */
package com.dormenex.jclock.tab.alarm.dock;

import android.content.Context;
import android.widget.FrameLayout;

public class HSDockClockFactory {

	public static final int CLOCK_NORMAL = 0;
	public static final int CLOCK_SUN = 1;
	public static final int CLOCKS[] = {
		CLOCK_NORMAL,
		CLOCK_SUN
	};
	
	static HSDockClock mClock;
	
	public static HSDockClock createClockFrameLayout(Context context, int clock_type, FrameLayout frame) {
		
		// The modulo wraps the index, so 3 gives 1. A negative index matches no case, and
		// createClock then returns null.
		int index = clock_type % CLOCKS.length;
		if (mClock != null) {
			mClock.release();
			mClock = null;
		}
		
		mClock = createClock(context, index, frame);
		return mClock;
	}
		
	private static HSDockClock createClock(Context context, int type, FrameLayout frame) {
		HSDockClock clock = null;
		switch (type) {
		case CLOCK_NORMAL:
			clock = new HSDockClockNormal(context, frame);
			break;
		case CLOCK_SUN:
			clock = new HSDockClockSun(context, frame);
			break;
		}
		
		return clock;
	}
	
}
