/*
 * Lists the tracks of one album, whose id comes from the starting intent, from the external audio
 * store. Tracks load in pages of 20 whenever the list is scrolled to its end. Each row becomes an
 * HSMedia built from the cursor's current row and is appended to the list shared with the adapter,
 * which lets the user add tracks to the sleep playlist. The footer, mComplete and mListViewLock
 * control loading and the end of paging.
 */
package com.dormenex.jclock.tab.sleep.tab.album;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSMedia;

import java.util.ArrayList;

public class HSSleepMediaAppenderAlbumDetail extends Activity implements AbsListView.OnScrollListener {
	
	/**
	 * Intent extra key for the int album id; if it is absent, the screen finishes in onCreate.
	 */
	public final static String EXTRA_ALBUM_ID = "album_id";

	int mOffsetCount = 0;
	int mLimitCount = 20;
	boolean mComplete = false;
	boolean mListViewLock = false;

	HSSleepMediaAppenderAlbumDetailAdapter mAdapter;
	ArrayList<HSMedia> mMediaList;
	
	int mAlbumId;
	
	ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mMediaList = new ArrayList<HSMedia>();
		
		Intent i = this.getIntent();
		if (i.hasExtra(EXTRA_ALBUM_ID)) {
			mAlbumId = i.getIntExtra(EXTRA_ALBUM_ID, 0);
		} else {
			this.finish();
		}
		
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	this.init();
    	
    	// Reset after init so that each resume reloads the tracks from the first page.
    	mOffsetCount = 0;
    	mMediaList.clear();
    	mComplete = false;
    	mAdapter.notifyDataSetChanged();
    }
    
    private void init() {
    	this.setContentView(R.layout.hs_sleep_media_appender_album_detail);
    	
    	mAdapter = new HSSleepMediaAppenderAlbumDetailAdapter(this, mMediaList);
    	
    	mListView = (ListView)this.findViewById(R.id.hs_sleep_media_appender_album_detail_list_view);
    	mListView.addFooterView(mAdapter.getFooterView());
    	mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(this);
    }
    
    private void loadExternalMedias() {
    	mAdapter.getFooterView().setVisibility(View.VISIBLE);
    	mAdapter.notifyDataSetChanged();
    	
    	Runnable run = new Runnable() {
			@Override
			public void run() {
				
				// Paging uses the same offset scheme as the album list: offset 0, then 20, then
				// 40.
				String sortOrder = String.format("_id ASC limit %d offset %d", mLimitCount, mOffsetCount);
				
				mOffsetCount = mOffsetCount + mLimitCount;
				
				// Only tracks whose album id matches are returned, with the id bound as a string
				// argument; album 7 gives the selection "album_id=?" with the argument "7".
				Cursor c = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, 
						MediaStore.Audio.Media.ALBUM_ID + "=?", new String[]{String.valueOf(mAlbumId)}, sortOrder);
				
				if (c != null) {
					// A page shorter than 20 means the album has no more tracks, so paging stops.
					if (c.getCount() < mLimitCount) {
						mComplete = true;
					}
					
					while (c.moveToNext()) {
						HSMedia media = new HSMedia(c);
						mMediaList.add(media);
					}
				}
				
				if (!mComplete) {
					mAdapter.getFooterView().setVisibility(View.GONE);
				} else {
					mListView.removeFooterView(mAdapter.getFooterView());
				}
				mAdapter.notifyDataSetChanged();
				// Releases the lock so the next scroll to the end can load another page.
				mListViewLock = false;
			}
    	};
    	
    	Handler handler = new Handler();
    	handler.postDelayed(run, 1000);
    }
    
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!mComplete) {
			int last = firstVisibleItem + visibleItemCount;
			// The footer counts toward totalItemCount, so an empty list reports 1 and the first
			// page loads.
			if (last >= totalItemCount && totalItemCount != 0) {
				if (mListViewLock == false) {
					mListViewLock = true;
					loadExternalMedias();
				}
			}
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// do nothing
	}
	
	public void buttonClicked(View view) {
	}
}
