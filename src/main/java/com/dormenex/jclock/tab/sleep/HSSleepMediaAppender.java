/*
 * Picker for adding media to the sleep playlist, with a song tab and an album tab, each hosting
 * its own activity. Each tab indicator is a TabIndicatorView holding a selected image, an
 * unselected image and a label. onTabChanged reads the tab tag as an index and switches every
 * indicator to the matching look.
 */
package com.dormenex.jclock.tab.sleep;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.manager.HSResourceManager;
import com.dormenex.jclock.tab.sleep.tab.album.HSSleepMediaAppenderAlbum;
import com.dormenex.jclock.tab.sleep.tab.song.HSSleepMediaAppenderSong;

public class HSSleepMediaAppender extends ActivityGroup implements
		TabHost.OnTabChangeListener {
	Typeface mTypeFace;
	TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hs_sleep_media_appender);
		mTypeFace = HSResourceManager.getTypeface(this, HSResourceManager.TYPE_FACE_COMFORTAA_BOLD);
		initTabs();
		// The listener is registered after the first tab is added, so the first tab is highlighted
		// by this explicit call.
		if (tabHost != null) {
			onTabChanged("0");
		}
	}

	private void initTabs() {
		tabHost = (TabHost) findViewById(R.id.hs_sleep_media_appender_tab_host);
		if (tabHost != null) {
			// Setup with the local activity manager is needed because the tab contents are given
			// as intents for activities.
			tabHost.setup(this.getLocalActivityManager());

			Intent song_tab_intent = new Intent(this,
					HSSleepMediaAppenderSong.class);
			TabIndicatorView song_tab = new TabIndicatorView(this, R.drawable.tab_songs_selected,
					R.drawable.tab_songs, getString(R.string.song));
			// The tags "0" and "1" equal the indicators' child positions, which onTabChanged
			// relies on when it parses the tag.
			tabHost.addTab(tabHost.newTabSpec("0").setIndicator(song_tab)
					.setContent(song_tab_intent));

			Intent Album_tab_intent = new Intent(this,
					HSSleepMediaAppenderAlbum.class);
			TabIndicatorView Album_tab = new TabIndicatorView(this, R.drawable.tab_albums_selected,
					R.drawable.tab_albums, getString(R.string.album));
			tabHost.addTab(tabHost.newTabSpec("1").setIndicator(Album_tab)
					.setContent(Album_tab_intent));

			tabHost.setOnTabChangedListener(this);
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		// A tag that isn't a number would throw NumberFormatException here.
		int id = Integer.parseInt(tabId);
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			// Every indicator must be a TabIndicatorView, or this cast fails.
			TabIndicatorView view = (TabIndicatorView) tabHost.getTabWidget().getChildAt(i);
			if (id == i) {
				view.selected();
			} else {
				view.deselected();
			}
		}
	}

	/**
	 * A new indicator starts with the unselected image shown and the selected one gone, until
	 * selected or deselected is called.
	 */
	private class TabIndicatorView extends LinearLayout {
		ImageView select_view;
		ImageView deselect_view;
		TextView tv;

		public TabIndicatorView(Context c, int select, int deselect, String label) {
			super(c);
			select_view = new ImageView(c);
			select_view.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			select_view.setImageResource(select);
			select_view.setVisibility(GONE);
			deselect_view = new ImageView(c);
			deselect_view.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			deselect_view.setImageResource(deselect);

			tv = new TextView(c);
			tv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			tv.setText(label);
			tv.setGravity(Gravity.CENTER);
			// mTypeFace belongs to the outer activity, so it must be loaded before initTabs builds
			// the indicators, as onCreate does.
			tv.setTypeface(mTypeFace);
			tv.setMaxLines(1);

			this.setGravity(Gravity.CENTER);
			this.setOrientation(LinearLayout.VERTICAL);

			this.addView(select_view);
			this.addView(deselect_view);
			this.addView(tv);
		}

		/**
		 * The selected look swaps which image is visible and sets a green label color.
		 */
		public void selected() {
			tv.setTextColor(Color.rgb(131, 190, 156));
			select_view.setVisibility(View.VISIBLE);
			deselect_view.setVisibility(View.GONE);
		}

		public void deselected() {
			tv.setTextColor(Color.WHITE);
			select_view.setVisibility(View.GONE);
			deselect_view.setVisibility(View.VISIBLE);
		}

	}
}
