/*
 * Shows the picker's names as single-line white text rows and holds the loading footer view that
 * the activity adds to its ListView. The list is the activity's own, held by reference, so names
 * it appends appear after notifyDataSetChanged.
 */
package com.dormenex.jclock.inputor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.manager.HSDip;
import com.dormenex.jclock.manager.HSResourceManager;

import java.util.ArrayList;

public class HSExternalMediaArtistInputorAdapter extends BaseAdapter {
	ArrayList<String> mList;
	
	Context mContext;
	LayoutInflater mInflater;
	
	View mFooterView;
	Typeface mTypeface;
	
	public HSExternalMediaArtistInputorAdapter(Context context, ArrayList<String> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// Inflated with no parent, so the activity can add and remove it as a ListView footer.
		mFooterView = mInflater.inflate(R.layout.hs_listview_footer, null);
		
		mTypeface = HSResourceManager.getTypeface(mContext, HSResourceManager.TYPE_FACE_COMFORTAA);
		
		mList = list;
	}
	
	public View getFooterView() {
		return mFooterView;
	}
	
	@Override
	public int getCount() {
		return (mList == null)? 0 : mList.size();
	}

	/**
	 * Together with getItemId this returns no real data, null and 0; the activity reads picks from
	 * its own list by position.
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
		ViewHolder holder = null;
		// A row is built in code the first time: a padded LinearLayout with one TextView, which
		// the ViewHolder tag keeps for when ListView recycles the row.
		if(convertView == null) {
			LinearLayout layout = new LinearLayout(mContext);
			// The same padding on all four sides comes from HSDip.getPx with 10.
			int padding = HSDip.getPx(mContext, 10);
			layout.setPadding(padding, padding, padding, padding);
			
			holder = new ViewHolder();
			holder.text = new TextView(mContext);
			holder.text.setSingleLine();
			holder.text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder.text.setTypeface(mTypeface);
			holder.text.setTextColor(Color.WHITE);
			// setTextSize with a bare number uses scaled pixels, so 15 follows the user's font
			// scale.
			holder.text.setTextSize(15);
			layout.addView(holder.text);
			
			convertView = layout;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// On a recycled row only the text changes.
		String artist = mList.get(position);
		holder.text.setText(artist);
		
		return convertView;
	}

	class ViewHolder {
		TextView text;
	}
}
