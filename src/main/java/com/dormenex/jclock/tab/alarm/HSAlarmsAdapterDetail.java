/*
 * Binds each HSAlarm in a list shared with the caller to a detail row. A row shows the time, alert
 * name, message, volume icon, vibrate icon, an enabled checkbox and seven day labels. Rows are
 * recycled through a ViewHolder kept in the view tag, and each bind sets every colour, visibility
 * and text, so a recycled row keeps nothing from its previous alarm. The adapter handles checkbox
 * taps itself: the row position stored in the checkbox tag goes to alarmEnableChanged.
 */
package com.dormenex.jclock.tab.alarm;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSAlarm;
import com.dormenex.jclock.helper.HSTimeFormatter;
import com.dormenex.jclock.manager.HSResourceManager;

import java.util.ArrayList;

class HSAlarmsAdapterDetail extends HSAlarmsAdapter implements View.OnClickListener {
	private final LayoutInflater mInflater;
	/**
	 * Held by reference, not copied, so the caller's changes appear after notifyDataSetChanged; a
	 * null list gives a count of 0.
	 */
	private ArrayList<HSAlarm> mAlarmList;
	Context mContext;
	
	static class ViewHolder {
		TextView time;
		TextView alert_name;
		TextView message;
		ImageView volume_image;
		ImageView vibrate_image;
		CheckBox checkbox;
		TextView[] days_array;
	}

	public HSAlarmsAdapterDetail(Context context, ArrayList<HSAlarm> alarm_list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mAlarmList = alarm_list;
	}

	@Override
	public int getCount() {
		return mAlarmList == null ? 0 : mAlarmList.size();
	}

	@Override
	public HSAlarm getItem(int position) {
		return mAlarmList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HSAlarm alarm = getItem(position);
		
		ViewHolder holder;
		// Widgets are looked up only when a row is inflated. Making the children non-focusable
		// keeps taps on the row itself reaching the ListView's item click listener.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.hs_alarm_cell_sort_detail, null);
			holder.time = (TextView) convertView.findViewById(R.id.hs_alarm_cell_sort_detail_time_textview);
			holder.time.setFocusable(false);
			holder.alert_name = (TextView) convertView.findViewById(R.id.hs_alarm_cell_sort_detail_alert_name_textview);
			holder.alert_name.setFocusable(false);
			holder.message = (TextView) convertView.findViewById(R.id.hs_alarm_cell_sort_detail_message_textview);
			holder.message.setFocusable(false);
			holder.volume_image = (ImageView) convertView.findViewById(R.id.hs_alarm_cell_sort_detail_volume_image_view);
			holder.volume_image.setFocusable(false);
			holder.vibrate_image = (ImageView) convertView.findViewById(R.id.hs_alarm_cell_sort_detail_vibrate_image_view);
			holder.vibrate_image.setFocusable(false);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.hs_alarm_cell_sort_detail_checkbox);
			// One listener serves every row's checkbox; the tag set on each bind tells which row
			// was tapped.
			holder.checkbox.setOnClickListener(this);
			holder.checkbox.setFocusable(false);
			// Monday comes first so that bit i of the day code matches index i.
			holder.days_array = new TextView[] {
				(TextView) convertView.findViewById(R.id.hs_alarm_cell_sort_detail_mon_textview),
				(TextView) convertView.findViewById(R.id.hs_alarm_cell_sort_detail_tue_textview),
				(TextView) convertView.findViewById(R.id.hs_alarm_cell_sort_detail_wed_textview),
				(TextView) convertView.findViewById(R.id.hs_alarm_cell_sort_detail_thu_textview),
				(TextView) convertView.findViewById(R.id.hs_alarm_cell_sort_detail_fri_textview),
				(TextView) convertView.findViewById(R.id.hs_alarm_cell_sort_detail_sat_textview),
				(TextView) convertView.findViewById(R.id.hs_alarm_cell_sort_detail_sun_textview),
			};
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
    	// Shading alternates so the last row is always shaded. With 4 rows, rows 1 and 3 are
    	// shaded; with 5 rows, rows 0, 2 and 4 are. Other rows are reset, as rows are recycled.
    	if (this.getCount() % 2 == 0) {
    		if (position % 2 == 1) {
    			convertView.setBackgroundColor(0x50000000);
    		}
    		else {
    			convertView.setBackgroundColor(Color.parseColor("#00000000"));
    		}
    	}
    	else {
    		if (position % 2 == 0) {
    			convertView.setBackgroundColor(0x50000000);
    		}
    		else {
    			convertView.setBackgroundColor(Color.parseColor("#00000000"));
    		}
    	}
		
		holder.time.setText(HSTimeFormatter.getTimeString(mContext, alarm.hour, alarm.minutes));
		holder.alert_name.setText(alarm.alert_name);
		holder.message.setText(" - " + alarm.message);
		
		holder.volume_image.setImageResource(HSResourceManager.getVolumeImage(alarm.volume));
		if (alarm.vibrate) {
			holder.vibrate_image.setVisibility(View.VISIBLE);
		}
		else {
			holder.vibrate_image.setVisibility(View.GONE);
		}
		
		int day_code =  alarm.daysOfWeek.getDayCode();
		// A day code of 0 means no days are chosen: the day labels and checkbox are hidden and the
		// texts turn grey; otherwise the time is green and the other texts white.
		if (alarm.daysOfWeek.getDayCode() == 0) {
			convertView.findViewById(R.id.hs_alarm_cell_sort_detail_days_layout).setVisibility(View.GONE);
			holder.checkbox.setVisibility(View.GONE);
			holder.time.setTextColor(Color.GRAY);
			holder.message.setTextColor(Color.GRAY);
			holder.alert_name.setTextColor(Color.GRAY);
		}
		else {
			convertView.findViewById(R.id.hs_alarm_cell_sort_detail_days_layout).setVisibility(View.VISIBLE);
			holder.checkbox.setVisibility(View.VISIBLE);
			holder.time.setTextColor(Color.GREEN);
			holder.message.setTextColor(Color.WHITE);
			holder.alert_name.setTextColor(Color.WHITE);
		}
		
		// Refreshed on every bind because a recycled checkbox may now stand for a different
		// position.
		holder.checkbox.setTag(position);
		holder.checkbox.setChecked(alarm.enabled);
		
		// bit i of the day code marks days_array[i] (Monday first) as active
		for (int i = 6; i >= 0; i--) {
			// Bits are removed from the highest down. Example: day code 5 = 4 + 1 turns index 2
			// (Wednesday) and index 0 (Monday) green and leaves the others white.
			if (day_code >= Math.pow(2, i)) {
				day_code -= Math.pow(2, i);
				holder.days_array[i].setTextColor(Color.rgb(57, 174, 8));
			}
			else {
				holder.days_array[i].setTextColor(Color.rgb(255, 255, 255));
			}
		}
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The Integer tag is the position stored in getView during the row's latest bind.
		int position = (Integer) v.getTag();
		alarmEnableChanged(position);
	}
}
