/*
 * Drives the quicks tab inside the main activity under Robolectric. start() builds the main
 * screen, switches its tab host to the quicks tab and keeps both controllers in fields, so every
 * other helper depends on it running first. The tests tap rows and buttons, answer the detail
 * screen's inputors with made-up results, and read what was saved back through HSProviderHelper.
 * Alarms, notifications and klaxon service starts are checked through the shadow system services.
 * A fired alarm is simulated by setting the reported top task and then sending the scheduled
 * alarm's pending intent.
 */
package com.dormenex.jclock.tab.quick;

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
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dormenex.jclock.HSHost;
import com.dormenex.jclock.HSMain;
import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSQuick;
import com.dormenex.jclock.inputor.HSAlertInputor;
import com.dormenex.jclock.inputor.HSMessageInputor;
import com.dormenex.jclock.inputor.HSQuickTimeInputor;
import com.dormenex.jclock.inputor.HSVolumeInputor;
import com.dormenex.jclock.inputor.HSYesNoInputor;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.popup.HSQuickPopup;
import com.dormenex.jclock.popup.HSSoundTestPopup;
import com.dormenex.jclock.provider.HSProviderHelper;
import com.dormenex.jclock.service.HSKlaxon;
import com.dormenex.jclock.tab.quick.dock.HSQuickDock;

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
 * J17 to J19: the quicks tab on its seeded rows (the real quick, 1:00:00 and 0:05:30), a quick's
 * detail screen, the quick dock, and the quick's alarm fired through the manifest's receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class HSQuicksTest {
	/**
	 * Application context shared by the helpers to reach system services and the quick provider.
	 */
	Context mApp = RuntimeEnvironment.getApplication();
	/**
	 * Set by start(); back() pauses and resumes it, so back() is only valid after start().
	 */
	ActivityController<HSMain> mMain;
	/**
	 * The child activity that the tab host shows; list() and row() read from it, so they need
	 * start() first.
	 */
	HSQuicks mQuicks;

	/**
	 * setup() creates, starts and resumes the main screen before tab 1, the quicks tab, is
	 * selected.
	 */
	HSQuicks start() {
		mMain = Robolectric.buildActivity(HSMain.class).setup();
		((TabHost) mMain.get().findViewById(R.id.hs_tab_host)).setCurrentTab(1);
		HSHost.idle();
		// Read only after the idle call, so the switch to the quicks tab has settled before the
		// current child activity is taken.
		mQuicks = (HSQuicks) mMain.get().getLocalActivityManager().getCurrentActivity();
		return mQuicks;
	}

	ListView list() {
		return (ListView) mQuicks.findViewById(R.id.hs_quick_list_view);
	}

	/**
	 * Passing no convertView makes the adapter inflate a fresh row each call, so clicks go to that
	 * new view's listeners rather than to a view on screen.
	 */
	View row(int position) {
		return list().getAdapter().getView(position, null, list());
	}

	/** Taps a field of the detail screen and answers its inputor with the given result. */
	void edit(Activity detail, int position, Class<?> inputor, Intent result) {
		((ListView) detail.findViewById(R.id.hs_quick_detail_list_view)).performItemClick(null, position, position);
		// The result is delivered as if the inputor finished with RESULT_OK; nextStarted fails
		// unless the tap has just started that inputor class.
		shadowOf(detail).receiveResult(HSHost.nextStarted(inputor), Activity.RESULT_OK, result);
	}

	/** Leaves the tab for a screen of its own and comes back, as the host does. */
	void back(Activity screen) {
		// Finishing the screen alone does not refresh the tab; the pause and resume of the main
		// activity below does, and the tests read row counts only after it.
		screen.finish();
		mMain.pause().resume();
		HSHost.idle();
	}

	ActivityController<HSQuickDock> openDock() {
		// The dock is built from the intent the app itself started, so it carries the quick the
		// app sent.
		return Robolectric.buildActivity(HSQuickDock.class, HSHost.nextStarted(HSQuickDock.class)).setup();
	}

	ScheduledAlarm nextAlarm() {
		// Peeking leaves the alarm scheduled, so repeated calls see the same one; null means
		// nothing is scheduled, which the cancel tests rely on.
		return shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	NotificationManager notifier() {
		return (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** What the host reports as the activity in front when the alarm fires. */
	void onTop(Class<?> cls) {
		// One running task whose top activity is cls; the fired-alarm tests use it to choose
		// between the dock path and the popup path.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(mApp, cls);
		shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	Intent nextService() {
		// Consumes one started service; callers then check for alert extras, which are present
		// when the klaxon starts and absent when it stops.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(HSKlaxon.class.getName(), intent.getComponent().getClassName());
		assertEquals(HSKlaxon.ACTION_KLAXON, intent.getAction());
		return intent;
	}

	@Test
	public void seededQuicksShowInEachSort() {
		start();
		assertEquals(3, list().getAdapter().getCount());
		int[] buttons = { R.id.hs_quicks_sort_detail_button, R.id.hs_quicks_sort_thumbnail_button, R.id.hs_quicks_sort_quick_button };
		// detail: a row per quick; thumbnail: three quicks a row; quick: three rows of presets
		int[] rows = { 3, 1, 3 };
		// Button i stores sort value i + 1, so detail, thumbnail and quick sorts are 1, 2 and 3.
		for (int i = 0; i < 3; i++) {
			mQuicks.findViewById(buttons[i]).performClick();
			HSHost.idle();
			assertEquals(i + 1, HSPreferenceManager.getInt(mQuicks, "quick_sort"));
			assertEquals(rows[i], list().getAdapter().getCount());
		}
		// a row of presets is no quick: tapping it opens nothing
		list().performItemClick(null, 1, 1);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void quickAddedEditedTestedAndDeleted() {
		start();
		mQuicks.findViewById(R.id.hs_quicks_add_button).performClick();
		HSQuickDetail detail = HSHost.openStarted(HSQuickDetail.class);
		// Positions are rows of the detail list: 0 opens the message inputor, 3 the time, 4 the
		// alert and 6 the volume.
		edit(detail, 0, HSMessageInputor.class, new Intent().putExtra("message", "tea"));
		edit(detail, 3, HSQuickTimeInputor.class, new Intent().putExtra("minute", 4).putExtra("second", 30));
		edit(detail, 4, HSAlertInputor.class, new Intent().putExtra("alert", "content://media/internal/audio/media/7").putExtra("alert_name", "Bell"));
		edit(detail, 6, HSVolumeInputor.class, new Intent().putExtra("volume", 8));
		ListView fields = (ListView) detail.findViewById(R.id.hs_quick_detail_list_view);
		// Rows 8 and 10 start no inputor here; afterwards the vibrate row 9 reads OFF, and the
		// saved quick below has vibrate and crescendo both false.
		fields.performItemClick(null, 8, 8);
		fields.performItemClick(null, 10, 10);
		View vibrate = fields.getAdapter().getView(9, null, fields);
		assertEquals("OFF", ((TextView) vibrate.findViewById(R.id.hs_alarm_detail_bool_textview)).getText().toString());

		// The test button opens the sound test popup and starts the klaxon with the alert and
		// volume chosen above, before anything is saved.
		detail.findViewById(R.id.hs_quick_detail_test_button).performClick();
		HSHost.openStarted(HSSoundTestPopup.class);
		Intent klaxon = nextService();
		assertEquals("content://media/internal/audio/media/7", klaxon.getStringExtra("alert_uri_string"));
		assertEquals(8, klaxon.getIntExtra("volume", 0));

		// Saving then returning makes the three seeded quicks four; the new one is at index 3.
		detail.findViewById(R.id.hs_quick_detail_command_button).performClick();
		back(detail);
		assertEquals(4, list().getAdapter().getCount());
		HSQuick added = HSProviderHelper.getAllQuicks(mApp, null).get(3);
		assertEquals("tea", added.message);
		// 4 minutes and 30 seconds from the time inputor: 4 * 60 + 30 = 270.
		assertEquals(270, added.getTimeSeconds());
		assertEquals("Bell", added.alert_name);
		assertFalse(added.vibrate || added.crescendo);

		list().performItemClick(null, 3, 3);
		detail = HSHost.openStarted(HSQuickDetail.class);
		// For a quick being edited, the message inputor is reached from row 1, not row 0 as on the
		// new-quick screen.
		edit(detail, 1, HSMessageInputor.class, new Intent().putExtra("message", "eggs"));
		detail.findViewById(R.id.hs_quick_detail_command_button).performClick();
		back(detail);
		assertEquals("eggs", HSProviderHelper.getAllQuicks(mApp, null).get(3).message);

		list().performItemClick(null, 3, 3);
		detail = HSHost.openStarted(HSQuickDetail.class);
		detail.findViewById(R.id.hs_quick_detail_delete_button).performClick();
		// Delete first asks through the yes/no inputor; only its OK result removes the quick and
		// finishes the detail screen.
		shadowOf(detail).receiveResult(HSHost.nextStarted(HSYesNoInputor.class), Activity.RESULT_OK, new Intent());
		assertTrue(detail.isFinishing());
		back(detail);
		assertEquals(3, list().getAdapter().getCount());

		// the real quick can't be deleted
		list().performItemClick(null, 0, 0);
		detail = HSHost.openStarted(HSQuickDetail.class);
		// Row 0 is the real quick; its delete button is hidden but still takes its place in the
		// layout.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.hs_quick_detail_delete_button).getVisibility());
	}

	@Test
	public void detailMadeAnewUnderAnInputorShowsItsResult() {
		start();
		mQuicks.findViewById(R.id.hs_quicks_add_button).performClick();
		Intent open = HSHost.nextStarted(HSQuickDetail.class);
		// Built by hand from the tab's intent, so the same intent can create the second instance
		// below.
		HSQuickDetail detail = Robolectric.buildActivity(HSQuickDetail.class, open).setup().get();
		((ListView) detail.findViewById(R.id.hs_quick_detail_list_view)).performItemClick(null, 0, 0);
		Intent ask = HSHost.nextStarted(HSMessageInputor.class);
		// the system made the screen again: the inputor's result comes before its resume
		ActivityController<HSQuickDetail> again = Robolectric.buildActivity(HSQuickDetail.class, open).create().start();
		shadowOf(again.get()).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("message", "tea"));
		again.resume();
		assertFalse(again.get().isFinishing());
		again.get().findViewById(R.id.hs_quick_detail_command_button).performClick();
		// Index 3 again: the saved quick follows the three seeded ones.
		assertEquals("tea", HSProviderHelper.getAllQuicks(mApp, null).get(3).message);
	}

	@Test
	public void thumbnailRowReusedForAPartialRowShowsOnlyItsQuicks() {
		// A fourth quick means the thumbnail sort needs two rows, the second holding only one
		// quick.
		HSProviderHelper.insertQuick(mApp, new HSQuick());
		start();
		mQuicks.findViewById(R.id.hs_quicks_sort_thumbnail_button).performClick();
		HSHost.idle();
		// Reusing row 0's full view as convertView checks that the adapter hides the cells the
		// partial row does not fill, instead of leaving the old ones showing.
		View last = list().getAdapter().getView(1, row(0), list());
		assertEquals(View.VISIBLE, last.findViewById(R.id.hs_quick_cell_sort_thumbnail_button_0).getVisibility());
		assertEquals(View.INVISIBLE, last.findViewById(R.id.hs_quick_cell_sort_thumbnail_button_1).getVisibility());
	}

	@Test
	public void quickStartedFromItsRowCountsDownAndCancels() {
		start();
		// Row 2 is the 0:05:30 quick.
		row(2).findViewById(R.id.hs_quick_cell_sort_normal_dock_button).performClick();
		// Robolectric's clock does not move on its own, so this reading still equals the clock
		// when the alarm was set.
		long now = SystemClock.elapsedRealtime();
		ActivityController<HSQuickDock> dock = openDock();
		ScheduledAlarm alarm = nextAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
		// 5 minutes 30 seconds is 330 seconds, 330000 ms after now.
		assertEquals(now + 330000L, alarm.triggerAtTime);
		// Only the prefix is fixed, since the seconds shown depend on when the dock reads the
		// time.
		assertTrue(((TextView) dock.get().findViewById(R.id.hs_quick_dock_time_textview)).getText().toString().startsWith("00:05:"));
		assertEquals(1, shadowOf(notifier()).size());

		// The command button removes the alarm and the notification, then finishes the dock.
		dock.get().findViewById(R.id.hs_quick_dock_command_button).performClick();
		assertNull(nextAlarm());
		assertEquals(0, shadowOf(notifier()).size());
		assertTrue(dock.get().isFinishing());
	}

	@Test
	public void quickCancelledFromADockAfterTheProcessRestarted() {
		start();
		row(2).findViewById(R.id.hs_quick_cell_sort_normal_dock_button).performClick();
		openDock();
		// the process died: the helper's static intent is gone, the dock comes back from the notification
		ReflectionHelpers.setStaticField(com.dormenex.jclock.helper.HSQuicks.class, "mQuickAlarmIntent", null);
		// Built with no intent, the dock gets no quick extra, yet its command button must still
		// remove the alarm.
		Robolectric.buildActivity(HSQuickDock.class).setup().get().findViewById(R.id.hs_quick_dock_command_button).performClick();
		assertNull(nextAlarm());
	}

	@Test
	public void realQuickStartsFromATypedTimeOrAPreset() {
		start();
		// The real quick has no preset time, so its dock button asks for one with the time inputor
		// first.
		row(0).findViewById(R.id.hs_quick_cell_sort_normal_dock_button).performClick();
		Intent ask = HSHost.nextStarted(HSQuickTimeInputor.class);
		HSQuickTimeInputor inputor = Robolectric.buildActivity(HSQuickTimeInputor.class, ask).setup().get();
		inputor.findViewById(R.id.hs_quick_time_inputor_minute_up_button).performClick();
		inputor.findViewById(R.id.hs_quick_time_inputor_second_down_button).performClick();
		inputor.findViewById(R.id.hs_quick_time_inputor_ok_button).performClick();
		// the inputor is a dialog: the tab is paused under it, not stopped
		mMain.pause();
		// Delivers the inputor's own result code and intent, so the value the inputor built is
		// what the tab receives.
		shadowOf(mQuicks).receiveResult(ask, shadowOf(inputor).getResultCode(), shadowOf(inputor).getResultIntent());
		mMain.resume();
		HSQuick quick = HSHost.nextStarted(HSQuickDock.class).getParcelableExtra("quick");
		assertEquals(119, quick.getTimeSeconds());
		// The typed time is also stored on the real quick at index 0, not only passed to the dock.
		assertEquals(119, HSProviderHelper.getAllQuicks(mApp, null).get(0).getTimeSeconds());

		// the user leaves the app under the inputor: the tab is stopped when the time comes back
		HSHost.idle();
		row(0).findViewById(R.id.hs_quick_cell_sort_normal_dock_button).performClick();
		ask = HSHost.nextStarted(HSQuickTimeInputor.class);
		mMain.pause().stop();
		// Only minute 3 is sent, and the quick comes out at 3 * 60 = 180 seconds, so a missing
		// second extra counts as zero.
		shadowOf(mQuicks).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("minute", 3));
		mMain.resume();
		quick = HSHost.nextStarted(HSQuickDock.class).getParcelableExtra("quick");
		assertEquals(180, quick.getTimeSeconds());

		HSHost.idle();
		mQuicks.findViewById(R.id.hs_quicks_sort_quick_button).performClick();
		HSHost.idle();
		// In the quick sort, preset button 1 of row 0 starts a 300-second quick directly, with no
		// inputor.
		row(0).findViewById(R.id.hs_quick_cell_side_quick_button_1).performClick();
		quick = HSHost.nextStarted(HSQuickDock.class).getParcelableExtra("quick");
		assertEquals(300, quick.getTimeSeconds());
	}

	@Test
	public void firedQuickTurnsTheDockIntoItsAlert() throws Exception {
		start();
		// Row 1 is the 1:00:00 quick.
		row(1).findViewById(R.id.hs_quick_cell_sort_normal_dock_button).performClick();
		ActivityController<HSQuickDock> dock = openDock();
		onTop(HSQuickDock.class);
		// With the dock reported on top, firing the alarm makes the app start the dock again
		// instead of the popup.
		nextAlarm().operation.send();
		HSHost.idle();
		// the host pauses a singleTop activity around its new intent
		dock.pause().newIntent(HSHost.nextStarted(HSQuickDock.class)).resume();
		Intent klaxon = nextService();
		// No alert was chosen for this seeded quick, so the klaxon gets the system's default alarm
		// alert.
		assertEquals("content://settings/system/alarm_alert", klaxon.getStringExtra("alert_uri_string"));
		Button command = (Button) dock.get().findViewById(R.id.hs_quick_dock_command_button);
		// While ringing, the command button reads Stop, the alert layout shows and the dock stays
		// open.
		assertEquals(mApp.getString(R.string.stop), command.getText().toString());
		assertEquals(View.VISIBLE, dock.get().findViewById(R.id.hs_quick_dock_alert_layout).getVisibility());
		assertFalse(dock.get().isFinishing());

		command.performClick();
		// Stop starts the klaxon again without an alert, then finishes the dock.
		assertFalse(nextService().hasExtra("alert_uri_string"));
		assertTrue(dock.get().isFinishing());
	}

	@Test
	public void firedQuickShowsThePopupElsewhere() throws Exception {
		start();
		row(2).findViewById(R.id.hs_quick_cell_sort_normal_dock_button).performClick();
		// The dock is paused and stopped, and the main screen is reported on top, so the fired
		// alarm takes the popup path.
		openDock().pause().stop();
		onTop(HSMain.class);
		nextAlarm().operation.send();
		HSHost.idle();
		HSQuickPopup popup = HSHost.openStarted(HSQuickPopup.class);
		assertEquals("jClock", ((TextView) popup.findViewById(R.id.hs_alert_popup_message_textview)).getText().toString());
		assertTrue(nextService().hasExtra("alert_uri_string"));

		// The popup's OK stops the klaxon and closes the popup.
		popup.findViewById(R.id.hs_message_popup_ok_button).performClick();
		assertFalse(nextService().hasExtra("alert_uri_string"));
		assertTrue(popup.isFinishing());
	}
}
