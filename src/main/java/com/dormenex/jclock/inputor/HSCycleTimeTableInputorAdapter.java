/*
 * Shows each time of an HSCycle as a row with formatted text and a delete button. Rows read the
 * cycle directly, so count and items follow its current state. A press on a row's button is passed
 * to the delegate with that row's position.
 */
package com.dormenex.jclock.inputor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSCycle;
import com.dormenex.jclock.helper.HSTimeFormatter;

class HSCycleTimeTableInputorAdapter extends BaseAdapter implements View.OnClickListener {

	Context mContext;
	private HSCycle mCycle;
	private final LayoutInflater mInflater;
	HSCycleTimeTableInputorAdapterDelegate mDelegate;

	public HSCycleTimeTableInputorAdapter(Context context, HSCycle cycle) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mCycle = cycle;
	}

	@Override
	public int getCount() {
		return mCycle.getTimeCount();
	}

	@Override
	public Long getItem(int position) {
		return mCycle.getTime(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setDelegate( HSCycleTimeTableInputorAdapterDelegate delegate ) {
		mDelegate = delegate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		long time = getItem(position);
		// A fresh row is inflated every call, ignoring convertView, so each row gets its own
		// button tagged with the current position.
		convertView = mInflater.inflate(R.layout.hs_cycle_time_table_cell, null);
		
		TextView textview = (TextView) convertView.findViewById(R.id.hs_cycle_time_table_cell_time_textview);
		textview.setText(HSTimeFormatter.getTimerString(mContext, time));
		
		ImageButton x_button = (ImageButton) convertView.findViewById(R.id.hs_cycle_time_table_cell_x_button);
		x_button.setTag(position);
		x_button.setOnClickListener(this);

		return convertView;
	}

	class ViewHolder {
	}
	
	@Override
	public void onClick( View v ) {
		// The tag set in getView gives the position; without a delegate the click is ignored.
		int position = (Integer) v.getTag();
		if(mDelegate != null) mDelegate.listItemClicked(position);
	}
}
