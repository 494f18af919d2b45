/*
 * Draws a weekly timetable of 24 fixed rows, one per hour from 23 down to 0, each with seven day
 * cells. For every row, it scans the whole alarm list and paints a cell green when an enabled
 * alarm has that hour and that day set. Rows are not backed by single alarms, so getItem returns
 * null.
 */
package com.dormenex.jclock.tab.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSAlarm;

import java.util.ArrayList;

public class HSAlarmsAdapterTimeTable extends HSAlarmsAdapter {
	private final LayoutInflater mInflater;
	private ArrayList<HSAlarm> mAlarmList;
	Context mContext;

 	public HSAlarmsAdapterTimeTable(Context context, ArrayList<HSAlarm> alarm_list) {
 		mInflater = LayoutInflater.from(context);
 		mAlarmList = alarm_list;
 	}
 	
 	public int getCount() {
 		// The row count is fixed at 24, one per hour, whatever the list size.
 		return 24;
 	}
 
 	public HSAlarm getItem(int position) {
 		return null;
 	}
 
 	public long getItemId(int position) {
 		return position;
 	}
 
 	public View getView(int position, View convertView, ViewGroup parent) {
 		ViewHolder holder;
 		if (convertView == null) {
 			holder = new ViewHolder();
 			convertView = mInflater.inflate(R.layout.hs_alarm_cell_sort_time_table, null);
 			holder.days = new Button[] {
 					(Button)convertView.findViewById(R.id.hs_alarm_cell_sort_time_table_0),
 					(Button)convertView.findViewById(R.id.hs_alarm_cell_sort_time_table_1),
 					(Button)convertView.findViewById(R.id.hs_alarm_cell_sort_time_table_2),
 					(Button)convertView.findViewById(R.id.hs_alarm_cell_sort_time_table_3),
 					(Button)convertView.findViewById(R.id.hs_alarm_cell_sort_time_table_4),
 					(Button)convertView.findViewById(R.id.hs_alarm_cell_sort_time_table_5),
 					(Button)convertView.findViewById(R.id.hs_alarm_cell_sort_time_table_6)
 			};
 			holder.button = (Button)convertView.findViewById(R.id.hs_alarm_cell_sort_time_table_time_button);
 			convertView.setTag(holder);
 		
 		} else {
 			holder = (ViewHolder) convertView.getTag();
 		}
 		// Rows run in reverse order: position 0 shows hour 23 and position 23 shows hour 0.
 		int hour = 23 - position;
 		holder.button.setText(String.format("%02d", hour));
 		// Every cell is reset first, because a recycled row still carries green cells from the
 		// hour it showed before. Index 5 is blue, index 6 is red and the rest are gray.
 		for (int i = 0; i < holder.days.length; i++) {
 			Button button = holder.days[i];
 			if (i == 5) {
 				button.setBackgroundResource(R.drawable.hs_blue_rect);
 			} else if (i==6) {
 				button.setBackgroundResource(R.drawable.hs_red_rect);
 			} else {
 				button.setBackgroundResource(R.drawable.hs_gray_rect);
 			}
 		}
 		// The list is scanned again for each row. Boolean index j maps straight to days[j], so
 		// getBooleanArray must return at most seven entries.
 		for (int i = 0; i < mAlarmList.size(); i++) {
 			HSAlarm alarm = mAlarmList.get(i);
 			boolean[] bools = alarm.daysOfWeek.getBooleanArray();
 			for (int j = 0; j<bools.length; j++) {
 				if (bools[j] == true) {
 					if (alarm.hour == hour) {
 						if (alarm.enabled) {
 							holder.days[j].setBackgroundResource(R.drawable.hs_green_rect);
 						}
 					}
 				}
 			}
 		}
 		return convertView;
 	}
	
	class ViewHolder {
		Button button;
		Button[] days;
	}
}
