/*
 * Shows the songs in the device's external audio media store in pages of 20 and lets the user
 * filter them by a search word. Each resume rebuilds the layout and a fresh adapter over the same
 * mMediaList, then empties that list. Reaching the bottom of the list calls loadExternalMedias,
 * which posts a delayed query for the next page and appends its rows to the list. mListViewLock
 * keeps loads from overlapping, and mComplete stops paging once a page comes back short. A search
 * swaps the adapter onto mSearchList, built from three LIKE queries and merged by id; an empty
 * word swaps the paged list back.
 */
package com.dormenex.jclock.tab.sleep.tab.song;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSMedia;

import java.util.ArrayList;

public class HSSleepMediaAppenderSong extends Activity implements AbsListView.OnScrollListener{
    
    /**
     * Shares mMediaList by reference, so rows appended here appear after notifyDataSetChanged.
     */
    HSSleepMediaAppenderSongAdapter mAdapter;
    ListView mListView;
    ArrayList<HSMedia> mMediaList;
    
    ArrayList<HSMedia> mSearchList;
    String mSearchWord;
    
    /**
     * Row offset of the next page; it is advanced before each query runs.
     */
    int mOffsetCount = 0;
    int mLimitCount = 20;
    boolean mComplete = false;
    boolean mListViewLock = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mMediaList = new ArrayList<HSMedia>();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // init runs on every resume, so the layout, adapter and footer are recreated each time the
        // activity returns.
        init();
        
        // Paging restarts from row 0. The footer counts as an item, so totalItemCount stays
        // non-zero on an empty list and onScroll can request the first page.
        mOffsetCount = 0;
        mMediaList.clear();
        mComplete = false;
        mAdapter.notifyDataSetChanged();
    }
    
    private void init() {
        setContentView(R.layout.hs_sleep_media_appender_song);
        
        mAdapter = new HSSleepMediaAppenderSongAdapter(this, mMediaList);
        mListView = (ListView) findViewById(R.id.hs_sleep_media_appender_song_list_view);
        mListView.addFooterView(mAdapter.getFooterView());
        mListView.setAdapter(mAdapter);
        
        mListView.setOnScrollListener(this);
    }
    
    private void loadExternalMedias() {
        // Shows the footer as a loading row until the posted query finishes.
        mAdapter.getFooterView().setVisibility(View.VISIBLE);
        mAdapter.notifyDataSetChanged();
        
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // The LIMIT/OFFSET clause rides on the sort order, e.g. offset 0 gives "_id ASC
                // limit 20 offset 0", and the offset then becomes 20.
                String sort = String.format("_id ASC limit %d offset %d", mLimitCount, mOffsetCount);
                mOffsetCount += mLimitCount;
                
                Cursor c = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, sort);
                
                if (c!= null) {
                    // A page shorter than the limit means the store is exhausted; if exactly 20
                    // rows were left, the next call returns 0 rows and sets the flag then.
                    if(c.getCount() < mLimitCount){
                        mComplete = true;
                    }
                    while (c.moveToNext()) {
                        HSMedia media = new HSMedia(c);
                        
                        mMediaList.add(media);
                    }
                }
                
                // The footer is only hidden while more pages may follow; once complete it is
                // removed, so the list end no longer shows a loading row.
                if (!mComplete) {
                    mAdapter.getFooterView().setVisibility(View.GONE);
                }else {
                    mListView.removeFooterView(mAdapter.getFooterView());
                }
                mAdapter.notifyDataSetChanged();
                // Releasing the lock lets the next scroll to the bottom request another page.
                mListViewLock = false;
            }
        };
        // The Handler binds to the calling UI thread, so the query and the list updates run on it
        // one second later.
        Handler h = new Handler();
        h.postDelayed(run, 1000);
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!mComplete) {
            int count = firstVisibleItem + visibleItemCount;
            // Fires when the last visible position reaches the item count (footer included), and
            // only when no load is pending.
            if (count >= totalItemCount && totalItemCount != 0) {
                if (!mListViewLock) {
                    mListViewLock = true;
                    loadExternalMedias();
                }
            }
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
    }
    
    
    public void buttonClicked(View view){
        int id = view.getId();
        EditText edit = (EditText) findViewById(R.id.hs_sleep_media_appender_song_edit_text);
        
        switch (id) {
        case R.id.hs_sleep_media_appender_song_search_button:
            // Concatenating with "" turns the Editable into a String.
            String word = edit.getText() + "";
            search(word);
            break;
            
        case R.id.hs_sleep_media_appender_song_cancel_button:
            edit.setText("");
            search("");
            break;

        default:
            break;
        }
    }
    
    private void search(String word){
        mSearchWord = word.toLowerCase();
        
        // An empty word restores the full paged list, with the adapter set again on the list view.
        if(word.length()==0){
            mAdapter.setList(mMediaList);
            mListView.setAdapter(mAdapter);
            
        }else{
            if(mSearchList==null){
                mSearchList = new ArrayList<HSMedia>();
            }
            mSearchList.clear();
            
            // Held while the search runs so a scroll event cannot start a page load meanwhile.
            mListViewLock = true;
            
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    String[] selection_array = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST};
                    // One query per column, each merged into mSearchList, so a song matching both
                    // title and artist is still listed once.
                    for(int i=0; i<selection_array.length; i++){
                        String selection = selection_array[i] + " like ?";
                        searchMedia(selection, mSearchWord);
                    }
                    mAdapter.setList(mSearchList);
                    mListViewLock = false;
                }
            };
            Handler h = new Handler();
            h.post(run);
        }
    }
    
    private void searchMedia(String selection, String word){
        // The search word is bound as an argument instead of being spliced into the SQL
        String[] selectionArgs = {"%" + word + "%"};
        Cursor c = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, null);
        if (c!= null) {
            while (c.moveToNext()) {
                HSMedia media = new HSMedia(c);
                
                // Linear scan by id; a row already found through another column is skipped.
                if(mSearchList.size()>0){
                    // Add only if no entry with the same id is already in the list
                    boolean exists = false;
                    int size = mSearchList.size();
                    for(int i=0; i<size; i++){
                        if(mSearchList.get(i).getId() == media.getId()){
                            exists = true;
                            break;
                        }
                    }
                    if(!exists){
                        mSearchList.add(media);
                    }
                }else{
                    mSearchList.add(media);
                }
            }
        }
    }
}
