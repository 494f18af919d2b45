/*
 * Backs the audio picker's lists with rows from hs_external_media_cell, each showing a track's
 * title and album. It reads the list it was given by reference, so the activity's additions and
 * clears appear after notifyDataSetChanged. It also owns a footer view that the activity adds to
 * the ListView.
 */
package com.dormenex.jclock.inputor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSMedia;

import java.util.ArrayList;

public class HSExternalMediaInputorAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	ArrayList<HSMedia> mMediaArray;
	View mFooterView;
	
	public HSExternalMediaInputorAdapter(Context context, ArrayList<HSMedia> media_array) {
		this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mMediaArray = media_array;
		// Inflated with no parent so that the ListView can take it as a footer.
		this.mFooterView = mInflater.inflate(R.layout.hs_listview_footer, null);
	}
	
	public View getFooterView() {
		return mFooterView;
	}

	@Override
	public int getCount() {
		return mMediaArray.size();
	}

	@Override
	public HSMedia getItem(int position) {
		return mMediaArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Returns the backing list itself, so changes made through it change the rows shown.
	 */
	public ArrayList<HSMedia> getMediaArray() {
		return mMediaArray;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HSMedia media = getItem(position);
		// A recycled row carries in its tag the holder filled when it was inflated, so
		// findViewById runs once per row view.
		ViewHolder holder = new ViewHolder();
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.hs_external_media_cell, null);
			
			holder.title = (TextView) convertView.findViewById(R.id.hs_external_media_cell_title_textview);
			holder.album = (TextView) convertView.findViewById(R.id.hs_external_media_cell_album_textview);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each bind overwrites both the title and the album text.
		holder.title.setText(media.getTitle());
		holder.album.setText(media.getAlbum());
		return convertView;
	}
	
	class ViewHolder {
		TextView title;
		TextView album;
	}
}
