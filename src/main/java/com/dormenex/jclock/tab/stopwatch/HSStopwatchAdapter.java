/*
 * Holds lap times in milliseconds for the stopwatch list, shown as "lap N" with an mm:ss.t time.
 * For storage the table turns into a "/"-separated string and is rebuilt from one. Turning it into
 * a string also empties it, so the owner must load the string again to show the laps.
 */
package com.dormenex.jclock.tab.stopwatch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormenex.jclock.R;

import java.util.ArrayList;

/**
 * stopwatch List Adapter(Lap, Time)
 */
public class HSStopwatchAdapter extends BaseAdapter {

	/**
	 * Separator of the persisted lap string.
	 */
	private final String TIME_TABLE_TOKEN = "/";
	private final LayoutInflater mInflater;
	private ArrayList<Long> mTimeTable;

	public HSStopwatchAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mTimeTable = new ArrayList<Long>();
	}

	@Override
	public int getCount() {
		return mTimeTable.size();
	}

	@Override
	public Long getItem(int position) {
		return mTimeTable.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids.
		return position;
	}

	public void addTimeTable(long time) {
		mTimeTable.add(time);
		notifyDataSetChanged();
	}
	
	public void resetTimeTable(){
	    while(mTimeTable.size()>0){
	        mTimeTable.remove(0);
	    }
	    
        notifyDataSetChanged();
	}
	
	public String getTimeString() {
	    String time = "";
	    // Drains the list while building, e.g. [1500, 3200] gives "1500/3200/" and leaves the
	    // table empty; it does not notify the list view.
	    while (mTimeTable.size()>0) {
	        time += mTimeTable.get(0) + TIME_TABLE_TOKEN;
            mTimeTable.remove(0);
        }
		return time;
	}
	
	public void setTimeString(String time_string) {
	    resetTimeTable();
	    // The trailing separator yields no extra piece, and an empty string yields one empty
	    // piece, which the catch skips as it does any unparsable piece.
	    String[] time_array = time_string.split(TIME_TABLE_TOKEN);
	    for(int i=0; i<time_array.length; i++){
	        try {
	            mTimeTable.add(Long.parseLong(time_array[i]));
	        } catch (Exception e) {}
	    }
        notifyDataSetChanged();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.hs_stopwatch_cell, null);
			holder.time_textview = (TextView) convertView.findViewById(R.id.hs_stopwatch_cell_time_time_textview);
			holder.lap_textview = (TextView) convertView.findViewById(R.id.hs_stopwatch_cell_lap_count_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Laps are numbered from 1.
		holder.lap_textview.setText("lap " + (position + 1));
		long time = mTimeTable.get(position);
		// Example: 65430 ms gives 1 min, 5 s and 430 ms, so 4 tenths, shown as "01:05.4".
		long minutes = time / 1000 / 60;
		long seconds = time / 1000;
		seconds = seconds % 60;
		long tenths_of_second = time % 1000;
		// 1000 / 10 is 100, turning the millisecond remainder into tenths.
		tenths_of_second /= 1000 / 10;
		String time_text = String.format("%02d:%02d.%01d", minutes, seconds, tenths_of_second);
		holder.time_textview.setText(time_text);

		return convertView;
	}

	class ViewHolder {
		TextView time_textview;
		TextView lap_textview;
	}
}
