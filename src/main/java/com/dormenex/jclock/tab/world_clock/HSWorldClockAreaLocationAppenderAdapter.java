/*
 * Feeds a list of slash-separated ids into a list view, one text row per id. getView splits each
 * id on "/" every time a row is drawn. The caller picks which part is shown by calling
 * notifyDataSetChanged(int), which stores the mode and redraws all rows.
 */
package com.dormenex.jclock.tab.world_clock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormenex.jclock.R;

import java.util.ArrayList;

public class HSWorldClockAreaLocationAppenderAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	Context mContext;
	ArrayList<String> mList;
	/**
	 * Stays 0 until notifyDataSetChanged(int) sets it; getView compares it with the mode constants
	 * of HSWorldClockAreaLocationAppender.
	 */
	int mMode;

	public HSWorldClockAreaLocationAppenderAdapter(Context context, ArrayList<String> list) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mList = list;
	}

	/**
	 * Selects what each row shows: 0 the area, 1 the location, 2 the whole id, and tells the list
	 * that the rows changed.
	 */
	public void notifyDataSetChanged(int mode) {
		mMode = mode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked to index into it.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a cell is inflated only when there is none to reuse, and its TextView
		// is cached in the tag so later reuses skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hs_world_clock_area_location_appender_cell, null);

			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.hs_world_clock_area_location_appender_cell_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String id = mList.get(position);
		// For "Europe/Paris" the split gives ["Europe", "Paris"], so area is Europe and location
		// is Paris. An id with no slash, or with two such as "America/Argentina/Buenos_Aires",
		// leaves location empty.
		String[] cnc = id.split("/");
		String area = cnc[0];
		String location = "";
		if (cnc.length == 2) {
			location = cnc[1];
		}

		switch (mMode) {
		case HSWorldClockAreaLocationAppender.MODE_AREA:
			holder.text.setText(area);
			break;

		case HSWorldClockAreaLocationAppender.MODE_LOCATION:
			holder.text.setText(location);
			break;

		case HSWorldClockAreaLocationAppender.MODE_SEARCH:
			holder.text.setText(id);
			break;

		// An unrecognised mode sets no text, leaving whatever the view already held.
		default:
			break;
		}

		return convertView;
	}

	class ViewHolder {
		TextView text;
	}
}
