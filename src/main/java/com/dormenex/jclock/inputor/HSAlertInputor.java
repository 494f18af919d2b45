/*
 * Collects an alarm alert from one of several pickers and returns it to the caller. Each picker
 * button starts a sub-activity for a result: the system ringtone picker or, after a check that
 * external storage is mounted, the media, artist/album or video inputor. onActivityResult stores a
 * display name, a string for the sound source and an alert type, shows the name and reveals the
 * save button. Save puts these three values back on the starting intent as the result; values
 * never picked go back as they came in, or as null and 0.
 */
package com.dormenex.jclock.inputor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSAlarm;
import com.dormenex.jclock.popup.HSMessagePopup;

public class HSAlertInputor extends Activity {
	/**
	 * The three values returned on save; name and string can be seeded from the starting intent,
	 * while the type always starts at 0.
	 */
	String mAlertName;
	String mAlertString;
	int mAlertType;

	public final static String EXTRA_ALERT_STRING = "alert";
	public final static String EXTRA_ALERT_NAME = "alert_name";
	public final static String EXTRA_ALERT_TYPE = "alert_type";
	/**
	 * Controls only whether the video button is shown.
	 */
	public final static String EXTRA_SHOW_VIDEO_BUTTON = "is_alarm_type";

	/**
	 * Request codes that onActivityResult uses to tell which picker answered.
	 */
	private final static int INTENT_REQUEST_RINGTONE = 0;
	private final static int INTENT_REQUEST_AUDIO = 1;
	private final static int INTENT_REQUEST_AUDIO_ARTIST = 2;
	private final static int INTENT_REQUEST_AUDIO_ALBUM = 3;
	private final static int INTENT_REQUEST_VIDEO = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hs_alert_inputor);

		Intent i = getIntent();
		// The video button is removed only when this extra is present and false; without it the
		// layout's setting stays.
		if (i.hasExtra(EXTRA_SHOW_VIDEO_BUTTON)) {
			boolean showVideoButton = i.getBooleanExtra(EXTRA_SHOW_VIDEO_BUTTON, false);
			Button button = (Button) findViewById(R.id.hs_alarm_alert_inputor_video_button);
			if (!showVideoButton) {
				button.setVisibility(View.GONE);
			}
		}

		if (i.hasExtra(EXTRA_ALERT_NAME)) {
			mAlertName = i.getStringExtra(EXTRA_ALERT_NAME);
			TextView textview = (TextView) findViewById(R.id.hs_alarm_alert_inputor_alert_name_text_view);
			textview.setText(mAlertName);
		}
		if (i.hasExtra(EXTRA_ALERT_STRING))
			mAlertString = i.getStringExtra(EXTRA_ALERT_STRING);
	}

	public void buttonClicked(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.hs_alarm_alert_inputor_ringtone_button: {
			Intent i = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			// The two flags are OR-ed so the picker offers both notification and alarm sounds;
			// silent and default entries are left out.
			i.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION | RingtoneManager.TYPE_ALARM);
			i.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
			i.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
			startActivityForResult(i, INTENT_REQUEST_RINGTONE);
			break;
		}
		case R.id.hs_alarm_alert_inputor_audio_button: {
			// Every media picker is gated by checkExternal, which shows a popup and skips the
			// start when storage is not mounted.
			if (checkExternal()) {
				Intent i = new Intent(this, HSExternalMediaInputor.class);
				startActivityForResult(i, INTENT_REQUEST_AUDIO);
			}
			break;
		}
		case R.id.hs_alarm_alert_inputor_audio_artist_button: {
			if (checkExternal()) {
				Intent i = new Intent(this, HSExternalMediaArtistInputor.class);
				// list by artist
				i.putExtra(HSExternalMediaArtistInputor.EXTRA_MODE, HSExternalMediaArtistInputor.MODE_ARTIST);
				startActivityForResult(i, INTENT_REQUEST_AUDIO_ARTIST);
			}
			break;
		}
		case R.id.hs_alarm_alert_inputor_audio_album_button: {
			if (checkExternal()) {
				Intent i = new Intent(this, HSExternalMediaArtistInputor.class);
				// list by album
				i.putExtra(HSExternalMediaArtistInputor.EXTRA_MODE, HSExternalMediaArtistInputor.MODE_ALBUM);
				startActivityForResult(i, INTENT_REQUEST_AUDIO_ALBUM);
			}
			break;
		}
		case R.id.hs_alarm_alert_inputor_video_button: {
			if (checkExternal()) {
				Intent i = new Intent(this, HSExternalVideoInputor.class);
				startActivityForResult(i, INTENT_REQUEST_VIDEO);
			}
			break;
		}

		case R.id.hs_alarm_alert_inputor_save_button: {
			// The result rides on the intent that started this activity, so any other extras it
			// carried go back too.
			Intent intent = getIntent();
			intent.putExtra(EXTRA_ALERT_STRING, mAlertString);
			intent.putExtra(EXTRA_ALERT_NAME, mAlertName);
			intent.putExtra(EXTRA_ALERT_TYPE, mAlertType);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}

		}
	}

	/**
	 * Compares the storage state string to MEDIA_MOUNTED; any other state gives false after
	 * launching the message popup.
	 */
	private boolean checkExternal() {
		boolean ok = true;
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// check for is external unmounted
			Intent i = new Intent(this, HSMessagePopup.class);
			i.putExtra("message", getString(R.string.external_storage_was_unmounted));
			startActivity(i);
			ok = false;
		}

		return ok;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers change nothing, so the previous alert is kept.
		if (resultCode == RESULT_OK) {
			if (requestCode == INTENT_REQUEST_AUDIO) {
				// Media and video pickers return both a display name and a URI string; the artist
				// and album branches use one returned value as both name and string.
				mAlertName = data.getStringExtra("media_name");
				mAlertString = data.getStringExtra("media_uri_string");
				// show the alert name
				TextView textview = (TextView) findViewById(R.id.hs_alarm_alert_inputor_alert_name_text_view);
				textview.setText(mAlertName);
				// show the save button
				Button button = (Button) findViewById(R.id.hs_alarm_alert_inputor_save_button);
				button.setVisibility(View.VISIBLE);

				mAlertType = HSAlarm.ALERT_TYPE_AUDIO;
			} else if (requestCode == INTENT_REQUEST_AUDIO_ARTIST) {
				mAlertString = data.getStringExtra("artist");
				mAlertName = mAlertString;
				// show the alert name
				TextView textview = (TextView) findViewById(R.id.hs_alarm_alert_inputor_alert_name_text_view);
				textview.setText(mAlertName);
				// show the save button
				Button button = (Button) findViewById(R.id.hs_alarm_alert_inputor_save_button);
				button.setVisibility(View.VISIBLE);

				mAlertType = HSAlarm.ALERT_TYPE_ARTIST;
			} else if (requestCode == INTENT_REQUEST_AUDIO_ALBUM) {
				mAlertString = data.getStringExtra("artist");
				mAlertName = mAlertString;
				// show the alert name
				TextView textview = (TextView) findViewById(R.id.hs_alarm_alert_inputor_alert_name_text_view);
				textview.setText(mAlertName);
				// show the save button
				Button button = (Button) findViewById(R.id.hs_alarm_alert_inputor_save_button);
				button.setVisibility(View.VISIBLE);

				mAlertType = HSAlarm.ALERT_TYPE_ALBUM;
			} else if (requestCode == INTENT_REQUEST_VIDEO) {
				mAlertName = data.getStringExtra("media_name");
				mAlertString = data.getStringExtra("media_uri_string");
				// show the alert name
				TextView textview = (TextView) findViewById(R.id.hs_alarm_alert_inputor_alert_name_text_view);
				textview.setText(mAlertName);
				// show the save button
				Button button = (Button) findViewById(R.id.hs_alarm_alert_inputor_save_button);
				button.setVisibility(View.VISIBLE);

				mAlertType = HSAlarm.ALERT_TYPE_VIDEO;
			} else if (requestCode == INTENT_REQUEST_RINGTONE) {
				// The URI string itself is what gets saved; its TITLE column is queried only to
				// get a readable name.
				Uri picked_uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				mAlertString = picked_uri.toString();
				// find sound name
				String[] COLUMNS = { MediaStore.Audio.Media.TITLE };
				Cursor title_result = null;
				try {
					title_result = getContentResolver().query(Uri.parse(mAlertString), COLUMNS, null, null, null);
					// A null cursor leaves the name unchanged but still reveals the save button.
					if (title_result != null) {
						title_result.moveToFirst();
						mAlertName = title_result.getString(0);

						// show the alert name
						TextView textview = (TextView) findViewById(R.id.hs_alarm_alert_inputor_alert_name_text_view);
						textview.setText(mAlertName);
					}

					// show the save button
					Button button = (Button) findViewById(R.id.hs_alarm_alert_inputor_save_button);
					button.setVisibility(View.VISIBLE);
				} catch (Exception e) {
				}
				if (title_result != null)
					title_result.close();

				// Ringtones are stored under the audio type, like media from
				// HSExternalMediaInputor.
				mAlertType = HSAlarm.ALERT_TYPE_AUDIO;
			}
		}
	}
}
