/*
 * Shows track rows, each with a title and an album, from the HSMedia list it shares with the
 * detail screen, and handles each row's plus button. Pressing the button marks the track selected,
 * adds its id to the sleep playlist through HSSleepPlaylistManager and hides the button. getView
 * hides the button again for any selected track, so that state survives scrolling and redraws. The
 * row's position reaches the click handler through the button's tag.
 */
package com.dormenex.jclock.tab.sleep.tab.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSMedia;
import com.dormenex.jclock.manager.HSSleepPlaylistManager;

import java.util.ArrayList;

public class HSSleepMediaAppenderAlbumDetailAdapter extends BaseAdapter implements View.OnClickListener {
	
	Context mContext;
	
	ArrayList<HSMedia> mMediaList;
	
	LayoutInflater mInflater;
	
	View mFooterView;
	
	public HSSleepMediaAppenderAlbumDetailAdapter(Context context, ArrayList<HSMedia> media_list) {
		mContext = context;
		mMediaList = media_list;
		
		mInflater = LayoutInflater.from(context);
		
		// A single footer view per adapter, which the detail screen attaches to its ListView.
		mFooterView = mInflater.inflate(R.layout.hs_listview_footer, null);
	}
	
	public View getFooterView() {
		return mFooterView;
	}

	@Override
	public int getCount() {
		return mMediaList == null ? 0 : mMediaList.size();
	}

	@Override
	public HSMedia getItem(int position) {
		return mMediaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

    class ViewHolder {
    	ImageButton button;
    	TextView title;
    	TextView album;
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hs_sleep_media_appender_song_cell, null);
			
			holder = new ViewHolder();
			holder.title = (TextView)convertView.findViewById(R.id.hs_sleep_media_appender_song_cell_title_textview);
			holder.album = (TextView)convertView.findViewById(R.id.hs_sleep_media_appender_song_cell_album_textview);
			holder.button = (ImageButton)convertView.findViewById(R.id.hs_sleep_media_appender_song_cell_plus_button);
			// The adapter itself listens to every row's button; the row is identified by the tag
			// that getView sets.
			holder.button.setOnClickListener(this);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// recycled rows must point at their current position
		holder.button.setTag(position);
		
		HSMedia media = this.getItem(position);
		holder.title.setText(media.getTitle());
		holder.album.setText(media.getAlbum());
		
		// Sets the button's visibility from the track's state each time, because a recycled view
		// may still show the previous track's state.
		if (media.isSelected()) {
			holder.button.setVisibility(View.INVISIBLE);
		} else {
			holder.button.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The tag holds the Integer position set in getView, used as the index into mMediaList.
		int position = (Integer)v.getTag();
		HSMedia media = mMediaList.get(position);
		// Marking the track selected makes getView keep its button hidden on later redraws.
		media.selected(true);
		
		// A new manager is created for each press to add this track's id to the playlist.
		HSSleepPlaylistManager manager = new HSSleepPlaylistManager(mContext);
		manager.addMedia(media.getId());
		
		// Hides the pressed button at once, without waiting for the list to be redrawn.
		v.setVisibility(View.INVISIBLE);
		
	}

}
