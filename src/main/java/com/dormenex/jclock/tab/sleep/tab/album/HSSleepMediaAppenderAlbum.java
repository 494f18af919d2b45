/*
 * Lists the albums in the device's external audio store in pages of 20, loading the next page when
 * the list is scrolled to its end, and opens an album's track list when a row is tapped. Album
 * titles and ids are kept in two parallel lists filled in the same order. The adapter shows the
 * titles, while the ids map a tapped row back to its album. A footer row is shown while a page
 * loads and is removed once a page returns fewer rows than requested, and mListViewLock keeps
 * scroll events from starting a second load before the first has finished.
 */
package com.dormenex.jclock.tab.sleep.tab.album;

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

public class HSSleepMediaAppenderAlbum extends Activity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * Row offset of the next page; each query advances it by mLimitCount.
	 */
	int mOffsetCount = 0;
	int mLimitCount = 20;
	/**
	 * Becomes true once a short page shows the store has no more albums, which stops any further
	 * loads.
	 */
	boolean mComplete = false;
	boolean mListViewLock = false;
	
	HSSleepMediaAppenderAlbumAdapter mAdapter;
	ArrayList<String> mAlbumList;
	
	ArrayList<Integer> mIdList;
	
	ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mAlbumList = new ArrayList<String>();
		mIdList = new ArrayList<Integer>();
		
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	this.init();
    	
    	// Paging state is reset after init on every resume, so the list starts again from the
    	// first album. The empty list leaves the footer as the only row, so the first onScroll
    	// call loads the first page.
    	mOffsetCount = 0;
    	mAlbumList.clear();
    	mIdList.clear();
    	mComplete = false;
    	mAdapter.notifyDataSetChanged();
    }
    
    private void init() {
    	this.setContentView(R.layout.hs_sleep_media_appender_album);
    	
    	mAdapter = new HSSleepMediaAppenderAlbumAdapter(this, mAlbumList);
    	
    	mListView = (ListView)this.findViewById(R.id.hs_sleep_media_appender_album_list_view);
    	mListView.addFooterView(mAdapter.getFooterView());
    	mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
    }
    
    private void loadExternalMedias() {
    	mAdapter.getFooterView().setVisibility(View.VISIBLE);
    	mAdapter.notifyDataSetChanged();
    	
    	Runnable run = new Runnable() {
			@Override
			public void run() {
				
				// Paging is appended to the sort order: the first page asks for "_id ASC limit 20
				// offset 0" and the second for offset 20.
				String sortOrder = String.format("_id ASC limit %d offset %d", mLimitCount, mOffsetCount);
				
				mOffsetCount = mOffsetCount + mLimitCount;
				
				Cursor c = managedQuery(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
				if (c != null) {
					// If there are exactly 20 albums, the first page is full and mComplete stays
					// false; the next query returns 0 rows and then marks the list complete.
					if (c.getCount() < mLimitCount) {
						mComplete = true;
					}
					
					String [] cols = c.getColumnNames();
					for (String col : cols) {
						Log.v("jClock", col);
					}
					while (c.moveToNext()) {
						mAlbumList.add(c.getString(c.getColumnIndex(MediaStore.Audio.Albums.ALBUM)));
						mIdList.add(c.getInt(c.getColumnIndex(MediaStore.Audio.Albums._ID)));
					}
				}
				
				if (!mComplete) {
					// More pages remain, so the footer is only hidden and stays attached to show
					// again on the next load.
					mAdapter.getFooterView().setVisibility(View.GONE);
				} else {
					mListView.removeFooterView(mAdapter.getFooterView());
				}
				mAdapter.notifyDataSetChanged();
				// Releases the lock so the next scroll to the end can start another page.
				mListViewLock = false;
			}
    	};
    	
    	Handler handler = new Handler();
    	// The query runs one second later on the current thread's looper, not on a separate worker
    	// thread.
    	handler.postDelayed(run, 1000);
    }
    
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!mComplete) {
			int last = firstVisibleItem + visibleItemCount;
			// totalItemCount includes the footer, so an empty list still reports 1 and triggers a
			// load.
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
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		// the footer row has no album behind it
		if (position >= mIdList.size()) {
			return;
		}
		// Positions match indexes in mIdList because the list has no header rows.
		Integer id = mIdList.get(position);
		
		Intent i = new Intent(this, HSSleepMediaAppenderAlbumDetail.class);
		i.putExtra(HSSleepMediaAppenderAlbumDetail.EXTRA_ALBUM_ID, id);
		startActivity(i);
		
	}
}
