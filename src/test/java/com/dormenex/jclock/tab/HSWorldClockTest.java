/*
 * Drives the world clock screen and its city picker under Robolectric, and checks both what the
 * clock shows and what it stores. The add button opens an area-and-location appender. Picking an
 * area there opens a second appender with that area's locations, while a search fills the same
 * list with matching zone ids. Each chosen zone is appended to the "world_clock_ids_string"
 * preference, which the city list and the VS view read back. The yes/no confirm's result is handed
 * to the clock by hand through receiveResult, because shadowed activities do not deliver results
 * on their own.
 */
package com.dormenex.jclock.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.jclock.HSHost;
import com.dormenex.jclock.R;
import com.dormenex.jclock.inputor.HSYesNoInputor;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.tab.world_clock.HSWorldClock;
import com.dormenex.jclock.tab.world_clock.HSWorldClockAreaLocationAppender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.TimeZone;

/** J25: the world clock's list, adding a city by area and location or by search, delete, VS mode. */
@RunWith(RobolectricTestRunner.class)
public class HSWorldClockTest {
	/**
	 * List id shared by every appender screen, whether it holds areas, locations or search hits.
	 */
	static final int PICKS = R.id.hs_world_clock_area_location_list_view;
	/**
	 * JUnit builds a new instance for each test, so each test starts with a freshly set-up clock
	 * activity.
	 */
	ActivityController<HSWorldClock> mController = Robolectric.buildActivity(HSWorldClock.class).setup();
	HSWorldClock mClock = mController.get();

	/** Lays the whole list out before and after the posted loads run. */
	static ListView list(Activity a, int id) {
		ListView list = (ListView) a.findViewById(id);
		layout(list);
		// Rows from the posted loads exist only after this idle, and the second layout turns them
		// into child views that pick can walk.
		HSHost.idle();
		layout(list);
		return list;
	}

	static void layout(View list) {
		// The exact 20000 pixel height keeps rows far below a normal screen laid out as children,
		// so getChildAt reaches them and not just the first screenful.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 20000);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void pick(ListView list, String name) {
		// Clicks the first child whose appender cell text equals name exactly. Rows without that
		// cell are skipped by the null check, and if no row matches the test fails with name as
		// its message.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.hs_world_clock_area_location_appender_cell_textview) != null
					&& name.equals(text(row, R.id.hs_world_clock_area_location_appender_cell_textview))) {
				list.performItemClick(row, i, 0);
				return;
			}
		}
		fail(name);
	}

	static String hhmm(TimeZone zone) {
		// Zero-padded 24-hour time for the zone's current moment, e.g. 9:05 there gives "09:05".
		Calendar cal = Calendar.getInstance(zone);
		return String.format("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
	}

	HSWorldClockAreaLocationAppender add() {
		// Taps add on the clock and returns the appender that the tap started.
		mClock.findViewById(R.id.hs_world_clock_add_button).performClick();
		return HSHost.openStarted(HSWorldClockAreaLocationAppender.class);
	}

	void search(Activity appender, String word) {
		((EditText) appender.findViewById(R.id.hs_world_clock_area_location_edit_text)).setText(word);
		appender.findViewById(R.id.hs_world_clock_area_location_search_button).performClick();
	}

	String ids() {
		// Zone ids in the order they were added, each ended by '@', e.g.
		// "Asia/Seoul@Europe/Paris@".
		return HSPreferenceManager.getString(mClock, "world_clock_ids_string");
	}

	@Test
	public void citiesAreAddedListedDeletedAndComparedWithHere() {
		// Picking the area opens a second appender listing that area's locations, which the next
		// line picks from.
		pick(list(add(), PICKS), "Asia");
		pick(list(HSHost.openStarted(HSWorldClockAreaLocationAppender.class), PICKS), "Seoul");
		HSWorldClockAreaLocationAppender appender = add();
		// The upper-case word still finds Europe/Paris.
		search(appender, "PARIS");
		pick(list(appender, PICKS), "Europe/Paris");
		assertEquals("Asia/Seoul@Europe/Paris@", ids());

		// Pause and resume the clock before its list is read, so its resume runs after the three
		// adds.
		mController.pause().resume();
		ListView cities = list(mClock, R.id.hs_world_clock_list_view);
		View seoul = cities.getChildAt(0);
		assertEquals("Seoul", text(seoul, R.id.hs_world_clock_cell_city_textview));
		assertEquals(hhmm(TimeZone.getTimeZone("Asia/Seoul")), text(seoul, R.id.hs_world_clock_cell_time_textview));

		// A tap on a city asks for confirmation, and the OK result passed back by hand removes
		// Seoul from the stored ids and the list.
		cities.performItemClick(seoul, 0, 0);
		HSYesNoInputor confirm = HSHost.openStarted(HSYesNoInputor.class);
		confirm.findViewById(R.id.hs_yes_no_inputor_ok_button).performClick();
		shadowOf(mClock).receiveResult(confirm.getIntent(), shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
		assertEquals("Europe/Paris@", ids());
		assertEquals(1, cities.getAdapter().getCount());
		appender = add();
		search(appender, "UTC");
		pick(list(appender, PICKS), "UTC");

		// VS mode puts the default zone, labelled "here", against the stored cities, starting with
		// Paris, the first one left after the delete.
		mClock.findViewById(R.id.hs_world_clock_sort_vs_button).performClick();
		View here = mClock.findViewById(R.id.hs_world_clock_vs_clock_1_layout);
		View there = mClock.findViewById(R.id.hs_world_clock_vs_clock_2_layout);
		assertEquals("here", text(here, R.id.hs_world_clock_vs_clock_location_textview));
		assertEquals(hhmm(TimeZone.getDefault()), text(here, R.id.hs_world_clock_vs_clock_time_textview));
		assertEquals("Paris", text(there, R.id.hs_world_clock_vs_clock_location_textview));
		assertEquals("Europe", text(there, R.id.hs_world_clock_vs_clock_area_textview));
		assertEquals(hhmm(TimeZone.getTimeZone("Europe/Paris")), text(there, R.id.hs_world_clock_vs_clock_time_textview));
		// a zone of one part has no area
		mClock.findViewById(R.id.hs_world_clock_vs_next_button).performClick();
		assertEquals("UTC", text(there, R.id.hs_world_clock_vs_clock_location_textview));
		assertEquals("", text(there, R.id.hs_world_clock_vs_clock_area_textview));
	}

	@Test
	public void cancelledSearchShowsTheAreasAgainAndTheFooterIsNoCity() {
		HSWorldClockAreaLocationAppender appender = add();
		// Count of the area list, used below to find its last position.
		int areas = list(appender, PICKS).getCount();
		search(appender, "paris");
		// The lower-case search narrows the list to two rows.
		assertEquals(2, list(appender, PICKS).getCount());
		appender.findViewById(R.id.hs_world_clock_area_location_cancel_button).performClick();
		ListView list = list(appender, PICKS);
		assertEquals(areas, list.getCount());
		// The last position is the footer: tapping it keeps the appender open and stores no id.
		list.performItemClick(null, areas - 1, 0);
		assertFalse(appender.isFinishing());
		assertEquals("", ids());
	}
}
