/*
 * Fills one list row per cycle, showing the cycle's times one per line, its alert name, a volume
 * icon, a vibrate icon and a background that alternates by row. Row views are reused: the first
 * bind inflates the layout, looks up child views once into a ViewHolder and keeps it as the view's
 * tag. Each row's start button is tagged with its current position, and the adapter itself handles
 * the click, passing that position to the inherited launchDock.
 */
package com.dormenex.jclock.tab.cycle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSCycle;
import com.dormenex.jclock.helper.HSTimeFormatter;
import com.dormenex.jclock.manager.HSResourceManager;

import java.util.ArrayList;

public class HSCyclesAdapterNormal extends HSCyclesAdapter implements View.OnClickListener {
	private final LayoutInflater mInflater;
	/**
	 * May be null, in which case getCount reports zero rows.
	 */
	private ArrayList<HSCycle> mCycleList;
	Context mContext;
	Typeface mTypeface;
	
	public HSCyclesAdapterNormal(Context context, ArrayList<HSCycle> cycle_list) {
        mInflater = LayoutInflater.from(context);
        mCycleList = cycle_list;
        mContext = context;
        
        mTypeface = HSResourceManager.getTypeface(context, HSResourceManager.TYPE_FACE_COMFORTAA);
	}
	
	public int getCount() {
		// A null list counts as empty, so the list shows no rows and getView is not called.
		return mCycleList == null ? 0 : mCycleList.size();
	}

	public HSCycle getItem(int position) {
		return mCycleList.get(position);
	}

	/**
	 * The row's position doubles as its id.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		HSCycle cycle =  getItem(position);
		
        // Only new row views are inflated and set up; recycled views get their holder back from
        // the tag, so typefaces and the click listener are applied once per view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.hs_cycle_cell_sort_normal, null);

            holder.title_layout = (LinearLayout)convertView.findViewById(R.id.hs_cycle_cell_sort_normal_title_layout);
            
            holder.time_textview = (TextView)convertView.findViewById(R.id.hs_cycle_cell_sort_normal_time_textview);
            holder.time_textview.setTypeface(mTypeface);
            holder.alert_textview = (TextView)convertView.findViewById(R.id.hs_cycle_cell_sort_normal_alert_name_textview);
            holder.alert_textview.setTypeface(mTypeface);
            
            holder.volume_image = (ImageView)convertView.findViewById(R.id.hs_cycle_cell_sort_normal_volume_image_view);
            // The images and the button are made non-focusable so they do not take focus away from
            // the row itself.
            holder.volume_image.setFocusable(false);
            holder.vibrate_image = (ImageView)convertView.findViewById(R.id.hs_cycle_cell_sort_normal_vibrate_image_view);
            holder.vibrate_image.setFocusable(false);
            
            holder.start_button = (ImageButton)convertView.findViewById(R.id.hs_cycle_cell_sort_normal_dock_button);
            holder.start_button.setFocusable(false);
            // The adapter serves as the listener for every row's button; the row is identified by
            // the tag set further down.
            holder.start_button.setOnClickListener(this);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.time_textview.setText(cycle.message);
        
        // A cycle with three times gives three formatted lines joined by two newlines, with no
        // trailing newline; a cycle with no times gives an empty string.
        String time_table = "";
        for (int i=0;i<cycle.getTimeCount();i++) {
			time_table += HSTimeFormatter.getTimerString(mContext,cycle.getTime(i));
			if (i < cycle.getTimeCount() - 1) time_table += "\n";
		}
        holder.time_textview.setText(time_table);
        
        holder.alert_textview.setText(cycle.alert_name);
        
        // Both branches set both backgrounds, because a recycled view still carries the previous
        // row's colours. Odd positions get pattern 3 with a red-brown fill; even positions get
        // pattern 1 with a dark green fill.
        if(position % 2 == 1) {
            holder.title_layout.setBackgroundResource(R.drawable.dock_background_pattern_3);
			holder.time_textview.setBackgroundColor(Color.rgb(127, 69, 69));
        }
        else {
            holder.title_layout.setBackgroundResource(R.drawable.dock_background_pattern_1);
			holder.time_textview.setBackgroundColor(Color.rgb(50, 73, 59));
        }
        
        holder.volume_image.setImageResource(HSResourceManager.getVolumeImage(cycle.volume));

        if(cycle.vibrate) {
        	holder.vibrate_image.setVisibility(View.VISIBLE);
        }
        else {
        	// INVISIBLE keeps the icon's space, so the other icons stay in place from row to row.
        	holder.vibrate_image.setVisibility(View.INVISIBLE);
        }
        
        // The tag is reset on every bind, because a recycled button may still hold an earlier
        // position.
        holder.start_button.setTag(position);
        
		return convertView;
	}
	
	 class ViewHolder {
		LinearLayout title_layout;
		
		TextView time_textview;
	    TextView alert_textview;
	    
	    ImageView volume_image;
	    ImageView vibrate_image;
	    
	    ImageButton start_button;
	 }

	public void onClick(View v) {
		// The Integer boxed into the tag at bind time is unboxed here.
		int position = (Integer)v.getTag();
        launchDock(position);
	}
}
