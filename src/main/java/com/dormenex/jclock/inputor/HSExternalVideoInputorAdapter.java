/*
 * Shows each video in the picker as a row from hs_external_video_cell with its title, read from
 * the list the activity passes in by reference. It also owns the loading footer view that the
 * activity adds to and removes from its ListView.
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

public class HSExternalVideoInputorAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<HSMedia> mMediaList;
	LayoutInflater mInflater;
	View mFooterView;
	
	public HSExternalVideoInputorAdapter(Context context, ArrayList<HSMedia> media) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mFooterView = mInflater.inflate(R.layout.hs_listview_footer, null);
		mMediaList = media;
	}
	
	public View getFooterView() {
		return mFooterView;
	}
	
	@Override
	public int getCount() {
		return (mMediaList == null)? 0 : mMediaList.size();
	}

	/**
	 * Together with getItemId this returns no real data, null and 0; the activity looks videos up
	 * in its own list by position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so each bind also
		// looks up the title view again.
		View view = mInflater.inflate(R.layout.hs_external_video_cell, null);
		
		HSMedia media = mMediaList.get(position);
		TextView title = (TextView) view.findViewById(R.id.hs_external_video_cell_title_textview);
		title.setText(media.getTitle());
		
		return view;
	}
}
