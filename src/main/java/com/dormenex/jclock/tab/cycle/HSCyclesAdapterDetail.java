/*
 * Detail-style row adapter for the cycle list. Each row shows the cycle's times, a volume image, a
 * vibrate mark, the alert name and a dock button, and reuses its child views through a ViewHolder
 * stored as the row's tag. The dock button carries its row position as a tag, and onClick passes
 * that position to the delegate's launchDock. The list is held by reference, so when the host
 * fills it and notifies, new rows appear.
 */
package com.dormenex.jclock.tab.cycle;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSCycle;
import com.dormenex.jclock.helper.HSTimeFormatter;
import com.dormenex.jclock.manager.HSResourceManager;

import java.util.ArrayList;

public class HSCyclesAdapterDetail extends HSCyclesAdapter implements View.OnClickListener{

	private final LayoutInflater mInflater;
    private ArrayList<HSCycle> mCycleList;
    Context mContext;
    HSCyclesAdapterDelegate mDelegate;

    /**
     * The holder caches child views that are looked up once per inflated row.
     */
    class ViewHolder{
    	TextView alert_name;
    	ImageView volume_image;
    	ImageView vibrate;
    	TextView time_textview;
    	ImageButton dock_button;
    }
    
    public HSCyclesAdapterDetail(Context context, ArrayList<HSCycle> cycle_list) {
        mInflater = LayoutInflater.from(context);
        mCycleList = cycle_list;
        mContext = context;
    }

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mCycleList == null ? 0 : mCycleList.size();
	}

	@Override
	public HSCycle getItem(int position) {
		return mCycleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void setDelegate(HSCyclesAdapterDelegate delegate){
		mDelegate = delegate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HSCycle cycle = getItem(position);
		ViewHolder holder;

		if( convertView == null ){

			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.hs_cycle_cell_sort_detail, null);

	        holder.time_textview = (TextView)convertView.findViewById(R.id.hs_cycle_cell_time_table_textview);
	        // Children are made non-focusable so the row itself still receives the ListView's item
	        // clicks.
	        holder.time_textview.setFocusable(false);

	    	holder.volume_image = (ImageView)convertView.findViewById(R.id.hs_cycle_cell_volume_image_view);
	    	holder.volume_image.setFocusable(false);

	        holder.vibrate = (ImageView)convertView.findViewById(R.id.hs_cycle_cell_vibrate_image_view);

	        holder.alert_name = (TextView)convertView.findViewById(R.id.hs_cycle_cell_alert_name_textview);
	        holder.alert_name.setFocusable(false);

	        holder.dock_button = (ImageButton)convertView.findViewById(R.id.hs_cycle_cell_dock_button);
	        holder.dock_button.setOnClickListener(this);
	        holder.dock_button.setFocusable(false);

	        convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Row color.
		if( getCount() % 2 == 0 ){
			if( position % 2 == 1)
				convertView.setBackgroundColor(0x50000000);
			else 
				convertView.setBackgroundColor(Color.parseColor("#00000000"));
		}
		else{
			if( position % 2 == 0 )
				convertView.setBackgroundColor(0x50000000);
			else
				convertView.setBackgroundColor(Color.parseColor("#00000000"));
		}
		
        // Times are joined with newlines between them and none after the last; no times give an
        // empty string.
        String time_table = "";
        for(int i=0; i < cycle.getTimeCount() ; i++){
        	time_table += HSTimeFormatter.getTimerString(mContext, cycle.getTime(i) );
        	if( i < cycle.getTimeCount() - 1 )
        		time_table += "\n";
        }
        holder.time_textview.setText(time_table);

        holder.volume_image.setImageResource(HSResourceManager.getVolumeImage(cycle.volume));
        
        if( cycle.vibrate ){
        	holder.vibrate.setVisibility(View.VISIBLE);
        }
        else{
        	// INVISIBLE keeps the icon's space so the row layout does not shift.
        	holder.vibrate.setVisibility(View.INVISIBLE);
        }

		holder.alert_name.setText(cycle.alert_name);

		// The tag is rewritten on every bind because a recycled row can move to a new position.
		holder.dock_button.setTag(position);
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The position is read from the tag set in getView, and it relies on setDelegate having
		// been called.
		int position = (Integer) v.getTag();
		mDelegate.launchDock(position);
	}
}
