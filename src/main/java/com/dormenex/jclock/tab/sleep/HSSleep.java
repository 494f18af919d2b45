/*
 * Sleep-timer setup screen: shows the stored playing time and the playlist size, and starts the
 * dock. The time is picked in HSQuickTimeInputor and saved as seconds in the
 * "sleep_timer_time_second" preference. The dock opens only when that time is positive and the
 * playlist has items; otherwise HSMessagePopup shows which one is missing. The whole layout is
 * rebuilt on every resume and configuration change.
 */
package com.dormenex.jclock.tab.sleep;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSTimeFormatter;
import com.dormenex.jclock.inputor.HSQuickTimeInputor;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.manager.HSResourceManager;
import com.dormenex.jclock.manager.HSSleepPlaylistManager;
import com.dormenex.jclock.popup.HSMessagePopup;
import com.dormenex.jclock.tab.sleep.dock.HSSleepDock;

public class HSSleep extends Activity {

	Button mSleepTimeButton;
	final int INTENT_REQUEST_TIME = 0;
	View mCommandLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onResume() {
		super.onResume();
		initUI();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		initUI();
	}
	private void initUI() {
		// Rotation 0 uses hs_sleep and any other rotation uses hs_sleep2.
		int ori = getWindowManager().getDefaultDisplay().getOrientation();
		if(ori == Surface.ROTATION_0) {
			setContentView(R.layout.hs_sleep);
		} else {
			setContentView(R.layout.hs_sleep2);
		}
		mCommandLayout = findViewById(R.id.hs_sleep_command_layout);
		mCommandLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.hs_listview_show_animation));
		Typeface typeface = HSResourceManager.getTypeface(this, HSResourceManager.TYPE_FACE_COMFORTAA);
		TextView title = (TextView)findViewById(R.id.hs_sleep_timer_title_textview);
		// The title view may be absent from one of the two layouts, hence the null check.
		if(title != null) {
			title.setTypeface(typeface);
		}
		int time_sec = HSPreferenceManager.getInt(this, "sleep_timer_time_second");
		mSleepTimeButton = (Button)findViewById(R.id.hs_sleep_time_button);
		mSleepTimeButton.setText(HSTimeFormatter.getClockTimerString(this, time_sec));
		HSSleepPlaylistManager playlistManager = new HSSleepPlaylistManager(this);
		Button playlist = (Button)findViewById(R.id.hs_sleep_playlist_button);
		int playlist_count = playlistManager.getCount();
		// A count of zero or below shows the empty label. Otherwise 1 gives the item text alone,
		// and 3 gives "3 " plus the item text with an s appended.
		if(playlist_count <= 0) {
			playlist.setText(getString(R.string.empty));
		} else {
			String text = playlistManager.getCount() + " " + getString(R.string.item);
			if(playlist_count > 1) {
				text += "s";
			}
			playlist.setText(text);
		}
	}
	public void buttonClicked(View v) {
		int id = v.getId();
		switch(id) {
		case R.id.hs_sleep_time_button:
			Intent time_intent = new Intent(this, HSQuickTimeInputor.class);
			startActivityForResult(time_intent, INTENT_REQUEST_TIME);
			break;
		case R.id.hs_sleep_playlist_button:
			Intent playlist_intent = new Intent(this, HSSleepPlaylist.class);
			startActivity(playlist_intent);
			break;
		case R.id.hs_sleep_start_button:
			// The time and playlist are read fresh from storage, so the checks see the values
			// saved by the other screens.
			int time_sec = HSPreferenceManager.getInt(this, "sleep_timer_time_second");
			HSSleepPlaylistManager playlistManager = new HSSleepPlaylistManager(this);
			// The time is checked first, so when both are missing only the time message appears.
			if(time_sec <= 0) {
				Intent intent = new Intent(this, HSMessagePopup.class);
				intent.putExtra("message", getString(R.string.please_set_your_music_playing_time));
				startActivity(intent);
			} else if(playlistManager.getCount() <= 0) {
				Intent intent = new Intent(this, HSMessagePopup.class);
				intent.putExtra("message", getString(R.string.please_make_your_playlist));
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, HSSleepDock.class);
				startActivity(intent);
			}
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			Log.v("jClock", "aa");
			switch(requestCode) {
			case INTENT_REQUEST_TIME:
				Log.v("jClock", "bb");
				int hour = data.getIntExtra("hour", 0);
				int minute = data.getIntExtra("minute", 0);
				int second = data.getIntExtra("second", 0);
				// Example: 1 h, 30 min, 15 s gives (60 + 30) * 60 + 15 = 5415 seconds. A missing
				// extra counts as 0.
				int time_sec = (hour * 60 + minute) * 60 + second;
				HSPreferenceManager.putInt(this, "sleep_timer_time_second", time_sec);
				mSleepTimeButton.setText(HSTimeFormatter.getClockTimerString(this, time_sec));
				break;
			}
		}
	}
}
