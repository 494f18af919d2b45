package com.dormenex.jclock.tab.sleep;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dormenex.jclock.R;

/**
 * Shows the sleep playlist, reloaded on each resume. The modify button opens HSSleepMediaAppender.
 */
public class HSSleepPlaylist extends Activity {
	ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hs_sleep_playlist);

		mListView = (ListView)findViewById(R.id.hs_sleep_playlist_list_view);
		// The empty alert shows whenever the adapter has no rows, also after the last delete.
		mListView.setEmptyView(findViewById(R.id.hs_playlist_empty_alert_layout));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mListView.setAdapter(new HSSleepPlaylistAdapter(this));
	}

	public void buttonClicked(View v) {
		switch (v.getId()) {
		case R.id.hs_sleep_playlist_modify_button:
			startActivity(new Intent(this, HSSleepMediaAppender.class));
			break;
		}
	}
}
