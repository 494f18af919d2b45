/*
 * Runs the alarm tab inside HSMain under Robolectric and checks both the screens and what ends up
 * in HSProviderHelper, the preferences and the shadowed system services. Tests reach HSAlarms
 * through HSMain's local activity manager and open detail screens by clicking list rows. Each
 * inputor is driven through answer, which hands the inputor's result back to its caller by hand.
 * Alerts and backgrounds come from a content provider registered under the "media" authority and
 * filled through media. Alarm changes are observed as provider rows, the "next_alarm_id" and
 * "next_alarm_time" preferences, AlarmManager schedules and started HSKlaxon services.
 */
package com.dormenex.jclock.tab.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.jclock.HSHost;
import com.dormenex.jclock.HSMain;
import com.dormenex.jclock.R;
import com.dormenex.jclock.alert.HSAlarmAlert;
import com.dormenex.jclock.helper.HSAlarm;
import com.dormenex.jclock.inputor.HSAlarmTimeInputor;
import com.dormenex.jclock.inputor.HSAlarmTypeInputor;
import com.dormenex.jclock.inputor.HSDaysInputor;
import com.dormenex.jclock.inputor.HSMessageInputor;
import com.dormenex.jclock.inputor.HSVolumeInputor;
import com.dormenex.jclock.inputor.HSYesNoInputor;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.provider.HSProviderHelper;
import com.dormenex.jclock.service.HSKlaxon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.Consumer;

/**
 * J6 to J11 and J14: the alarm list from HSMain's first tab, adding, editing, deleting and
 * toggling alarms, the next alarm's schedule, and the detail screen's test button. The seeded
 * alarms are 1 (07:00 every day), 2 (08:30 Tuesday to Friday) and 3 (09:00, no days), all off.
 */
@RunWith(RobolectricTestRunner.class)
public class HSAlarmsTest {
	Application mApp = RuntimeEnvironment.getApplication();
	HSAlarms mAlarms;

	/**
	 * Builds HSMain and idles so its first tab, the alarm list, exists before it is read. A later
	 * call replaces mAlarms with a freshly built list that shows rows added since.
	 */
	void start() {
		HSMain main = Robolectric.buildActivity(HSMain.class).setup().get();
		HSHost.idle();
		mAlarms = (HSAlarms) main.getLocalActivityManager().getCurrentActivity();
	}

	ListView list() {
		return (ListView) mAlarms.findViewById(R.id.hs_alarm_list_view);
	}

	void click(Activity activity, int id) {
		// Idles after the click so work the click posted has run before the caller checks
		// anything.
		activity.findViewById(id).performClick();
		HSHost.idle();
	}

	/** Opens the inputor that the caller started for a result, lets act use it, and returns its result. */
	<T extends Activity> void answer(Activity caller, Class<T> cls, Consumer<T> act) {
		T inputor = HSHost.openStarted(cls);
		act.accept(inputor);
		// An inputor that has not finished gave no answer, so the test fails here instead of
		// passing on a stale result.
		assertTrue(inputor.isFinishing());
		shadowOf(caller).receiveResult(inputor.getIntent(), shadowOf(inputor).getResultCode(), shadowOf(inputor).getResultIntent());
	}

	void pick(HSAlarmDetail detail, int label) {
		ListView fields = (ListView) detail.findViewById(R.id.hs_alarm_detail_list_view);
		// Label index i is clicked at position i*2+1, e.g. index 3 at position 7. The same mapping
		// is used below to read the background cell.
		fields.performItemClick(null, label * 2 + 1, label * 2 + 1);
	}

	HSAlarmDetail openRow(int position) {
		// Rows come in seeded order, so position 0 is alarm 1 and position 1 is alarm 2.
		list().performItemClick(null, position, position);
		return HSHost.openStarted(HSAlarmDetail.class);
	}

	Uri media(String table, String name) {
		// Inserts a row named name into the given media table and returns its new Uri. The
		// provider must already be registered, as the tests do with setupContentProvider.
		ContentValues row = new ContentValues();
		row.put("_display_name", name);
		return mApp.getContentResolver().insert(Uri.parse("content://media/external/" + table + "/media"), row);
	}

	void setAlert(int id, Uri alert, String name, boolean enabled) {
		// Reads the alarm by id, overwrites its alert, alert name and on state, and writes it back
		// through modifyAlarm.
		HSAlarm alarm = HSProviderHelper.getAlarm(mApp, id);
		alarm.alert = alert;
		alarm.alert_name = name;
		alarm.enabled = enabled;
		HSProviderHelper.modifyAlarm(mApp, alarm);
	}

	@Test
	public void seededAlarmsListedInEachSort() {
		// The media provider is registered and external storage mounted before any alert is looked
		// up.
		Robolectric.setupContentProvider(media.MediaStoreProvider.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Alarm 1 gets a song that exists and is turned on, so it is also the next alarm checked
		// at the end.
		setAlert(1, media("audio", "song.mp3"), "song", true);
		// a song gone from the media store is shown as the default alert
		setAlert(2, Uri.parse("content://media/external/audio/media/99"), "gone", false);
		start();
		assertEquals(3, list().getAdapter().getCount());
		// getView builds a row straight from the adapter, so the check does not depend on the list
		// being laid out.
		View row = list().getAdapter().getView(0, null, list());
		assertEquals("07:00 AM", ((TextView) row.findViewById(R.id.hs_alarm_cell_sort_default_time_textview)).getText().toString());

		click(mAlarms, R.id.hs_alarms_sort_detail_button);
		assertEquals(3, list().getAdapter().getCount());
		row = list().getAdapter().getView(1, null, list());
		assertEquals("08:30 AM", ((TextView) row.findViewById(R.id.hs_alarm_cell_sort_detail_time_textview)).getText().toString());
		assertEquals("Default Alert (does not exist)", ((TextView) row.findViewById(R.id.hs_alarm_cell_sort_detail_alert_name_textview)).getText().toString());
		row = list().getAdapter().getView(0, null, list());
		assertEquals("song", ((TextView) row.findViewById(R.id.hs_alarm_cell_sort_detail_alert_name_textview)).getText().toString());

		click(mAlarms, R.id.hs_alarms_sort_time_table_button);
		// 24 hour rows; the tap on an hour opens no alarm
		assertEquals(24, list().getAdapter().getCount());
		list().performItemClick(null, 20, 20);
		assertNull(shadowOf(mApp).getNextStartedActivity());

		click(mAlarms, R.id.hs_alarms_sort_next_button);
		// The next sort removes the list view, so list() returns null. The next time is 07:00 AM
		// because alarm 1 is the only alarm that is on.
		assertNull(list());
		assertEquals("07:00 AM", ((TextView) mAlarms.findViewById(R.id.hs_alarms_next_time_textview)).getText().toString());
		// The chosen sort is stored under "alarm_sort", and the next sort is stored as 3.
		assertEquals(3, HSPreferenceManager.getInt(mApp, "alarm_sort"));
	}

	@Test
	public void alarmAddedWithItsFields() {
		Robolectric.setupContentProvider(media.MediaStoreProvider.class, "media");
		start();
		// Add opens an empty detail, and the new alarm is saved as id 4, after the three seeded
		// ones.
		click(mAlarms, R.id.hs_alarm_add_button);
		HSAlarmDetail detail = HSHost.openStarted(HSAlarmDetail.class);

		pick(detail, HSAlarmDetailAdapter.LABEL_MESSAGE_INDEX);
		answer(detail, HSMessageInputor.class, m -> {
			((EditText) m.findViewById(R.id.hs_alarm_message_inputor_edit_text)).setText("wake up");
			m.findViewById(R.id.hs_alarm_message_inputor_ok_button).performClick();
		});
		pick(detail, HSAlarmDetailAdapter.LABEL_TIME_INDEX);
		answer(detail, HSAlarmTimeInputor.class, t -> {
			// 09:00 AM becomes 12:10 PM
			for (int i = 0; i < 3; i++) t.findViewById(R.id.hs_alarm_time_inputor_hour_up_button).performClick();
			// One double-up press adds ten minutes, the 10 in 12:10.
			t.findViewById(R.id.hs_alarm_time_inputor_minute_double_up_button).performClick();
			t.findViewById(R.id.hs_alarm_time_inputor_apm_up_button).performClick();
			t.findViewById(R.id.hs_alarm_time_inputor_ok_button).performClick();
		});
		pick(detail, HSAlarmDetailAdapter.LABEL_DAYS_INDEX);
		answer(detail, HSDaysInputor.class, d -> {
			// Monday and Wednesday together are stored as day code 5, as checked below.
			d.findViewById(R.id.hs_alarm_days_inputor_mon_toggle_button).performClick();
			d.findViewById(R.id.hs_alarm_days_inputor_wed_toggle_button).performClick();
			d.findViewById(R.id.hs_alarm_days_inputor_ok_button).performClick();
		});
		pick(detail, HSAlarmDetailAdapter.LABEL_VOLUME_INDEX);
		answer(detail, HSVolumeInputor.class, v -> {
			// Two up presses end at the volume of 7 checked below.
			v.findViewById(R.id.hs_alarm_volume_up_button).performClick();
			v.findViewById(R.id.hs_alarm_volume_up_button).performClick();
			v.findViewById(R.id.hs_alarm_volume_inputor_ok_button).performClick();
		});
		pick(detail, HSAlarmDetailAdapter.LABEL_TYPE_INDEX);
		answer(detail, HSAlarmTypeInputor.class, t -> {
			// One press of next sets the type to HSAlarm.TYPE_ONE_TO_NINE.
			t.findViewById(R.id.hs_alarm_type_next_button).performClick();
			t.findViewById(R.id.hs_alarm_type_ok_button).performClick();
		});
		// the background comes from the system's image chooser
		pick(detail, HSAlarmDetailAdapter.LABEL_TYPE_BACKGROUND_INDEX);
		// The background pick starts a chooser. The test answers it with an image Uri from the
		// media provider, and the cell then shows that image's display name.
		Intent chooser = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri image = media("images", "sunrise.jpg");
		shadowOf(detail).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
		ListView fields = (ListView) detail.findViewById(R.id.hs_alarm_detail_list_view);
		View cell = fields.getAdapter().getView(HSAlarmDetailAdapter.LABEL_TYPE_BACKGROUND_INDEX * 2 + 1, null, fields);
		assertEquals("sunrise.jpg", ((TextView) cell.findViewById(R.id.hs_alarm_detail_text_cell_text_view)).getText().toString());
		// One tap each on vibrate and crescendo leaves both off, as checked below.
		pick(detail, HSAlarmDetailAdapter.LABEL_VIBRATE_INDEX);
		pick(detail, HSAlarmDetailAdapter.LABEL_CRESCENDO_INDEX);
		// The command button saves the new alarm and finishes the detail.
		click(detail, R.id.hs_alarm_detail_command_button);

		assertTrue(detail.isFinishing());
		HSAlarm added = HSProviderHelper.getAlarm(mApp, 4);
		assertEquals("wake up", added.message);
		assertEquals(12, added.hour);
		assertEquals(10, added.minutes);
		assertEquals(5, added.daysOfWeek.getDayCode());
		assertEquals(7, added.volume);
		assertEquals(HSAlarm.TYPE_ONE_TO_NINE, added.type);
		assertEquals(image.toString(), added.type_background);
		assertEquals("Default Alert", added.alert_name);
		assertFalse(added.vibrate);
		assertFalse(added.crescendo);
		// the list shows twelve o'clock as 12
		start();
		// Row 3 is the new alarm, after the three seeded rows.
		View row = list().getAdapter().getView(3, null, list());
		assertEquals("12:10 PM", ((TextView) row.findViewById(R.id.hs_alarm_cell_sort_default_time_textview)).getText().toString());
	}

	@Test
	public void timeInputorGivesMidnightAndNoon() {
		// Noon comes in as hour 12 and minute 0 in 24-hour form, and is shown as PM.
		Intent noon = new Intent(mApp, HSAlarmTimeInputor.class).putExtra("hour", 12).putExtra("minute", 0);
		HSAlarmTimeInputor t = Robolectric.buildActivity(HSAlarmTimeInputor.class, noon).setup().get();
		assertEquals("PM", ((TextView) t.findViewById(R.id.hs_alarm_time_inputor_apm_textview)).getText().toString());
		// 00 PM to 12 AM: one hour down from 00 wraps to 12
		t.findViewById(R.id.hs_alarm_time_inputor_hour_down_button).performClick();
		t.findViewById(R.id.hs_alarm_time_inputor_apm_up_button).performClick();
		t.findViewById(R.id.hs_alarm_time_inputor_ok_button).performClick();
		// The result carries hour 0, midnight, in 24-hour form. The -1 default would show that no
		// hour extra was set.
		assertEquals(0, shadowOf(t).getResultIntent().getIntExtra("hour", -1));
	}

	@Test
	public void alarmEditedAndSaved() {
		start();
		// Position 1 is alarm 2, seeded at 08:30.
		HSAlarmDetail detail = openRow(1);
		pick(detail, HSAlarmDetailAdapter.LABEL_MESSAGE_INDEX);
		answer(detail, HSMessageInputor.class, m -> {
			((EditText) m.findViewById(R.id.hs_alarm_message_inputor_edit_text)).setText("gym");
			m.findViewById(R.id.hs_alarm_message_inputor_ok_button).performClick();
		});
		click(detail, R.id.hs_alarm_detail_command_button);

		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		HSAlarm saved = HSProviderHelper.getAlarm(mApp, 2);
		assertEquals("gym", saved.message);
		// Fields that were not edited, such as the hour, keep their stored values.
		assertEquals(8, saved.hour);
	}

	@Test
	public void alarmDeletedOnlyAfterYes() {
		start();
		HSAlarmDetail detail = openRow(0);
		click(detail, R.id.hs_alarm_detail_delete_button);
		// Cancel leaves alarm 1 in place with its 07:00 hour.
		answer(detail, HSYesNoInputor.class, y -> y.findViewById(R.id.hs_yes_no_inputor_cancel_button).performClick());
		assertEquals(7, HSProviderHelper.getAlarm(mApp, 1).hour);

		click(detail, R.id.hs_alarm_detail_delete_button);
		// OK removes the row, so getAlarm returns null, and closes the detail.
		answer(detail, HSYesNoInputor.class, y -> y.findViewById(R.id.hs_yes_no_inputor_ok_button).performClick());
		assertNull(HSProviderHelper.getAlarm(mApp, 1));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void alarmToggledFromTheListAndDaylessRefused() {
		start();
		TextView next = (TextView) mAlarms.findViewById(R.id.hs_alarms_next_alarm_textview);
		// The on/off button of alarm 1's row, kept so that both clicks go to the same view.
		Button onOff = (Button) list().getAdapter().getView(0, null, list()).findViewById(R.id.hs_alarm_cell_sort_default_check_button);
		onOff.performClick();
		HSHost.idle();
		assertTrue(HSProviderHelper.getAlarm(mApp, 1).enabled);
		// Turning alarm 1 on makes it the next alarm, stored under "next_alarm_id" and named in
		// the header text.
		assertEquals(1, HSPreferenceManager.getInt(mApp, "next_alarm_id"));
		assertTrue(next.getText().toString().startsWith("next alarm - "));

		onOff.performClick();
		HSHost.idle();
		assertFalse(HSProviderHelper.getAlarm(mApp, 1).enabled);
		// With every alarm off again, the header text is empty.
		assertEquals("", next.getText().toString());

		// Alarm 3 has no days, so turning it on is refused with a toast and it stays off.
		list().getAdapter().getView(2, null, list()).findViewById(R.id.hs_alarm_cell_sort_default_check_button).performClick();
		assertEquals("set alarm day first", ShadowToast.getTextOfLatestToast());
		assertFalse(HSProviderHelper.getAlarm(mApp, 3).enabled);
	}

	@Test
	public void bootSchedulesTheNextAlarm() {
		HSAlarm alarm = HSProviderHelper.getAlarm(mApp, 2);
		// Alarm 2 runs Tuesday to Friday at 08:30 and is turned on here.
		alarm.enabled = true;
		// written without the app's own broadcast, so that only the boot schedules it
		mApp.getContentResolver().update(Uri.parse("content://com.dormenex.jclock.alarm/alarm/2"), alarm.getContentValues(), null, null);
		// After the boot broadcast and the idle, the next alarm scheduled with AlarmManager must
		// be alarm 2.
		mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		HSHost.idle();

		AlarmManager am = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm scheduled = shadowOf(am).getNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(scheduled.triggerAtTime);
		assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		// Tuesday to Friday, the first such 08:30 to come
		int day = at.get(Calendar.DAY_OF_WEEK);
		assertTrue(day >= Calendar.TUESDAY && day <= Calendar.FRIDAY);
		assertTrue(scheduled.triggerAtTime > System.currentTimeMillis());
		// From any moment, the next Tuesday-to-Friday 08:30 is under five days away. For example,
		// just after 08:30 on a Friday it falls on the following Tuesday, about four days later.
		// Five days is 432,000,000 ms.
		assertTrue(scheduled.triggerAtTime - System.currentTimeMillis() <= 5 * 24 * 3600 * 1000L);
		assertEquals(2, HSPreferenceManager.getInt(mApp, "next_alarm_id"));
		// The scheduled trigger time must equal the one stored under "next_alarm_time".
		assertEquals(scheduled.triggerAtTime, (long) HSPreferenceManager.getLong(mApp, "next_alarm_time"));

		// a new time zone moves the alarm to 08:30 there
		TimeZone zone = TimeZone.getDefault();
		// The saved default zone is restored in finally, so the Tokyo zone does not leak into
		// later tests.
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
			mApp.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
			HSHost.idle();
			at = Calendar.getInstance();
			at.setTimeInMillis(shadowOf(am).getNextScheduledAlarm().triggerAtTime);
			// The calendar reads in Tokyo time, now the default, so hour 8 means 08:30 local
			// there.
			assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void testButtonRingsTheShownAlarm() {
		start();
		HSAlarmDetail detail = openRow(0);
		// The test button starts HSKlaxon with the shown alarm's alert and volume, and opens
		// HSAlarmAlert with a separate alarm.
		click(detail, R.id.hs_alarm_detail_test_button);

		Intent klaxon = shadowOf(mApp).getNextStartedService();
		assertEquals(HSKlaxon.class.getName(), klaxon.getComponent().getClassName());
		assertEquals(detail.mAlarm.alert.toString(), klaxon.getStringExtra(HSKlaxon.EXTRA_ALERT_URI_STRING));
		assertEquals(5, klaxon.getIntExtra(HSKlaxon.EXTRA_VOLUME, 0));
		HSAlarmAlert alert = HSHost.openStarted(HSAlarmAlert.class);
		HSAlarm rung = alert.getIntent().getParcelableExtra("alarm");
		// The rung alarm carries HSAlarm.TEST_ID and the message "jClock", while the detail still
		// holds alarm 1.
		assertEquals(HSAlarm.TEST_ID, rung.id);
		assertEquals("jClock", rung.message);
		assertEquals(1, detail.mAlarm.id);
	}
}
