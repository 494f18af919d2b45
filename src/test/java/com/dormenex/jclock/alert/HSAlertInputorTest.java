/*
 * Drives HSAlertInputor under Robolectric against a media content provider seeded with two audio
 * rows and one video row, and checks the alert string, name and type that its save button returns
 * for each kind of pick. pick clicks a source button, builds the picker that the click started,
 * idles the main looper so the picker's list loads, taps a row and feeds the picker's result back
 * into mInputor. assertSaved then presses save and reads the result extras. The expected type
 * codes are 0 for a track or ringtone, 1 for video, 2 for album and 3 for artist.
 */
package com.dormenex.jclock.alert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.jclock.HSHost;
import com.dormenex.jclock.R;
import com.dormenex.jclock.inputor.HSAlertInputor;
import com.dormenex.jclock.inputor.HSExternalMediaArtistInputor;
import com.dormenex.jclock.inputor.HSExternalMediaInputor;
import com.dormenex.jclock.inputor.HSExternalVideoInputor;
import com.dormenex.jclock.popup.HSMessagePopup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import media.MediaStoreProvider;

/**
 * J15: HSAlertInputor returns the ringtone, audio track, artist, album or video picked over the
 * media store.
 */
@RunWith(RobolectricTestRunner.class)
public class HSAlertInputorTest {
	Application mContext = RuntimeEnvironment.getApplication();
	/**
	 * Expected audio alert strings are this prefix plus a row id, and the assertions expect ids in
	 * insert order, so mAudio + 2 is the second inserted track, Evening.
	 */
	String mAudio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/";
	String mVideo = MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/";
	HSAlertInputor mInputor;

	@Before
	public void setUp() {
		// Registers the provider under the media authority before any insert, because insert goes
		// through the content resolver and needs a provider to reach.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		// Storage must read as mounted for a picker to open; unmountedStorageOpensNoPicker changes
		// this to get the popup instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "audio/mpeg", "Morning", "Blue", "Ann");
		insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "audio/mpeg", "Evening", "Red", "Bob");
		insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4", "Sunrise", null, null);
		// The activity is built only after the rows exist, so the pickers it starts can list them.
		mInputor = Robolectric.buildActivity(HSAlertInputor.class).setup().get();
	}

	void insert(Uri uri, String mime, String title, String album, String artist) {
		ContentValues values = new ContentValues();
		values.put("mime_type", mime);
		values.put("title", title);
		values.put("_display_name", title);
		values.put("album", album);
		// album_id is the length of the album title, which gives the two seeded albums different
		// ids: Blue gives 4, Red gives 3, and the video's null album gives 0.
		values.put("album_id", album == null ? 0 : album.length());
		values.put("artist", artist);
		mContext.getContentResolver().insert(uri, values);
	}

	/**
	 * Opens the picker that the button starts, taps its row and hands its result back; with resume
	 * the picker is paused and resumed (the screen goes off and on) once its list has loaded.
	 */
	void pick(int button, Class<? extends Activity> cls, int row, boolean resume) {
		mInputor.findViewById(button).performClick();
		// setup runs create, start and resume on the picker, which is built from the intent
		// HSHost.nextStarted returns for cls.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, HSHost.nextStarted(cls)).setup();
		Activity picker = controller.get();
		// the picker loads its first page a second after the list is laid out
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		if (resume) {
			controller.pause().resume();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		// The artist picker class serves both the artist and the album buttons, so any class other
		// than the track and video pickers uses the artist list id.
		ListView list = (ListView) picker.findViewById(cls == HSExternalMediaInputor.class ? R.id.hs_external_media_inputor_listview
				: cls == HSExternalVideoInputor.class ? R.id.hs_external_video_inputor_listview : R.id.hs_external_media_artist_inputor_listview);
		// Clicks the row as both position and id, then hands the picker's request intent, result
		// code and result intent to mInputor as its activity result.
		list.performItemClick(null, row, row);
		shadowOf(mInputor).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	void assertSaved(String alert, String name, int type) {
		mInputor.findViewById(R.id.hs_alarm_alert_inputor_save_button).performClick();
		Intent result = shadowOf(mInputor).getResultIntent();
		assertEquals(alert, result.getStringExtra(HSAlertInputor.EXTRA_ALERT_STRING));
		assertEquals(name, result.getStringExtra(HSAlertInputor.EXTRA_ALERT_NAME));
		assertEquals(type, result.getIntExtra(HSAlertInputor.EXTRA_ALERT_TYPE, -1));
	}

	@Test
	public void eachPickerReturnsItsPick() {
		// Each pick replaces the previous one. Row 1 of the track list is the second row, id 2.
		// Row 0 of the artist list is Ann, row 1 of the album list is expected to be Blue, and row
		// 0 of the video list is id 1.
		pick(R.id.hs_alarm_alert_inputor_audio_button, HSExternalMediaInputor.class, 1, false);
		assertSaved(mAudio + 2, "Evening", 0);
		pick(R.id.hs_alarm_alert_inputor_audio_artist_button, HSExternalMediaArtistInputor.class, 0, false);
		assertSaved("Ann", "Ann", 3);
		pick(R.id.hs_alarm_alert_inputor_audio_album_button, HSExternalMediaArtistInputor.class, 1, false);
		assertSaved("Blue", "Blue", 2);
		pick(R.id.hs_alarm_alert_inputor_video_button, HSExternalVideoInputor.class, 0, false);
		assertSaved(mVideo + 1, "Sunrise", 1);

		// the platform's ringtone picker answers with the sound's uri
		mInputor.findViewById(R.id.hs_alarm_alert_inputor_ringtone_button).performClick();
		Intent request = shadowOf(mContext).getNextStartedActivity();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, request.getAction());
		// Answering with the first track's uri makes the saved name resolve to that row's title,
		// Morning.
		shadowOf(mInputor).receiveResult(request, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse(mAudio + 1)));
		assertSaved(mAudio + 1, "Morning", 0);
	}

	@Test
	public void pickersListAgainAfterAResume() {
		// both lists were loaded to their end, which took their footer away
		pick(R.id.hs_alarm_alert_inputor_audio_button, HSExternalMediaInputor.class, 1, true);
		assertSaved(mAudio + 2, "Evening", 0);
		pick(R.id.hs_alarm_alert_inputor_video_button, HSExternalVideoInputor.class, 0, true);
		assertSaved(mVideo + 1, "Sunrise", 1);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void artistRowsShowFifteenSp() {
		mInputor.findViewById(R.id.hs_alarm_alert_inputor_audio_artist_button).performClick();
		Activity picker = HSHost.openStarted(HSExternalMediaArtistInputor.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView list = (ListView) picker.findViewById(R.id.hs_external_media_artist_inputor_listview);
		TextView row = (TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
		assertEquals("Ann", row.getText().toString());
		// 15 sp at twice the base density
		assertEquals(30f, row.getTextSize(), 0.1f);
	}

	@Test
	public void unmountedStorageOpensNoPicker() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// With storage unmounted, the audio button is expected to start the message popup rather
		// than a picker.
		mInputor.findViewById(R.id.hs_alarm_alert_inputor_audio_button).performClick();
		HSHost.openStarted(HSMessagePopup.class);
	}
}
