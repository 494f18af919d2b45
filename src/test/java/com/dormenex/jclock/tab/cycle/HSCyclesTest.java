/*
 * Checks the cycles tab, HSMain's third tab, together with its detail screen, time table editor
 * and HSCycleDock under Robolectric. Time tables are slash-ended lists of seconds: "60/180/" is
 * shown as "1m\n3m" and schedules its steps 60000 and 180000 ms ahead, and a 2-minute step is
 * saved as "120/". Starting a cycle from its row's dock button starts HSCycleDock, sets an
 * AlarmManager alarm and posts a notification. Firing that alarm's PendingIntent starts HSKlaxon
 * and then either gives the dock a new intent or opens HSCyclePopup, depending on the faked top
 * activity. Inputor results are passed back by hand with receiveResult.
 */
package com.dormenex.jclock.tab.cycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dormenex.jclock.HSHost;
import com.dormenex.jclock.HSMain;
import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSCycle;
import com.dormenex.jclock.inputor.HSCycleTimeTableInputor;
import com.dormenex.jclock.inputor.HSMessageInputor;
import com.dormenex.jclock.inputor.HSQuickTimeInputor;
import com.dormenex.jclock.inputor.HSYesNoInputor;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.popup.HSCyclePopup;
import com.dormenex.jclock.popup.HSMessagePopup;
import com.dormenex.jclock.popup.HSSoundTestPopup;
import com.dormenex.jclock.provider.HSProviderHelper;
import com.dormenex.jclock.service.HSKlaxon;
import com.dormenex.jclock.tab.cycle.dock.HSCycleDock;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

/**
 * J20 and J21: the cycles tab on its seeded rows ("300/" and "60/180/"), a cycle's detail screen
 * with its time table editor, the cycle dock, and a step fired through the manifest's receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class HSCyclesTest {
	Context mApp = RuntimeEnvironment.getApplication();
	ActivityController<HSMain> mMain;
	HSCycles mCycles;

	void start() {
		mMain = Robolectric.buildActivity(HSMain.class).setup();
		((TabHost) mMain.get().findViewById(R.id.hs_tab_host)).setCurrentTab(2);
		// Tab 2, the third tab, is the cycles tab. The idle lets it be created before the current
		// activity is read.
		HSHost.idle();
		mCycles = (HSCycles) mMain.get().getLocalActivityManager().getCurrentActivity();
	}

	ListView list() {
		return (ListView) mCycles.findViewById(R.id.hs_cycle_list_view);
	}

	Intent nextKlaxon() {
		// Takes the next started service and checks it is HSKlaxon with ACTION_KLAXON, so that
		// callers only need to check its extras.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(HSKlaxon.class.getName(), intent.getComponent().getClassName());
		assertEquals(HSKlaxon.ACTION_KLAXON, intent.getAction());
		return intent;
	}

	void back(Activity screen) {
		// Finishes the screen and resumes HSMain, so the cycles list is loaded again before it is
		// counted.
		screen.finish();
		mMain.pause().resume();
		HSHost.idle();
	}

	/** Lets the host draw the next frame. */
	void frame() {
		// Advances the main looper by 100 ms so that posted layout and redraw work runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	ScheduledAlarm nextAlarm() {
		// Peeking leaves the alarm scheduled, so repeated calls see the same alarm; the result is
		// null once none is set.
		return shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	int notifications() {
		return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).size();
	}

	/** Starts the seeded "60/180/" cycle from its row and fires its first step with cls on top. */
	ActivityController<HSCycleDock> startAndFire(Class<?> cls) throws Exception {
		start();
		// Row 1 is the "60/180/" cycle, and its dock button starts that cycle.
		list().getAdapter().getView(1, null, list()).findViewById(R.id.hs_cycle_cell_sort_normal_dock_button).performClick();
		long now = SystemClock.elapsedRealtime();
		// The dock is built from the intent that the click started.
		ActivityController<HSCycleDock> dock = Robolectric.buildActivity(HSCycleDock.class, HSHost.nextStarted(HSCycleDock.class)).setup();
		ScheduledAlarm alarm = nextAlarm();
		// The first step is 60 s, so the alarm is due 60000 ms after the click in elapsed real
		// time.
		assertEquals(now + 60000L, alarm.triggerAtTime);
		assertEquals(1, notifications());

		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(mApp, cls);
		// The faked running task puts cls on top, which decides whether the fired step goes to the
		// dock or to a popup.
		shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		if (cls != HSCycleDock.class) {
			// With another activity on top, the dock is also paused and stopped, as it would be
			// behind that activity.
			dock.pause().stop();
		}
		// Sending the alarm's PendingIntent fires the step as AlarmManager would, and the idle
		// lets the resulting work finish.
		alarm.operation.send();
		HSHost.idle();
		return dock;
	}

	@Test
	public void seededCyclesShowInBothSorts() {
		start();
		assertEquals(2, list().getAdapter().getCount());
		mCycles.findViewById(R.id.hs_cycles_sort_detail_button).performClick();
		HSHost.idle();
		// The detail sort is stored as 1 under "cycle_sort".
		assertEquals(1, HSPreferenceManager.getInt(mCycles, "cycle_sort"));
		assertEquals(2, list().getAdapter().getCount());
		View row = list().getAdapter().getView(1, null, list());
		// Row 1, "60/180/", lists each step in minutes on its own line.
		assertEquals("1m\n3m", ((TextView) row.findViewById(R.id.hs_cycle_cell_time_table_textview)).getText().toString());
	}

	@Test
	public void cycleAddedWithItsTimeTableAndTested() {
		start();
		mCycles.findViewById(R.id.hs_cycle_add_button).performClick();
		HSCycleDetail detail = HSHost.openStarted(HSCycleDetail.class);
		ListView fields = (ListView) detail.findViewById(R.id.hs_cycle_detail_list_view);
		// Position 2 opens the time table inputor for the new cycle.
		fields.performItemClick(null, 2, 2);
		Intent ask = HSHost.nextStarted(HSCycleTimeTableInputor.class);
		HSCycleTimeTableInputor table = Robolectric.buildActivity(HSCycleTimeTableInputor.class, ask).setup().get();
		ListView steps = (ListView) table.findViewById(R.id.hs_cycle_time_table_inputor_list_view);
		table.findViewById(R.id.hs_cycle_time_table_inputor_add_button).performClick();
		// Answering the quick time inputor with 2 minutes adds a step, giving two steps together
		// with the one the table starts with.
		shadowOf(table).receiveResult(HSHost.nextStarted(HSQuickTimeInputor.class), Activity.RESULT_OK, new Intent().putExtra("minute", 2));
		assertEquals(2, steps.getAdapter().getCount());
		// Removing row 0 leaves only the 2-minute step, which is later saved as "120/".
		steps.getAdapter().getView(0, null, steps).findViewById(R.id.hs_cycle_time_table_cell_x_button).performClick();
		assertEquals(1, steps.getAdapter().getCount());
		// the last step stays, with a message
		steps.getAdapter().getView(0, null, steps).findViewById(R.id.hs_cycle_time_table_cell_x_button).performClick();
		HSHost.nextStarted(HSMessagePopup.class);
		assertEquals(1, steps.getAdapter().getCount());
		table.findViewById(R.id.hs_cycle_time_table_inputor_ok_button).performClick();
		// The table's OK result is handed to the detail, which started it.
		shadowOf(detail).receiveResult(ask, shadowOf(table).getResultCode(), shadowOf(table).getResultIntent());

		// the shown vibrate row turns off at once
		fields.setSelection(9);
		// Scrolling to row 9 and letting a frame pass keeps that row on screen, so its child view
		// exists when it is read after the click at position 8.
		frame();
		fields.performItemClick(null, 8, 8);
		frame();
		// Children are counted from the first visible row, so row 9 is found by subtracting that
		// position.
		View vibrate = fields.getChildAt(9 - fields.getFirstVisiblePosition());
		assertEquals("OFF", ((TextView) vibrate.findViewById(R.id.hs_alarm_detail_bool_textview)).getText().toString());
		// The test button opens HSSoundTestPopup and starts HSKlaxon with vibrate false, taken
		// from the change that has not been saved yet.
		detail.findViewById(R.id.hs_cycle_detail_test_button).performClick();
		HSHost.openStarted(HSSoundTestPopup.class);
		assertFalse(nextKlaxon().getBooleanExtra("vibrate", true));

		detail.findViewById(R.id.hs_cycle_detail_command_button).performClick();
		back(detail);
		// After the save and return the list has a third row, and the new cycle is the third entry
		// of getAllCycles.
		assertEquals(3, list().getAdapter().getCount());
		HSCycle added = HSProviderHelper.getAllCycles(mApp, null).get(2);
		assertEquals("120/", added.time_table);
		assertFalse(added.vibrate);
	}

	@Test
	public void cycleEditedAndDeleted() {
		start();
		list().performItemClick(null, 0, 0);
		HSCycleDetail detail = HSHost.openStarted(HSCycleDetail.class);
		((ListView) detail.findViewById(R.id.hs_cycle_detail_list_view)).performItemClick(null, 1, 1);
		// Position 1 asked for a message, and answering "laps" then saving changes the first
		// cycle's message.
		shadowOf(detail).receiveResult(HSHost.nextStarted(HSMessageInputor.class), Activity.RESULT_OK, new Intent().putExtra("message", "laps"));
		detail.findViewById(R.id.hs_cycle_detail_command_button).performClick();
		back(detail);
		assertEquals("laps", HSProviderHelper.getAllCycles(mApp, null).get(0).message);

		list().performItemClick(null, 0, 0);
		detail = HSHost.openStarted(HSCycleDetail.class);
		detail.findViewById(R.id.hs_cycle_detail_delete_button).performClick();
		// A yes result deletes the cycle, leaving one row.
		shadowOf(detail).receiveResult(HSHost.nextStarted(HSYesNoInputor.class), Activity.RESULT_OK, new Intent());
		back(detail);
		assertEquals(1, list().getAdapter().getCount());
	}

	@Test
	public void firedStepTurnsTheDockToNextThenCancel() throws Exception {
		ActivityController<HSCycleDock> dock = startAndFire(HSCycleDock.class);
		// The fired step started the dock again, and its intent is delivered through newIntent
		// while the dock stays open.
		dock.pause().newIntent(HSHost.nextStarted(HSCycleDock.class)).resume();
		assertTrue(nextKlaxon().hasExtra("alert_uri_string"));
		Button command = (Button) dock.get().findViewById(R.id.hs_cycle_dock_command_button);
		// The ringing dock offers next, and the notification has been removed.
		assertEquals(mApp.getString(R.string.next), command.getText().toString());
		assertEquals(0, notifications());

		long now = SystemClock.elapsedRealtime();
		// Next sends HSKlaxon an intent without an alert Uri, schedules the 180 s second step,
		// stores step index 1 and turns the button into cancel.
		command.performClick();
		assertFalse(nextKlaxon().hasExtra("alert_uri_string"));
		assertEquals(now + 180000L, nextAlarm().triggerAtTime);
		assertEquals(1, HSPreferenceManager.getInt(mApp, "cycle_time_index"));
		assertEquals(mApp.getString(R.string.cancel), command.getText().toString());

		// Cancel removes the alarm and the notification and finishes the dock.
		command.performClick();
		assertNull(nextAlarm());
		assertEquals(0, notifications());
		assertTrue(dock.get().isFinishing());
	}

	@Test
	public void cycleCancelledFromADockAfterTheProcessRestarted() {
		start();
		list().getAdapter().getView(1, null, list()).findViewById(R.id.hs_cycle_cell_sort_normal_dock_button).performClick();
		Robolectric.buildActivity(HSCycleDock.class, HSHost.nextStarted(HSCycleDock.class)).setup();
		// the process died: the helper's static intent is gone, the dock comes back from the notification
		ReflectionHelpers.setStaticField(com.dormenex.jclock.helper.HSCycles.class, "mCycleAlarmIntent", null);
		// A dock built without an intent still cancels the scheduled alarm through its command
		// button.
		Robolectric.buildActivity(HSCycleDock.class).setup().get().findViewById(R.id.hs_cycle_dock_command_button).performClick();
		assertNull(nextAlarm());
	}

	@Test
	public void firedStepShowsThePopupElsewhere() throws Exception {
		// With HSMain on top, the fired step opens HSCyclePopup showing "jClock" and starts
		// HSKlaxon with an alert Uri.
		startAndFire(HSMain.class);
		HSCyclePopup popup = HSHost.openStarted(HSCyclePopup.class);
		assertEquals("jClock", ((TextView) popup.findViewById(R.id.hs_alert_popup_message_textview)).getText().toString());
		assertTrue(nextKlaxon().hasExtra("alert_uri_string"));

		long now = SystemClock.elapsedRealtime();
		// The popup's OK acts like the dock's next: it sends a klaxon intent without an alert Uri,
		// schedules the 180 s step and stores step index 1.
		popup.findViewById(R.id.hs_message_popup_ok_button).performClick();
		assertFalse(nextKlaxon().hasExtra("alert_uri_string"));
		assertEquals(now + 180000L, nextAlarm().triggerAtTime);
		assertEquals(1, HSPreferenceManager.getInt(mApp, "cycle_time_index"));
	}

	@Test
	public void dockWithoutItsStoredCycleCloses() {
		// No cycle 99 is stored, so the dock finishes as soon as it is set up.
		HSPreferenceManager.putInt(mApp, "cycle_no", 99);
		HSCycleDock dock = Robolectric.buildActivity(HSCycleDock.class).setup().get();
		assertTrue(dock.isFinishing());
	}
}
