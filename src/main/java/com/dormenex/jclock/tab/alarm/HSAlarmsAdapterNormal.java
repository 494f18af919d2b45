/*
 * Shows each alarm as a list row with its formatted time, an on/off button and seven weekday
 * labels. Row views are reused: the child views are looked up once and kept in a ViewHolder stored
 * as the row's tag. Each bind writes the row position into the button's tag. onClick reads that
 * position back and passes it to alarmEnableChanged from the parent adapter.
 */
package com.dormenex.jclock.tab.alarm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSAlarm;
import com.dormenex.jclock.helper.HSTimeFormatter;
import com.dormenex.jclock.manager.HSResourceManager;

import java.util.ArrayList;

public class HSAlarmsAdapterNormal extends HSAlarmsAdapter implements View.OnClickListener {

	private final LayoutInflater mInflater;
	private ArrayList<HSAlarm> mAlarmList;
	Context mContext;
	Typeface mComfotaaBold;

 	public HSAlarmsAdapterNormal(Context context, ArrayList<HSAlarm> alarm_list) {
 		mContext = context;
 		mInflater = LayoutInflater.from(context);
 		mAlarmList = alarm_list;
 		mComfotaaBold = HSResourceManager.getTypeface(mContext, HSResourceManager.TYPE_FACE_COMFORTAA_BOLD);
 	}
 	
 	public int getCount() {
 		// A null list gives zero rows, so the list shows empty.
 		return mAlarmList == null ? 0 : mAlarmList.size();
 	}
 
 	public HSAlarm getItem(int position) {
 		return mAlarmList.get(position);
 	}

 	public long getItemId(int position) {
 		// The position is also the id, so an id follows the row slot, not the alarm, when the list
 		// changes.
 		return position;
 	}
 
 	public View getView(int position, View convertView, ViewGroup parent) {
 		ViewHolder holder;
 		HSAlarm alarm = getItem(position);
 		// Views are inflated and set up only when there is no recycled row; typefaces and the
 		// click listener are applied once per row view.
 		if (convertView == null) {
 			holder = new ViewHolder();
 			convertView = mInflater.inflate(R.layout.hs_alarm_cell_sort_normal, null);
 			holder.time_layout = (LinearLayout)convertView.findViewById(R.id.hs_alarm_cell_sort_default_time_layout);
 			holder.time = (TextView) convertView.findViewById(R.id.hs_alarm_cell_sort_default_time_textview);
 			holder.time.setFocusable(false);
 			holder.time.setTypeface(mComfotaaBold);
 			holder.check_button = (Button)convertView.findViewById(R.id.hs_alarm_cell_sort_default_check_button);
 			holder.check_button.setTypeface(mComfotaaBold);
 			holder.check_button.setOnClickListener(this);
 			holder.days_array = new TextView[] {
 					(TextView)convertView.findViewById(R.id.hs_alarm_cell_sort_default_mon_textview),
 					(TextView)convertView.findViewById(R.id.hs_alarm_cell_sort_default_tue_textview),
 					(TextView)convertView.findViewById(R.id.hs_alarm_cell_sort_default_wed_textview),
 					(TextView)convertView.findViewById(R.id.hs_alarm_cell_sort_default_thu_textview),
 					(TextView)convertView.findViewById(R.id.hs_alarm_cell_sort_default_fri_textview),
 					(TextView)convertView.findViewById(R.id.hs_alarm_cell_sort_default_sat_textview),
 					(TextView)convertView.findViewById(R.id.hs_alarm_cell_sort_default_sun_textview)
 			};
 			for (int i=0; i < holder.days_array.length; i++) {
 				holder.days_array[i].setTypeface(mComfotaaBold);
 			}
 			convertView.setTag(holder);
 		} else {
 			holder = (ViewHolder) convertView.getTag();
 		}
 		holder.time.setText(HSTimeFormatter.getTimeString(mContext, alarm.hour, alarm.minutes));
 		// The tag is rewritten on every bind because a recycled button would otherwise report the
 		// position of the row it last showed.
 		holder.check_button.setTag(Integer.valueOf(position));
 		if (alarm.enabled == true) {
 			// Enabled rows alternate their background by parity: even positions use pattern_1 and
 			// odd positions use pattern_3.
 			if (position % 2 == 0) {
 				holder.time_layout.setBackgroundResource(R.drawable.dock_background_pattern_1);
 			} else {
 				holder.time_layout.setBackgroundResource(R.drawable.dock_background_pattern_3);
 			}
 			holder.time.setTextColor(Color.WHITE);
 			holder.check_button.setTextColor(Color.WHITE);
 			holder.check_button.setText("on");
 		} else {
 			// Disabled rows get a transparent background and gray text, whatever their position.
 			holder.time_layout.setBackgroundColor(Color.parseColor("#00000000"));
 			holder.time.setTextColor(Color.rgb(86, 86, 86));
 			holder.check_button.setTextColor(Color.rgb(86, 86, 86));
 			holder.check_button.setText("off");
 		}
 		// The day code is read as a bit mask from bit 6 down to bit 0, and bit i colors the label
 		// at index i. For example, code 5: at i=2, 5>=4 leaves 1; at i=1, 1<2 gives gray; at i=0,
 		// 1>=1 colors it, so indices 0 and 2 are highlighted.
 		int day_code = alarm.daysOfWeek.getDayCode();
 		for (int i=6; i>=0; i--) {
 			if (day_code >= Math.pow(2, i)) {
 				day_code -= Math.pow(2, i);
 				if (position % 2 == 0) {
 					holder.days_array[i].setTextColor(Color.rgb(131, 190, 156));
 				} else {
 					holder.days_array[i].setTextColor(Color.rgb(217, 177, 179));
 				}
 			} else {
 				holder.days_array[i].setTextColor(Color.rgb(86, 86, 86));
 			}
 		}
 		return convertView;
 	}

	public void onClick(View v) {
		// This is the position stored by getView, so the click maps to the alarm currently shown
		// in that row.
		int position = (Integer) v.getTag();
		alarmEnableChanged(position);
	}
	
	class ViewHolder {
		LinearLayout time_layout;
		TextView time;
		Button check_button;
		TextView[] days_array;
	}
}
