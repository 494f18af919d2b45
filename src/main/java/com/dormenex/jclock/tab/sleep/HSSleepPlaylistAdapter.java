/*
 * List adapter for the sleep playlist: one row per stored media, each with a title and a delete
 * button. The media list comes from HSSleepPlaylistManager when the adapter is built. A delete
 * button click removes that media by id, reloads the manager and asks the list to rebind its rows.
 */
package com.dormenex.jclock.tab.sleep;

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

public class HSSleepPlaylistAdapter extends BaseAdapter implements
		View.OnClickListener {
	private final LayoutInflater mInflater;
	ArrayList<HSMedia> mMediaList;
	HSSleepPlaylistManager mPlaylistManager;

	public HSSleepPlaylistAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mPlaylistManager = new HSSleepPlaylistManager(context);
		mMediaList = mPlaylistManager.getMediaArray();
	}

	@Override
	public int getCount() {
		// A null list reports a single row; otherwise one row per media.
		return mMediaList == null ? 1 : mMediaList.size();
	}

	/**
	 * The position itself serves as both the item and its id.
	 */
	public Integer getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is used only for a new row; a recycled row reuses the holder stored in
		// its tag.
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hs_sleep_playlist_cell,
					null);
			holder.text = (TextView) convertView
					.findViewById(R.id.hs_sleep_playlist_cell_textview);
			holder.button = (ImageButton) convertView
					.findViewById(R.id.hs_sleep_playlist_cell_delete_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mMediaList.size() == 0) {
			holder.text.setText("Empty");
			holder.button.setVisibility(View.INVISIBLE);
		} else {
			HSMedia media = mMediaList.get(position);
			holder.button.setVisibility(View.VISIBLE);
			holder.text.setText(media.getTitle());
			// The row position travels in the button's tag so onClick knows which media to delete.
			holder.button.setTag(position);
			holder.button.setOnClickListener(this);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		ImageButton button = (ImageButton) v;
		// The tag is the position bound in getView, so it refers to the list as it was when the
		// row was last bound.
		int position = (Integer) button.getTag();
		HSMedia media = mMediaList.get(position);
		// Every copy of the id is removed from storage, and the list is reloaded from it.
		// notifyDataSetChanged rebinds the rows so later buttons receive their shifted positions.
		mPlaylistManager.deleteMedia(media.getId());
		mPlaylistManager.reload();
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView text;
		ImageButton button;
	}
}
