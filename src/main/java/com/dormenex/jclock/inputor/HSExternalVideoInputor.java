/*
 * Lets the user pick one video from external storage and returns its title and URI string to the
 * caller. Videos are read into a list shared with the adapter, 20 rows per query. Each query
 * starts when scrolling reaches the last row, footer included, and runs a second later on the UI
 * thread. A lock flag keeps one load pending at a time, and onResume empties the list so paging
 * starts over.
 */
package com.dormenex.jclock.inputor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSMedia;

import java.util.ArrayList;

public class HSExternalVideoInputor extends Activity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	public final static String EXTRA_MEDIA_NAME = "media_name";
	public final static String EXTRA_MEDIA_URI_STRING = "media_uri_string";
	
	ArrayList<HSMedia> mMediaArray;
	HSExternalVideoInputorAdapter mAdapter;
	ListView mListView;
	
	/**
	 * Set when a page comes back short; it stops scroll loads until onResume clears it.
	 */
	boolean mComplete = false;
	int mOffsetCount = 0;
	int mLimitCount = 20;
	/**
	 * Held from the scroll that starts a load until the delayed runnable ends.
	 */
	boolean mListViewLock = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMediaArray = new ArrayList<HSMedia>();
		
		setContentView(R.layout.hs_external_video_inputor);
		mListView = (ListView) findViewById(R.id.hs_external_video_inputor_listview);

		mAdapter = new HSExternalVideoInputorAdapter(this, mMediaArray);
		// Added before setAdapter; as the only row of the empty list it gives onScroll a total of
		// 1, which starts the first load.
		mListView.addFooterView(mAdapter.getFooterView());
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Paging restarts from offset 0 whenever the activity resumes. A list loaded to its end lost
		// its footer, which goes back so that the emptied list still counts a row to scroll to.
		mOffsetCount = 0;
		mMediaArray.clear();
		if(mComplete)
			mListView.addFooterView(mAdapter.getFooterView());
		mComplete = false;
		mAdapter.notifyDataSetChanged();
	}

	private void loadExternalMedias() {
		// The footer shows during the one-second wait before the query.
		mAdapter.getFooterView().setVisibility(View.VISIBLE);
		mAdapter.notifyDataSetChanged();
		
		Runnable run = new Runnable() {
			@Override
			public void run() {
				// Limit and offset ride in the sort clause: with the offset at 40 the query
				// returns rows 41 to 60 ordered by _id.
				String sort = String.format("_id ASC limit %d offset %d", mLimitCount, mOffsetCount);
				
				// Advanced before the query, so the next load asks for the next page even if this
				// one returns null.
				mOffsetCount += mLimitCount;
				
				Cursor c = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, sort);
				if(c != null) {
					// A page of 7 rows, fewer than 20, is the last; a total that is a multiple of
					// 20 ends on an empty page.
					if(c.getCount() < mLimitCount) {
						mComplete = true;
					}
					
					while(c.moveToNext()) {
						HSMedia media = new HSMedia(c);
						mMediaArray.add(media);
					}
				}
				// Hidden while pages may remain, removed at the end so that no empty loading row
				// stays below the list.
				if(!mComplete) {
					mAdapter.getFooterView().setVisibility(View.GONE);
				} else {
					mListView.removeFooterView(mAdapter.getFooterView());
				}
				mAdapter.notifyDataSetChanged();
				mListViewLock = false;
			}
		};
		
		Handler handler = new Handler();
		// Handler() binds to the calling thread's looper, here the UI thread, so the query and
		// list changes run there.
		handler.postDelayed(run, 1000);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(!mComplete) {
			int count = firstVisibleItem+visibleItemCount;
			if (count >= totalItemCount) {
				// A total of zero means neither rows nor footer, so nothing is loaded.
				if(totalItemCount != 0 && !mListViewLock) {
					mListViewLock = true;
					loadExternalMedias();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the footer row has no video behind it
		if(position >= mMediaArray.size()) {
			return;
		}
		HSMedia media = mMediaArray.get(position);
		if(media != null) {
			Intent i = getIntent();
			i.putExtra(EXTRA_MEDIA_NAME, media.getTitle());
			i.putExtra(EXTRA_MEDIA_URI_STRING, media.getUriString());
			setResult(RESULT_OK, i);
			finish();
		}
	}
}
