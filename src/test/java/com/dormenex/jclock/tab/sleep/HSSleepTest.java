/*
 * Tests the sleep tab's settings, its playlist editing, and the sleep timer service with its dock,
 * all under Robolectric's paused main looper. Time moves only through wait(), which list() also
 * calls. setUp registers a test media provider and adds three songs; each MediaPlayer reports 2000
 * ms and is recorded as it is created, so mPlayers.get(i) is the i-th player the app made.
 * startDock() seeds the play time and playlist, opens the dock from the sleep screen and runs the
 * started service into mService, which later tests call directly.
 */
package com.dormenex.jclock.tab.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dormenex.jclock.HSHost;
import com.dormenex.jclock.HSMain;
import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSMedia;
import com.dormenex.jclock.inputor.HSQuickTimeInputor;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.manager.HSSleepPlaylistManager;
import com.dormenex.jclock.popup.HSMessagePopup;
import com.dormenex.jclock.service.HSSleepTimer;
import com.dormenex.jclock.tab.sleep.dock.HSSleepDock;
import com.dormenex.jclock.tab.sleep.tab.album.HSSleepMediaAppenderAlbumDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * J22 and J23: the sleep tab's play time and playlist, and the sleep timer with its dock, over
 * media-store rows of the test's own making (ids 1 Rain and 2 Waves of album 7, 3 Lullaby).
 */
@RunWith(RobolectricTestRunner.class)
// the app's System.currentTimeMillis then follows the host's clock, as its handlers do
@Config(instrumentedPackages = "com.dormenex.jclock")
public class HSSleepTest {
	Application mApp = RuntimeEnvironment.getApplication();
	/**
	 * Filled by the create listener in setUp, in the order the app creates players.
	 */
	List<ShadowMediaPlayer> mPlayers = new ArrayList<>();
	HSHost.Media mMedia;

	@Before
	public void setUp() {
		// Registered under the media authority so MediaStore URIs reach it; kept for the allClosed
		// check.
		mMedia = Robolectric.setupContentProvider(HSHost.Media.class, "media");
		song("Rain", 7);
		song("Waves", 7);
		song("Lullaby", 8);
		// every track plays for two seconds
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(shadow));
	}

	void song(String name, int album) {
		ContentValues v = new ContentValues();
		v.put("title", name);
		v.put("_display_name", name);
		v.put("mime_type", "audio/mpeg");
		// The album name follows the number, so songs given the same number share one album.
		v.put("album", "album " + album);
		v.put("album_id", album);
		mApp.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		HSHost.idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void wait(int millis) {
		// Advances the looper clock and runs every task that falls due along the way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets a list load its page (a second's delay) and lays it out. */
	static ListView list(Activity a, int id) {
		// Lists load their page a second late, so this waits first; measuring and laying out then
		// creates the child rows that getChildAt reads.
		wait(1000);
		ListView list = (ListView) a.findViewById(id);
		list.measure(480, 800);
		list.layout(0, 0, 480, 800);
		return list;
	}

	static void plus(ListView list, int row) {
		// Uses the laid-out child at that index, so row means position on screen.
		list.getChildAt(row).findViewById(R.id.hs_sleep_media_appender_song_cell_plus_button).performClick();
	}

	static <T extends Activity> ActivityController<T> open(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Fails unless the next started activity is cls, then builds that activity from the very
		// intent the app sent.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	@Test
	public void playTimeAndPlaylistAreSetFromTheSleepTab() {
		ActivityController<HSMain> main = Robolectric.buildActivity(HSMain.class).setup();
		HSHost.idle();
		((TabHost) main.get().findViewById(R.id.hs_tab_host)).setCurrentTab(3);
		HSSleep sleep = (HSSleep) main.get().getLocalActivityManager().getCurrentActivity();

		click(sleep, R.id.hs_sleep_time_button);
		HSQuickTimeInputor time = HSHost.openStarted(HSQuickTimeInputor.class);
		click(time, R.id.hs_quick_time_inputor_minute_double_up_button);
		click(time, R.id.hs_quick_time_inputor_second_up_button);
		click(time, R.id.hs_quick_time_inputor_ok_button);
		shadowOf(sleep).receiveResult(time.getIntent(), shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
		// The double-up and second-up taps give 601 seconds, 10 * 60 + 1, stored in the preference
		// and shown as 00:10:01.
		assertEquals(601, HSPreferenceManager.getInt(mApp, "sleep_timer_time_second"));
		assertEquals("00:10:01", text(sleep, R.id.hs_sleep_time_button));

		click(sleep, R.id.hs_sleep_playlist_button);
		ActivityController<HSSleepPlaylist> playlist = open(HSSleepPlaylist.class);
		// an empty playlist shows its alert and no row
		assertEquals(0, list(playlist.get(), R.id.hs_sleep_playlist_list_view).getChildCount());
		assertEquals(View.VISIBLE, playlist.get().findViewById(R.id.hs_playlist_empty_alert_layout).getVisibility());
		click(playlist.get(), R.id.hs_sleep_playlist_modify_button);
		HSSleepMediaAppender appender = HSHost.openStarted(HSSleepMediaAppender.class);
		ListView songs = list(appender.getLocalActivityManager().getCurrentActivity(), R.id.hs_sleep_media_appender_song_list_view);
		// Song rows 2 and 0 are Lullaby and Rain, which become the first two playlist entries
		// below.
		plus(songs, 2);
		plus(songs, 0);
		// Tab 1 lists albums; row 0 is album 7, whose rows 1 and 0 are Waves and Rain.
		appender.tabHost.setCurrentTab(1);
		list(appender.getLocalActivityManager().getCurrentActivity(), R.id.hs_sleep_media_appender_album_list_view)
				.performItemClick(null, 0, 0);
		HSSleepMediaAppenderAlbumDetail album = HSHost.openStarted(HSSleepMediaAppenderAlbumDetail.class);
		ListView tracks = list(album, R.id.hs_sleep_media_appender_album_detail_list_view);
		plus(tracks, 1);
		// Rain a second time
		plus(tracks, 0);

		// Pausing and resuming the playlist makes it read the saved list again.
		playlist.pause().resume();
		ListView rows = list(playlist.get(), R.id.hs_sleep_playlist_list_view);
		assertEquals(4, rows.getChildCount());
		String[] titles = { "Lullaby", "Rain", "Waves", "Rain" };
		for (int i = 0; i < 4; i++) {
			assertEquals(titles[i], ((TextView) rows.getChildAt(i).findViewById(R.id.hs_sleep_playlist_cell_textview)).getText());
		}
		rows.getChildAt(1).findViewById(R.id.hs_sleep_playlist_cell_delete_button).performClick();
		// The count drops from 4 to 2, so deleting one Rain row removes both Rain entries.
		assertEquals(2, rows.getAdapter().getCount());

		// The tab's playlist label updates only after the main screen resumes.
		main.pause().resume();
		HSHost.idle();
		assertEquals("2 items", text(sleep, R.id.hs_sleep_playlist_button));
	}

	@Test
	public void startIsRefusedWithoutTimeOrPlaylist() {
		HSSleep sleep = Robolectric.buildActivity(HSSleep.class).setup().get();
		click(sleep, R.id.hs_sleep_start_button);
		assertEquals("Please set your music playing time.", text(HSHost.openStarted(HSMessagePopup.class), R.id.hs_alert_popup_message_textview));
		// With a time set, the next refusal must come from the empty playlist.
		HSPreferenceManager.putInt(mApp, "sleep_timer_time_second", 60);
		click(sleep, R.id.hs_sleep_start_button);
		assertEquals("Please make your playlist.", text(HSHost.openStarted(HSMessagePopup.class), R.id.hs_alert_popup_message_textview));
		// the unset playlist's empty id finds no track
		assertTrue(mMedia.allClosed());
	}

	/** Starts the dock from the sleep tab and, half a second later, the service that it started. */
	ActivityController<HSSleepDock> startDock() {
		// Five seconds of play over two-second tracks: Lullaby, Rain, then Lullaby again, cut off
		// at the end.
		HSPreferenceManager.putInt(mApp, "sleep_timer_time_second", 5);
		HSSleepPlaylistManager playlist = new HSSleepPlaylistManager(mApp);
		// Media ids 3 then 1, so Lullaby plays before Rain.
		playlist.addMedia(3);
		playlist.addMedia(1);
		((AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		// the host shows the dock on top
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(mApp, HSSleepDock.class);
		shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

		HSSleep sleep = Robolectric.buildActivity(HSSleep.class).setup().get();
		click(sleep, R.id.hs_sleep_start_button);
		ActivityController<HSSleepDock> dock = open(HSSleepDock.class);
		// The service starts half a second after the dock, so it is run only after this wait.
		wait(500);
		mService = HSHost.runStarted(HSSleepTimer.class);
		return dock;
	}

	/**
	 * Set by startDock(); tests call its onStartCommand directly.
	 */
	HSSleepTimer mService;

	/** Hands the tracks that the service sent to the singleTop dock, in order; returns their titles. */
	String tracks(ActivityController<HSSleepDock> dock) {
		List<Intent> sent = new ArrayList<>();
		Intent intent;
		while ((intent = shadowOf(mApp).getNextStartedActivity()) != null) {
			// The shadow returns the newest started activity first, so adding each one at the
			// front restores the order in which they were sent.
			sent.add(0, intent);
		}
		String titles = "";
		for (Intent i : sent) {
			// Each intent goes through newIntent, since a singleTop dock receives its tracks that
			// way.
			dock.newIntent(i);
			titles += ((HSMedia) i.getParcelableExtra(HSSleepDock.EXTRA_MEDIA)).getTitle() + " ";
		}
		return titles;
	}

	@Test
	public void sleepTimerPlaysThePlaylistAndStopsAfterTheTime() throws Exception {
		// the track reaches the open dock through onNewIntent
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, mApp.getPackageManager().getActivityInfo(new ComponentName(mApp, HSSleepDock.class), 0).launchMode);
		ActivityController<HSSleepDock> dock = startDock();
		assertEquals("Lullaby ", tracks(dock));
		wait(2100);
		assertEquals("Lullaby", text(dock.get(), R.id.hs_sleep_dock_title_textview));
		// About 2.6 seconds have passed, so the countdown shows three of the five seconds left.
		assertEquals("00:00:03", text(dock.get(), R.id.hs_sleep_dock_time_textview));
		wait(2100);
		// Rain started after the first two seconds and Lullaby again after four; only these two
		// are new since the last call.
		assertEquals("Rain Lullaby ", tracks(dock));
		// the finished track's player is let go
		assertEquals(ShadowMediaPlayer.State.END, mPlayers.get(0).getState());
		wait(2000);
		assertTrue(dock.get().isFinishing());
		assertTrue(shadowOf(mService).isStoppedBySelf());
		// Player 2 is the second Lullaby, released when the time runs out; player 1, checked next,
		// was Rain's.
		assertEquals(ShadowMediaPlayer.State.END, mPlayers.get(2).getState());
		assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/1", mPlayers.get(1).getSourceUri().toString());
		assertNull(shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(4));
	}

	@Test
	public void cancelStopsTheSleepTimerEarly() {
		ActivityController<HSSleepDock> dock = startDock();
		// Cancel only finishes the dock and sends a stop intent; the test hands that intent to the
		// service itself.
		click(dock.get(), R.id.hs_sleep_dock_cancel_button);
		assertTrue(dock.get().isFinishing());
		Intent stop = shadowOf(mApp).getNextStartedService();
		assertEquals(HSSleepTimer.ACTION_SLEEP_TIMER, stop.getAction());
		mService.onStartCommand(stop, 0, 2);
		assertEquals(ShadowMediaPlayer.State.END, mPlayers.get(0).getState());
		// The saved finish time is reset to 0 on stop.
		assertEquals(0L, (long) HSPreferenceManager.getLong(mApp, "sleep_timer_dock_finish_time"));
		wait(5000);
		// No new player appears after the stop, so the timer's pending work was cancelled too.
		assertEquals(1, mPlayers.size());
	}

	@Test
	public void aSecondStartReleasesThePlayingTrack() {
		startDock();
		// A second start command while a track plays.
		mService.onStartCommand(new Intent(mApp, HSSleepTimer.class).putExtra(HSSleepTimer.EXTRA_START, ""), 0, 2);
		// The old player is released and a new one starts playing.
		assertEquals(ShadowMediaPlayer.State.END, mPlayers.get(0).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, mPlayers.get(1).getState());
	}

	@Test
	public void aTrackDueInACallPlaysAndOneThatCannotPlayIsSkipped() {
		// Lullaby's file is gone, and a call is on
		ShadowMediaPlayer.addException(DataSource.toDataSource(mApp, Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/3")), new IOException());
		shadowOf((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		ActivityController<HSSleepDock> dock = startDock();
		assertEquals("Lullaby Rain ", tracks(dock));
		// Lullaby's player failed, so player 1 is Rain, and it plays even though a call is on.
		assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/1", mPlayers.get(1).getSourceUri().toString());
		assertEquals(ShadowMediaPlayer.State.STARTED, mPlayers.get(1).getState());
	}

	@Test
	public void dockBackAfterTheEndClosesWithoutStartingAgain() {
		ActivityController<HSSleepDock> dock = startDock();
		// the screen goes off before the end and on after it
		dock.pause();
		wait(6000);
		dock.resume();
		// On resume after the end, the dock finishes and starts no service.
		assertTrue(dock.get().isFinishing());
		assertNull(shadowOf(mApp).getNextStartedService());
	}
}
