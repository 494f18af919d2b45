/*
 * Supplies album title rows to the album ListView from the list passed in, reusing recycled row
 * views through a ViewHolder tag. It keeps that same ArrayList reference, so titles the activity
 * appends appear after notifyDataSetChanged. It also inflates one footer view, which the activity
 * attaches to the list and then shows or removes around page loads.
 */
package com.dormenex.jclock.tab.sleep.tab.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormenex.jclock.R;

import java.util.ArrayList;

public class HSSleepMediaAppenderAlbumAdapter extends BaseAdapter {
	
	Context mContext;
	
	ArrayList<String> mAlbumList;
	
	LayoutInflater mInflater;
	
	View mFooterView;
	
	public HSSleepMediaAppenderAlbumAdapter(Context context, ArrayList<String> album_list) {
		mContext = context;
		mAlbumList = album_list;
		
		mInflater = LayoutInflater.from(context);
		
		// Inflated once per adapter with no parent; the activity adds it to the ListView as the
		// footer.
		mFooterView = mInflater.inflate(R.layout.hs_listview_footer, null);
	}
	
	public View getFooterView() {
		return mFooterView;
	}

	@Override
	public int getCount() {
		// Counts titles only; the footer is added by the ListView and is not included here.
		return mAlbumList == null ? 0 : mAlbumList.size();
	}

	@Override
	public String getItem(int position) {
		return mAlbumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

    class ViewHolder {
    	TextView title;
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view; storing the holder in the tag
		// lets later reuse skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hs_sleep_media_appender_album_cell, null);
			
			holder = new ViewHolder();
			holder.title = (TextView)convertView.findViewById(R.id.hs_sleep_media_appender_album_textview);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		String album = this.getItem(position);
		holder.title.setText(album);
		
		return convertView;
	}

}
