/*
 * Opens HSDock from the alarms tab of a fresh HSMain at a chosen local hour, then checks its clock
 * switching, option panel and background choice. openDock moves the default time zone so that the
 * local hour equals the one asked for. tearDown puts the saved zone back so later tests see the
 * usual zone.
 */
package com.dormenex.jclock.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dormenex.jclock.HSHost;
import com.dormenex.jclock.HSMain;
import com.dormenex.jclock.R;
import com.dormenex.jclock.inputor.HSImageSelector;
import com.dormenex.jclock.tab.alarm.dock.HSDock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * J16: the bedside dock opened from the alarms tab shows a clock, changes it, shows its options
 * and takes a background from HSImageSelector.
 */
@RunWith(RobolectricTestRunner.class)
public class HSDockTest {
	Application mContext = RuntimeEnvironment.getApplication();
	TimeZone mZone = TimeZone.getDefault();
	ActivityController<HSDock> mDock;

	@After
	public void tearDown() {
		TimeZone.setDefault(mZone);
	}

	/** Opens the dock from the alarms tab with the clock at the given hour of the day. */
	HSDock openDock(int hour) {
		int now = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
		// The offset is (hour - now + 36) % 24 - 12, which always falls in -12..11; the +36 keeps
		// the sum positive before the %. For example, at 20 GMT, asking for 12 gives 28 % 24 - 12
		// = -8, and GMT-8 reads 12.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (hour - now + 36) % 24 - 12)));
		HSMain main = Robolectric.buildActivity(HSMain.class).setup().get();
		HSHost.idle();
		// The side dock button lives in the activity that the tab's LocalActivityManager currently
		// hosts, not in HSMain itself.
		main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.hs_alarms_side_dock_button).performClick();
		Intent intent = shadowOf(mContext).getNextStartedActivity();
		mDock = Robolectric.buildActivity(HSDock.class, intent).setup();
		// Idles for 1.1 s so that work the dock posts within that span runs before any view is
		// read.
		advance(1100);
		return mDock.get();
	}

	void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	View clock(HSDock dock) {
		return ((FrameLayout) dock.findViewById(R.id.hs_dock_clock_frame_layout)).getChildAt(0);
	}

	int sunImage(HSDock dock) {
		return shadowOf(((ImageView) dock.findViewById(R.id.hs_dock_clock_sun_image_view)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void dockChangesClockShowsOptionsAndTakesABackground() {
		HSDock dock = openDock(12);
		assertTrue(clock(dock) instanceof ImageView);
		dock.findViewById(R.id.hs_dock_next_clock_button).performClick();
		// At noon the next clock shows white_sun; sunClockShowsTheMoonAtNight opens the dock at 23
		// and gets the moon instead.
		assertEquals(R.drawable.white_sun, sunImage(dock));

		dock.findViewById(R.id.hs_dock_option_button).performClick();
		advance(2000);
		assertEquals(View.VISIBLE, dock.findViewById(R.id.hs_dock_command_layout).getVisibility());

		dock.findViewById(R.id.hs_dock_background_button).performClick();
		// Pausing the dock before the selector opens, and resuming it after the selector finishes,
		// runs the dock's pause and resume as a hand-over between activities would.
		mDock.pause();
		HSImageSelector selector = HSHost.openStarted(HSImageSelector.class);
		((Gallery) selector.findViewById(R.id.hs_image_selector_gallery)).performItemClick(null, 2, 2);
		assertTrue(selector.isFinishing());
		mDock.resume();
		advance(1100);
		assertEquals(R.drawable.dock_background_pattern_3, shadowOf(dock.findViewById(R.id.hs_dock_layout).getBackground()).getCreatedFromResId());
		// the chosen clock is kept
		assertEquals(R.drawable.white_sun, sunImage(dock));
	}

	@Test
	public void sunClockShowsTheMoonAtNight() {
		HSDock dock = openDock(23);
		dock.findViewById(R.id.hs_dock_next_clock_button).performClick();
		assertEquals(R.drawable.dock_clock_moon, sunImage(dock));
	}
}
