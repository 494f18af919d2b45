/*
 * Lists a cycle's interval times, one row per time, and shows an arrow on the row of the current
 * interval. The dock calls setCurrentTimeIndex to move the arrow, which redraws the list.
 */
package com.dormenex.jclock.tab.cycle.dock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSCycle;
import com.dormenex.jclock.helper.HSTimeFormatter;

public class HSCycleDockAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	
	private int mCurrentTimeIndex;
	
	private HSCycle mCycle;
	Context mContext;
	
	public HSCycleDockAdapter(Context context, HSCycle cycle) {
        mInflater = LayoutInflater.from(context);
        mCycle = cycle;
        mContext = context;
	}
	
	public int getCount() {
		// One row per time stored in the cycle.
		return mCycle.getTimeCount();
	}

	public Long getItem(int position) {
		return mCycle.getTime(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void setCurrentTimeIndex (int position) {
    	mCurrentTimeIndex = position;
		// Forces the list to rebind so the arrow moves to the new row.
		this.notifyDataSetChanged();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
        // Every call inflates a new row and ignores the recycled view, so no row state carries
        // over between binds.
        convertView = mInflater.inflate(R.layout.hs_cycle_dock_cell, null);

        TextView time_textview = (TextView)convertView.findViewById(
        		R.id.hs_cycle_dock_cell_textview);
        long time = getItem (position);
        time_textview.setText (HSTimeFormatter.getTimerString (mContext, time));
        
        ImageView image_view = (ImageView)convertView.findViewById(
        		R.id.hs_cycle_dock_cell_arrow_iamge_view);
		// The modulo wraps an index that has grown past the list: with 3 times and index 4, the
		// arrow goes on row 1. getView runs only when getCount is positive, so the divisor is
		// never zero.
		if (position == mCurrentTimeIndex%getCount()) {
			image_view.setVisibility(View.VISIBLE);
		} else {
			image_view.setVisibility(View.INVISIBLE);
		}
        
		return convertView;
	}
	
	 class ViewHolder {
		
	 }
	
}
