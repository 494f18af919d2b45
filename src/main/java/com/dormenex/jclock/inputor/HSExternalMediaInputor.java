/*
 * Lets the user pick one audio file from external storage, either from a paged list of all tracks
 * or from a search, and returns its title and URI string. Two adapters over two lists share one
 * ListView; mMode says which one is shown, and both onItemClick and onScroll read it. The full
 * list loads 20 rows per delayed query under a lock flag. A search queries the title, album and
 * artist columns with LIKE and merges the hits without duplicates. onResume empties the full list
 * so that scrolling refills it from the first page.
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
import android.widget.EditText;
import android.widget.ListView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSMedia;

import java.util.ArrayList;

public class HSExternalMediaInputor extends Activity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	public final static String EXTRA_MEDIA_NAME = "media_name";
	public final static String EXTRA_MEDIA_URI_STRING = "media_uri_string";
	
	HSExternalMediaInputorAdapter mAdapter;
	/**
	 * Made on the first non-empty search and reused after that, backed by mSearchArray.
	 */
	HSExternalMediaInputorAdapter mSearchAdapter;
	
	ListView mListView;
	
	ArrayList<HSMedia> mMediaArray;
	ArrayList<HSMedia> mSearchArray;
	/**
	 * Set while a page load or a search is pending; it blocks new page loads and makes onItemClick
	 * ignore taps.
	 */
	boolean mListViewLock = false;
	int mOffsetCount = 0;
	int mLimitCount = 20;
	boolean mComplete = false;
	
	static final int MODE_ALL = 0;
	static final int MODE_SEARCH = 1;
	/**
	 * MODE_ALL shows mAdapter and allows paging; MODE_SEARCH shows mSearchAdapter and stops
	 * paging.
	 */
	int mMode;
	String mSearchWord;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.hs_external_media_inputor);

		mMediaArray = new ArrayList<HSMedia>();
		mAdapter = new HSExternalMediaInputorAdapter(HSExternalMediaInputor.this, mMediaArray);
		
		mMode = MODE_ALL;
		mListView = (ListView)findViewById(R.id.hs_external_media_inputor_listview);
		// The footer makes the empty list report one row, so the first onScroll starts loading.
		mListView.addFooterView(mAdapter.getFooterView());
		mListView.setOnItemClickListener(HSExternalMediaInputor.this);
		mListView.setOnScrollListener(HSExternalMediaInputor.this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The list restarts from the first page each time the activity comes to the foreground, so
		// scrolling reloads it from offset 0. A list loaded to its end lost its footer: it goes back,
		// hidden until a load shows it, so that the emptied list still counts a row to scroll to.
		mOffsetCount = 0;
		mMediaArray.clear();
		if(mComplete) {
			mAdapter.getFooterView().setVisibility(View.GONE);
			mListView.addFooterView(mAdapter.getFooterView());
		}
		mComplete = false;
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Handles the search and cancel buttons, told apart by view id.
	 */
	public void buttonClicked(View v) {
		int id = v.getId();
		EditText edit = (EditText) findViewById(R.id.hs_external_media_inputor_edit_text);
		
		switch (id) {
			case R.id.hs_external_media_inputor_search_button:
				// Concatenating with an empty string turns the Editable into a String.
				String word = "" + edit.getText();
				search(word);
				break;
				
			case R.id.hs_external_media_inputor_cancel_button:
				// Cancel clears the field and runs an empty search, which returns to the full
				// list.
				edit.setText("");
				search("");
				break;
		}
	}
	
	
	/* private methods */
	/* search */
	private void search(String word) {
		// Kept lowercased in a field because the posted runnable reads it later.
		mSearchWord = word.toLowerCase();
		
		// An empty word switches back to the full list, whose rows and paging state are left as
		// they were.
		if(word.length() == 0) {
			mMode = MODE_ALL;
			mListView.setAdapter(mAdapter);
		} else {
			mMode = MODE_SEARCH;
			
			if(mSearchArray == null) {
				mSearchArray = new ArrayList<HSMedia>();
			}
			// Each search starts from an empty result list.
			mSearchArray.clear();
			
			if(mSearchAdapter == null) {
				mSearchAdapter = new HSExternalMediaInputorAdapter(HSExternalMediaInputor.this, mSearchArray);
				// The search footer joins the ListView only once, when the search adapter is first
				// made.
				mListView.addFooterView(mSearchAdapter.getFooterView());
			}
			
			mListView.setAdapter(mSearchAdapter);
			
			mSearchAdapter.getFooterView().setVisibility(View.VISIBLE);
			mSearchAdapter.notifyDataSetChanged();
			
			// Locked before the runnable is posted, so a tap while the search runs is ignored.
			mListViewLock = true;
			Runnable run = new Runnable() {
				@Override
				public void run() {
					String[] selection_array = new String[] {
							MediaStore.Audio.AudioColumns.TITLE,
							MediaStore.Audio.AudioColumns.ALBUM,
							MediaStore.Audio.AudioColumns.ARTIST,
					};
					
					// Three queries run in turn, one per column, and their hits merge into
					// mSearchArray.
					for(int i = 0; i < selection_array.length; i++) {
						String selection = selection_array[i] + " like ?";
						searchMedia(selection, mSearchWord);
					}
					
					mSearchAdapter.getFooterView().setVisibility(View.GONE);
					mSearchAdapter.notifyDataSetChanged();
					mListViewLock = false;
				}
			};
			
			Handler handler = new Handler();
			// post with no delay runs the queries on the UI looper after the current message has
			// finished.
			handler.post(run);
		}
	}
	/**
	 * Appends each audio row whose given column contains word anywhere, since the LIKE pattern is
	 * %word%; e.g. word "rain" matches the title "brain dance".
	 */
	private void searchMedia(String selection, String word) {
		// Any exception from the query or from building an HSMedia is swallowed, and that column
		// keeps only the rows added before it.
		try {
			Cursor c = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					null, selection, new String[] { "%" + word + "%" }, null);

			if (c != null) {
				while (c.moveToNext()) {
					HSMedia media = new HSMedia(c);
					// A track whose title and artist both contain the word turns up in two queries
					// but is kept once; the check scans every result so far.
					if (mSearchArray.size() > 0) {
						// add only if no entry with the same id is already listed
						boolean exists = false;
						int size = mSearchArray.size();
						for (int i = 0; i < size; i++) {
							if (mSearchArray.get(i).getId() == media.getId()) {
								exists = true;
								break;
							}
						}
						if (!exists) {
							mSearchArray.add(media);
						}
					} else {
						mSearchArray.add(media);
					}
				}
			}
		} catch (Exception e) { }
	}
	
	/* load */
	private void loadExternalMedias() {
		mAdapter.getFooterView().setVisibility(View.VISIBLE);
		mAdapter.notifyDataSetChanged();
		
		Runnable run = new Runnable() {
			@Override
			public void run() {
				// Pages by _id with SQL limit and offset in the sort clause, e.g. offset 20 reads
				// rows 21 to 40.
				String sort = String.format("_id ASC limit %d offset %d", mLimitCount, mOffsetCount);
				
				mOffsetCount += mLimitCount;
				
				Cursor c = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, sort);
				if(c != null) {
					// Fewer rows than the limit mark the last page; with exactly 40 tracks the
					// third page comes back empty and ends paging.
					if(c.getCount() < mLimitCount) {
						mComplete = true;
					}
					
					while(c.moveToNext()) {
						HSMedia media = new HSMedia(c);
						mMediaArray.add(media);
					}
				}
				// While more pages may follow the footer is only hidden; at the end it is removed,
				// and onResume adds it back.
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
		// The query runs a second later on the looper of the calling UI thread.
		handler.postDelayed(run, 1000);
	}
	
	/* Interface implements */
	@Override
	public void onItemClick(AdapterView<?> _AdapterView, View _View, int _position, long _id) {
		if(!mListViewLock) {
			HSMedia media = null;
			// The mode decides which list the tapped position indexes.
			switch (mMode) {
				case MODE_ALL:
					media = mMediaArray.get(_position);
					break;
				case MODE_SEARCH:
					media = mSearchArray.get(_position);
					break;
				default:
					break;
			}
			if(media != null) {
				Intent i = getIntent();
				i.putExtra(EXTRA_MEDIA_NAME, media.getTitle());
				i.putExtra(EXTRA_MEDIA_URI_STRING, media.getUriString());
				setResult(RESULT_OK, i);
				finish();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Search results are not paged, so only the full list loads more on scroll.
		if(!mComplete && mMode == MODE_ALL) {
			int count = firstVisibleItem+visibleItemCount;
			if (count >= totalItemCount) {
				// A total of zero means neither rows nor footer, and the lock stops a second load
				// while one is pending.
				if(totalItemCount != 0 && !mListViewLock) {
					mListViewLock = true;
					loadExternalMedias();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { }
}
