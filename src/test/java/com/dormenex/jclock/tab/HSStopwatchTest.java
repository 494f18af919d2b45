/*
 * Runs HSStopwatch through start, lap, pause and resume, stop and reset. wait moves the clock of
 * Robolectric's main looper, and that also advances SystemClock. since formats the elapsed time
 * the way the display is expected to show it, so the test can compare against it after a pause.
 */
package com.dormenex.jclock.tab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.tab.stopwatch.HSStopwatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** J24: the stopwatch started, lapped, stopped, kept across pause and reset. */
@RunWith(RobolectricTestRunner.class)
public class HSStopwatchTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets a freshly set-up stopwatch.
	 */
	ActivityController<HSStopwatch> mController = Robolectric.buildActivity(HSStopwatch.class).setup();

	void click(int id) {
		mController.get().findViewById(id).performClick();
	}

	void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	String time() {
		return ((TextView) mController.get().findViewById(R.id.hs_stopwatch_time_textview)).getText().toString();
	}

	ListView laps() {
		return (ListView) mController.get().findViewById(R.id.hs_stopwatch_list_view);
	}

	/** The time since the start as the stopwatch shows it. */
	static String since(long start) {
		long ms = SystemClock.elapsedRealtime() - start;
		// Gives minutes, seconds and truncated tenths: 1550 ms gives 0, 1 and 550 / 100 = 5, so
		// the result is 00:01.5.
		return String.format("%02d:%02d.%d", ms / 60000, ms / 1000 % 60, ms % 1000 / 100);
	}

	@Test
	public void stopwatchRunsLapsStopsKeepsAndResets() {
		long start = SystemClock.elapsedRealtime();
		click(R.id.hs_stopwatch_start_stop_button);
		wait(1550);
		assertEquals("00:01.5", time());
		click(R.id.hs_stopwatch_reset_lap_button);
		// The lap list holds the elapsed milliseconds as a Long.
		assertEquals(1550L, laps().getAdapter().getItem(0));

		// it runs on while paused
		mController.pause();
		wait(2000);
		mController.resume();
		// wait(0) runs the posts that are already due, so the display catches up after the resume.
		wait(0);
		assertEquals(since(start), time());
		assertEquals(1, laps().getAdapter().getCount());

		// No time passes between this reading and the stop click, so this is the stopped time.
		String stopped = since(start);
		click(R.id.hs_stopwatch_start_stop_button);
		wait(1000);
		mController.pause().resume();
		assertEquals(stopped, time());
		assertEquals(1, laps().getAdapter().getCount());

		// The same button that recorded a lap while running resets once stopped, clearing both the
		// time and the laps.
		click(R.id.hs_stopwatch_reset_lap_button);
		assertEquals("00:00.0", time());
		assertEquals(0, laps().getAdapter().getCount());
	}
}
