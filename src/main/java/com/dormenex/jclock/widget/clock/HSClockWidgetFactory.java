/*
 * Maps an integer clock type to one of six widget subclasses and returns that widget's rendered
 * bitmap. createClockBitmap folds the type into range, createClock picks the class, and getBitmap
 * draws it.
 */
package com.dormenex.jclock.widget.clock;

import android.content.Context;
import android.graphics.Bitmap;

public class HSClockWidgetFactory {
	public static final int CLOCK_BASIC = 0;
	public static final int CLOCK_SIMPLE = 1;
	public static final int CLOCK_RUN = 2;
	public static final int CLOCK_TYPO_BOARD = 3;
	public static final int CLOCK_PINK_BALLOON = 4;
	public static final int CLOCK_MOON = 5;

	/**
	 * The length of this array, six, is the modulus used to wrap incoming types.
	 */
	public static final int[] CLOCKS = new int[] { CLOCK_BASIC, CLOCK_SIMPLE,
			CLOCK_RUN, CLOCK_TYPO_BOARD, CLOCK_PINK_BALLOON,
			CLOCK_MOON };

	public static Bitmap createClockBitmap(Context context, int clock_type) {
		// A type of 8 wraps to 2, the run clock. A negative type stays negative under %, for
		// example -1 stays -1, and falls to the default case.
		clock_type %= CLOCKS.length;
		HSClockWidget clock = createClock(context, clock_type);
		return clock.getBitmap();
	}

	private static HSClockWidget createClock(Context context, int clock_type) {
		HSClockWidget clock;
		switch (clock_type) {
		case CLOCK_TYPO_BOARD:
			clock = new HSClockWidgetTypoBoard(context);
			break;
		case CLOCK_RUN:
			clock = new HSClockWidgetRun(context);
			break;
		case CLOCK_SIMPLE:
			clock = new HSClockWidgetSimple(context);
			break;
		case CLOCK_BASIC:
			clock = new HSClockWidgetBasic(context);
			break;
		case CLOCK_PINK_BALLOON:
			clock = new HSClockWidgetPinkBalloon(context);
			break;
		case CLOCK_MOON:
			clock = new HSClockWidgetMoon(context);
			break;
		// After the wrap, only negative types reach this case, and they get the basic clock.
		default:
			clock = new HSClockWidgetBasic(context);
			break;
		}
		return clock;
	}
}
