/*
 * Tests the alarm alert from both ends. ring stores an alarm, arms it with HSAlarms.setNextAlert,
 * fires the scheduled PendingIntent and opens the HSAlarmAlert that the app started, keeping the
 * klaxon's start intent in mKlaxon. open builds an HSAlarmAlert straight from an intent for the
 * unlock-type tests, with no stored alarm and no klaxon. unlocked reads whether the command layout
 * is visible, and advance moves the main looper's clock for timed steps.
 */
package com.dormenex.jclock.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.dormenex.jclock.HSHost;
import com.dormenex.jclock.HSMain;
import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSAlarm;
import com.dormenex.jclock.helper.HSAlarms;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.provider.HSProviderHelper;
import com.dormenex.jclock.service.HSKlaxon;
import com.dormenex.jclock.service.HSMediaVolumeCrescendo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J12 and J13: an armed alarm rings through HSAlarmReceiver, starts the klaxon and opens
 * HSAlarmAlert with its type's screen; it is dismissed or snoozed, and the snooze is cancelled
 * from its notification.
 */
@RunWith(RobolectricTestRunner.class)
public class HSAlarmAlertTest {
	/**
	 * The application context shared by every helper and test.
	 */
	Application mContext = RuntimeEnvironment.getApplication();
	/**
	 * Set by ring; a test reads it only after calling ring.
	 */
	Intent mKlaxon;

	/** Arms the alarm as the program does, fires the AlarmManager's alarm and opens the alert. */
	HSAlarmAlert ring(HSAlarm alarm) throws Exception {
		// the phone holds the sound that the alarm plays
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mContext, alarm.alert), new ShadowMediaPlayer.MediaInfo());
		// The alarm goes through the provider as the app would store it, so setNextAlert can find
		// and schedule it.
		HSProviderHelper.insertAlarm(mContext, alarm);
		HSAlarms.setNextAlert(mContext);
		// Sending the scheduled alarm's PendingIntent stands in for the moment the AlarmManager
		// fires.
		shadowOf(alarmManager()).getNextScheduledAlarm().operation.send();
		HSHost.idle();
		// peek leaves the klaxon intent in the queue, so runStarted can still take it afterwards.
		mKlaxon = shadowOf(mContext).peekNextStartedService();
		return HSHost.openStarted(HSAlarmAlert.class);
	}

	/**
	 * Only the type is set, so the screen for that type is built around an otherwise empty alarm.
	 */
	HSAlarmAlert open(int type) {
		HSAlarm alarm = new HSAlarm();
		alarm.type = type;
		Intent i = new Intent(mContext, HSAlarmAlert.class).putExtra(HSAlarmAlert.EXTRA_ALARM, alarm);
		return Robolectric.buildActivity(HSAlarmAlert.class, i).setup().get();
	}

	AlarmManager alarmManager() {
		return (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	}

	NotificationManager notifier() {
		return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * The command layout becomes visible once the alert's task is done.
	 */
	boolean unlocked(HSAlarmAlert alert) {
		return alert.findViewById(R.id.hs_alarm_alert_command_layout).getVisibility() == View.VISIBLE;
	}

	/**
	 * Runs the main looper's tasks due within the given time, for screens that act after a delay.
	 */
	void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void alarmRingsAndIsDismissed() throws Exception {
		HSAlarm alarm = new HSAlarm();
		alarm.message = "wake up";
		alarm.volume = 10;
		alarm.crescendo = false;
		HSAlarmAlert alert = ring(alarm);

		// The alarm's alert is not set here, and the klaxon is expected to get the default alarm
		// ringtone.
		assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString(), mKlaxon.getStringExtra(HSKlaxon.EXTRA_ALERT_URI_STRING));
		assertEquals(10, mKlaxon.getIntExtra(HSKlaxon.EXTRA_VOLUME, 0));
		assertTrue(mKlaxon.getBooleanExtra(HSKlaxon.EXTRA_VIBRATE, false));
		assertFalse(mKlaxon.getBooleanExtra(HSKlaxon.EXTRA_CRESCENDO, true));
		HSKlaxon klaxon = HSHost.runStarted(HSKlaxon.class);
		AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// A volume of 10 is expected to put the alarm stream at its maximum.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));
		Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());

		// the normal screen shows the message and is unlocked at once
		assertEquals("wake up", ((TextView) alert.findViewById(R.id.hs_alarm_alert_normal_message_textview)).getText().toString());
		assertTrue(unlocked(alert));

		alert.findViewById(R.id.hs_alarm_alert_ok_button).performClick();
		// the running klaxon takes the stop
		klaxon.onStartCommand(shadowOf(mContext).getNextStartedService(), 0, 2);
		assertFalse(shadowOf(vibrator).isVibrating());
		assertTrue(alert.isFinishing());
		// Notification 5 belongs to a ringing alarm and must be gone after dismissal.
		assertNull(shadowOf(notifier()).getNotification(5));
	}

	@Test
	public void snoozeArmsTenMinutesAndItsNotificationCancelsIt() throws Exception {
		HSAlarmAlert alert = ring(new HSAlarm());
		// Taken just before the click, so the check below allows one second either way.
		long now = System.currentTimeMillis();
		alert.findViewById(R.id.hs_alarm_alert_snooze_button).performClick();

		ShadowAlarmManager.ScheduledAlarm snooze = shadowOf(alarmManager()).getNextScheduledAlarm();
		// Snooze schedules the alarm ten minutes, 600000 ms, ahead.
		assertEquals(now + 10 * 60 * 1000, snooze.triggerAtTime, 1000);
		// opening the app keeps the snooze armed
		Robolectric.buildActivity(HSMain.class).setup();
		HSHost.idle();
		assertEquals(snooze.triggerAtTime, shadowOf(alarmManager()).getNextScheduledAlarm().triggerAtTime);
		// Notification 3 is the snooze notification; sending its content intent cancels the
		// snooze.
		Notification notification = shadowOf(notifier()).getNotification(3);
		notification.contentIntent.send();
		HSHost.idle();

		assertNull(shadowOf(notifier()).getNotification(3));
		assertFalse(HSPreferenceManager.getBoolean(mContext, "snooze_alarm_enabled"));
		// the alarm's own next time is armed again
		assertEquals((long) HSPreferenceManager.getLong(mContext, "next_alarm_time"), shadowOf(alarmManager()).getNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void notificationReopensTheAlert() throws Exception {
		HSAlarm alarm = new HSAlarm();
		alarm.message = "again";
		ring(alarm);
		// The saved intent is the one the ringing notification would send, and it must rebuild the
		// same alert.
		Intent reopen = shadowOf(shadowOf(notifier()).getNotification(5).contentIntent).getSavedIntent();
		HSAlarmAlert alert = Robolectric.buildActivity(HSAlarmAlert.class, reopen).setup().get();
		assertEquals("again", ((TextView) alert.findViewById(R.id.hs_alarm_alert_normal_message_textview)).getText().toString());
	}

	@Test
	public void albumAndArtistAlertsPlayOneOfTheirTracks() throws Exception {
		HSHost.Media media = Robolectric.setupContentProvider(HSHost.Media.class, "media");
		// The three tracks are expected to get row ids 1 to 3 in this order.
		String[][] tracks = { { "Blue", "Ann" }, { "Blue", "Bob" }, { "Red", "Ann" } };
		for (String[] track : tracks) {
			ContentValues values = new ContentValues();
			values.put("mime_type", "audio/mpeg");
			values.put("album", track[0]);
			values.put("artist", track[1]);
			mContext.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		}
		String audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/";

		HSAlarm album = new HSAlarm();
		album.alert_type = HSAlarm.ALERT_TYPE_ALBUM;
		album.alert_name = "Blue";
		ring(album);
		// Album Blue holds tracks 1 and 2, so either may be picked.
		assertTrue(Arrays.asList(audio + 1, audio + 2).contains(mKlaxon.getStringExtra(HSKlaxon.EXTRA_ALERT_URI_STRING)));

		HSAlarm artist = new HSAlarm();
		artist.alert_type = HSAlarm.ALERT_TYPE_ARTIST;
		artist.alert_name = "Bob";
		HSProviderHelper.deleteAlarm(mContext, HSProviderHelper.getAlarm(mContext, 4));
		// Clearing the started services means ring's peek sees the second klaxon intent, not the
		// first.
		shadowOf(mContext).clearStartedServices();
		ring(artist);
		// Only track 2 is by Bob.
		assertEquals(audio + 2, mKlaxon.getStringExtra(HSKlaxon.EXTRA_ALERT_URI_STRING));
		// Every cursor the media provider handed out must have been closed.
		assertTrue(media.allClosed());
	}

	@Test
	public void alertWithoutItsAlarmPlaysTheDefaultAndCloses() {
		// An intent without an alarm makes the alert play the default ringtone and finish at once,
		// with no ringing notification.
		HSAlarmAlert alert = Robolectric.buildActivity(HSAlarmAlert.class, new Intent(mContext, HSAlarmAlert.class)).setup().get();
		assertTrue(alert.isFinishing());
		Intent klaxon = shadowOf(mContext).getNextStartedService();
		assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString(), klaxon.getStringExtra(HSKlaxon.EXTRA_ALERT_URI_STRING));
		assertNull(shadowOf(notifier()).getNotification(5));
	}

	@Test
	public void videoAlertPlaysAndPausesForACall() throws Exception {
		HSAlarm alarm = new HSAlarm();
		alarm.alert = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/1");
		alarm.alert_type = HSAlarm.ALERT_TYPE_VIDEO;
		HSAlarmAlert alert = ring(alarm);

		// no klaxon: the alert plays the video and ramps the music volume
		assertEquals(HSMediaVolumeCrescendo.class.getName(), shadowOf(mContext).getNextStartedService().getComponent().getClassName());
		assertNull(shadowOf(mContext).getNextStartedService());
		ShadowVideoView video = shadowOf((VideoView) alert.findViewById(R.id.hs_alarm_alert_video_view));
		assertEquals(alarm.alert.toString(), video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertTrue(unlocked(alert));

		TelephonyManager phone = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call pauses the video, and going back to idle starts it again.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void oneToNineUnlocksWhenTappedInOrder() {
		HSAlarmAlert alert = open(HSAlarm.TYPE_ONE_TO_NINE);
		Button[] buttons = new Button[10];
		ViewGroup type = (ViewGroup) alert.findViewById(R.id.hs_alarm_alert_type_layout);
		int[] ids = { R.id.hs_alarm_alert_one_to_nine_0, R.id.hs_alarm_alert_one_to_nine_1, R.id.hs_alarm_alert_one_to_nine_2,
				R.id.hs_alarm_alert_one_to_nine_3, R.id.hs_alarm_alert_one_to_nine_4, R.id.hs_alarm_alert_one_to_nine_5,
				R.id.hs_alarm_alert_one_to_nine_6, R.id.hs_alarm_alert_one_to_nine_7, R.id.hs_alarm_alert_one_to_nine_8 };
		for (int id : ids) {
			Button button = (Button) type.findViewById(id);
			// Buttons are stored by their labels, since the layout may place the numbers in any
			// order.
			buttons[Integer.parseInt(button.getText().toString())] = button;
		}
		// A wrong first tap must not keep the later run from 1 to 9 from unlocking; the screen
		// stays locked until 9 is tapped.
		buttons[2].performClick();
		for (int n = 1; n <= 9; n++) {
			assertFalse(unlocked(alert));
			buttons[n].performClick();
		}
		assertTrue(unlocked(alert));
	}

	@Test
	public void countdownUnlocksAfterThreeDrains() {
		HSAlarmAlert alert = open(HSAlarm.TYPE_COUNTDOWN);
		View next = alert.findViewById(R.id.hs_alarm_alert_countdown_next_button);
		for (int i = 0; i < 3; i++) {
			assertFalse(unlocked(alert));
			// Each round taps next and waits 3100 ms for the countdown; three rounds unlock it.
			next.performClick();
			advance(3100);
		}
		assertTrue(unlocked(alert));
	}

	@Test
	public void shakeUnlocksAfterFiftyShakes() throws Exception {
		SensorManager sensors = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		HSAlarmAlert alert = open(HSAlarm.TYPE_SHAKE);
		for (int i = 0; i <= 50; i++) {
			assertFalse(unlocked(alert));
			// Readings alternate between 9.8 and 25 along z; 51 readings give 50 swings between
			// rest and shake.
			float g = (i % 2 == 0) ? 9.8f : 25f;
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { 0, 0, g }).build());
			// the screen samples the sensor at most every 100 ms of the clock
			Thread.sleep(101);
		}
		assertTrue(unlocked(alert));
	}

	@Test
	public void memoryPicturesUnlockWhenAllPairsMatch() {
		HSAlarmAlert alert = open(HSAlarm.TYPE_MEMORY_PIC);
		ViewGroup board = (ViewGroup) alert.findViewById(R.id.hs_alarm_alert_memory_pic_game_board_layout);
		List<ImageButton> tiles = new ArrayList<ImageButton>();
		for (int row = 0; row < 3; row++) {
			ViewGroup cells = (ViewGroup) board.getChildAt(row);
			for (int col = 0; col < 3; col++) {
				if (cells.getChildAt(col).getTag() != null) {
					tiles.add((ImageButton) cells.getChildAt(col));
				}
			}
		}
		// The 3x3 board has one untagged cell, leaving 8 tiles in 4 pairs that share a tag.
		assertEquals(8, tiles.size());
		// a wrong pair turns back, then each pair is matched
		ImageButton first = tiles.get(0);
		for (ImageButton other : tiles) {
			if (!other.getTag().equals(first.getTag())) {
				first.performClick();
				other.performClick();
				// A mismatched pair turns back after a delay, covered by 600 ms.
				advance(600);
				break;
			}
		}
		// Each tile is paired with the other tile of the same tag; the screen must stay locked
		// until the last pair.
		while (!tiles.isEmpty()) {
			ImageButton a = tiles.remove(0);
			for (ImageButton b : tiles) {
				if (b.getTag().equals(a.getTag())) {
					tiles.remove(b);
					assertFalse(unlocked(alert));
					a.performClick();
					b.performClick();
					break;
				}
			}
		}
		// The last match is given 600 ms before the unlock is checked.
		advance(600);
		assertTrue(unlocked(alert));
	}
}
