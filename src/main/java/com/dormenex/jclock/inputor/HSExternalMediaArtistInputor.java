/*
 * Lets the user pick one artist or album name from the device's external audio library and returns
 * it to the caller. The mode extra of the starting intent chooses artist or album rows. Names are
 * read 20 at a time into a list that the adapter shares. Each page load starts when scrolling
 * reaches the last row, footer included, and a lock flag keeps only one load pending. Tapping a
 * name puts it in the artist extra of the starting intent and finishes with RESULT_OK.
 */
package com.dormenex.jclock.inputor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dormenex.jclock.R;

import java.util.ArrayList;

public class HSExternalMediaArtistInputor extends Activity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	public final static String EXTRA_ARTIST = "artist";
	public final static String EXTRA_MODE = "mode";
	
	public final static int MODE_ARTIST = 0;
	public final static int MODE_ALBUM = 1;
	/**
	 * Set from the mode extra; any value other than MODE_ARTIST is read as album mode.
	 */
	int mMode = 0;
	
	HSExternalMediaArtistInputorAdapter mAdapter;
	ArrayList<String> mArtistList;
	ListView mListView;
	
	/**
	 * The row where the next page starts; it grows by mLimitCount on each load, e.g. 0, 20, 40.
	 */
	int mOffsetCount = 0;
	int mLimitCount = 20;
	/**
	 * Becomes true once a page returns fewer than mLimitCount rows, and then onScroll starts no
	 * more loads.
	 */
	boolean mComplete = false;
	/**
	 * Held from the scroll that starts a load until its posted runnable ends, so scroll callbacks
	 * in between start no second load.
	 */
	boolean mListViewLock = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hs_external_audio_artist_inputor);
		
		Intent i = getIntent();
		if(i.hasExtra(EXTRA_MODE)) {
			mMode = i.getIntExtra(EXTRA_MODE, 0);
		} else {
			finish();
		}
		
		mArtistList = new ArrayList<String>();
		
		mListView = (ListView) findViewById(R.id.hs_external_media_artist_inputor_listview);
		mAdapter = new HSExternalMediaArtistInputorAdapter(getApplicationContext(), mArtistList);

		// Added before setAdapter, the footer makes the empty list count one row, so the first
		// onScroll sees a total of 1 and starts the first page.
		mListView.addFooterView(mAdapter.getFooterView());
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
	}
	
	private void loadExternalMedias() {
		// The footer shows at once, while the query itself waits a second in the posted runnable.
		mAdapter.getFooterView().setVisibility(View.VISIBLE);
		mAdapter.notifyDataSetChanged();
		
		Runnable run = new Runnable() {
			@Override
			public void run() {
				String sort;
				Cursor c = null;
				if(mMode == MODE_ARTIST) {
					// The page is cut by putting SQL limit and offset in the sort order, e.g.
					// offset 40 returns rows 41 to 60 by _id.
					sort = String.format("_id ASC limit %d offset %d", mLimitCount, mOffsetCount);
					c = managedQuery(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, null, null, null, sort);
				} else {
					sort = String.format("_id ASC limit %d offset %d", mLimitCount, mOffsetCount);
					c = managedQuery(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, null, null, sort);
				}
				
				// Advanced before the result is read, so the next load asks for the next page even
				// if this one returns null.
				mOffsetCount += mLimitCount;
				
				if(c != null) {
					// A short page marks the end: 20 artists in all give a full first page, then
					// an empty second one that sets mComplete.
					if(c.getCount() < mLimitCount) {
						mComplete = true;
					}
					
					// Logs each column name of the result under the tag jClock.
					String[] cols = c.getColumnNames();
					for(String col : cols) {
						Log.v("jClock", col);
					}
					
					while(c.moveToNext()) {
						if(mMode == MODE_ARTIST) {
							String name = c.getString(c.getColumnIndex(MediaStore.Audio.Artists.ARTIST));
							mArtistList.add(name);
						} else {
							String name = c.getString(c.getColumnIndex(MediaStore.Audio.Albums.ALBUM));
							mArtistList.add(name);
						}
					}
				}
				// While more pages may follow, the footer is only hidden so the next load can show
				// it again; at the end it leaves the list.
				if(!mComplete) {
					mAdapter.getFooterView().setVisibility(View.GONE);
				} else {
					mListView.removeFooterView(mAdapter.getFooterView());
				}
				mAdapter.notifyDataSetChanged();
				// Releasing the lock only here lets the next scroll to the bottom start the
				// following page.
				mListViewLock = false;
			}
		};
		
		// Handler() binds to the calling thread's looper, so the delayed query and list changes
		// run on the UI thread that called onScroll.
		Handler handler = new Handler();
		handler.postDelayed(run, 1000);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(!mComplete) {
			int count = firstVisibleItem+visibleItemCount;
			// The last visible position reaches the end, footer counted: first 5 plus 15 visible
			// equals a total of 20, 19 names and the footer, and starts a load.
			if (count >= totalItemCount) {
				// An empty list with no footer reports zero and starts nothing.
				if(totalItemCount != 0 && !mListViewLock) {
					mListViewLock = true;
					loadExternalMedias();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past the list size, such as the footer row, are ignored.
		if(mArtistList != null && mArtistList.size() > position) {
			String artist = mArtistList.get(position);
			// The name goes back on the starting intent under EXTRA_ARTIST, whether it is an
			// artist or an album.
			Intent i = getIntent();
			i.putExtra(EXTRA_ARTIST, artist);
			setResult(RESULT_OK, i);
			finish();
		}
	}
}
