/*
 * Supplies the rows of the alarm detail list. Each of nine labels gets a header row at even
 * position 2k and a value row at 2k + 1, giving 18 rows. Headers show resource strings from
 * LABEL_ARRAY, and value rows are built by helper methods that read the shared HSAlarm. The
 * activity changes that alarm directly and calls notifyDataSetChanged to redraw. Every getView
 * call inflates a new row instead of reusing one.
 */
package com.dormenex.jclock.tab.alarm;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSAlarm;
import com.dormenex.jclock.helper.HSTimeFormatter;

/**
 * 
 * Adapter for ListView on Alarm Detail
 * 
 * 
 */
public class HSAlarmDetailAdapter extends BaseAdapter {

	// Index of LABEL
	public static final int LABEL_MESSAGE_INDEX = 0;
	/**
	 * These indexes must match both the order of LABEL_ARRAY and the activity's click switch; for
	 * example, TYPE_BACKGROUND is 6, placed before VIBRATE.
	 */
	public static final int LABEL_TIME_INDEX = 1;
	public static final int LABEL_DAYS_INDEX = 2;
	public static final int LABEL_ALERT_INDEX = 3;
	public static final int LABEL_VOLUME_INDEX = 4;
	public static final int LABEL_TYPE_INDEX = 5;
	public static final int LABEL_TYPE_BACKGROUND_INDEX = 6;
	public static final int LABEL_VIBRATE_INDEX = 7;
	public static final int LABEL_CRESCENDO_INDEX = 8;

	/**
	 * Replaced by localized resource strings in the constructor.
	 */
	String LABEL_MESSAGE = "";
	String LABEL_TIME = "";
	String LABEL_DAYS = "";
	String LABEL_ALERT = "";
	String LABEL_VOLUME = "";
	String LABEL_TYPE = "";
	String LABEL_VIBRATE = "";
	String LABEL_CRESCENDO = "";
	String LABEL_TYPE_BACKGROUND = "";

	String LABEL_ARRAY[];

	private HSAlarm mAlarm;

	private final LayoutInflater mInflater;

	Context mContext;

	public HSAlarmDetailAdapter(Context context, HSAlarm alarm) {
		mContext = context;

		LABEL_MESSAGE = context.getString(R.string.message);
		LABEL_TIME = context.getString(R.string.time);
		LABEL_DAYS = context.getString(R.string.day_of_week);
		LABEL_ALERT = context.getString(R.string.alert);
		LABEL_VOLUME = context.getString(R.string.volume);
		LABEL_TYPE = context.getString(R.string.type);
		LABEL_VIBRATE = context.getString(R.string.vibrate);
		LABEL_CRESCENDO = context.getString(R.string.crescendo);
		LABEL_TYPE_BACKGROUND = context.getString(R.string.type_background);

		// The order here sets which header text each index shows.
		LABEL_ARRAY = new String[] { LABEL_MESSAGE, LABEL_TIME, LABEL_DAYS, LABEL_ALERT,
				LABEL_VOLUME, LABEL_TYPE, LABEL_TYPE_BACKGROUND, LABEL_VIBRATE, LABEL_CRESCENDO };

		mInflater = LayoutInflater.from(context);

		mAlarm = alarm;
	}

	@Override
	public int getCount() {
		// A header and a value row per label: 9 × 2 = 18.
		return LABEL_ARRAY.length * 2;
	}

	@Override
	public HSAlarm getItem(int position) {
		// Every row stands for the same single alarm.
		return mAlarm;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void changeAlarmInfo(HSAlarm alarm) {
		// Only swaps the reference; the list redraws only after notifyDataSetChanged.
		mAlarm = alarm;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Any recycled view is dropped, so each row is inflated from scratch.
		if (convertView != null)
			convertView = null;

		// If position is zero or even, return header
		if (position == 0 || position % 2 == 0) {
			convertView = mInflater.inflate(R.layout.hs_header_cell, null);
			TextView header_textview = (TextView) convertView.findViewById(R.id.hs_header_textview);
			int i;
			// Position 0 gives index 0, and other even positions are halved; for example, position
			// 6 gives index 3, the alert header.
			if (position == 0)
				i = position;
			else
				i = position / 2;
			header_textview.setText(LABEL_ARRAY[i]);
		} 

		// If position is odd
		else {
			// Return content of each label
			position = position / 2;

			// MESSAGE
			if (position == LABEL_MESSAGE_INDEX)
				convertView = getMessageCell(mAlarm.message);

			// TIME
			if (position == LABEL_TIME_INDEX)
				convertView = getTimeCell();

			// DAYS
			if (position == LABEL_DAYS_INDEX)
				convertView = getDaysCell();

			// ALERT
			if (position == LABEL_ALERT_INDEX)
				convertView = getAlertCell();

			// VOLUME
			if (position == LABEL_VOLUME_INDEX)
				convertView = getVolumeCell();

			// TYPE
			if (position == LABEL_TYPE_INDEX)
				convertView = getTypeCell(mAlarm.type);
			
			// VIBRATE
			if (position == LABEL_VIBRATE_INDEX)
				convertView = getBooleanCell(mAlarm.vibrate);

			// CRESCENDO
			if (position == LABEL_CRESCENDO_INDEX)
				convertView = getBooleanCell(mAlarm.crescendo);
			
			// TYPE BACKGROUND
			if (position == LABEL_TYPE_BACKGROUND_INDEX){
				// Shows the picked image's display name, found by querying the content resolver
				// with the stored URI string; it stays empty if the query finds no row.
				String str = "";
				Cursor c = null;
				try {
					c = mContext.getContentResolver().query(Uri.parse(mAlarm.type_background), new String[] { MediaStore.Images.Media.DISPLAY_NAME }, null, null, null);
					if (c != null && c.getCount() > 0) {
						c.moveToFirst();
						str = c.getString(c.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
					}
				} catch (Exception e) {
					// A failed query is only logged, and the row then shows an empty name.
					Log.v("jClock", "eeeeeee"+e.toString());
				}
				// The cursor is closed after the try, whether the query succeeded or not.
				if (c != null) c.close();
				// The name is shown in the same plain text cell used for the message.
				convertView = getMessageCell(str);
			}
		}
		return convertView;
	}

	// Message cell
	private View getMessageCell(String text) {
		View convertView = mInflater.inflate(R.layout.hs_text_cell, null);
		TextView cell_textview = (TextView) convertView.findViewById(R.id.hs_alarm_detail_text_cell_text_view);
		cell_textview.setText(text);
		return convertView;
	}

	// Time Cell
	private View getTimeCell() {
		View convertView = mInflater.inflate(R.layout.hs_text_cell, null);
		TextView cell_textview = (TextView) convertView.findViewById(R.id.hs_alarm_detail_text_cell_text_view);
		// HSTimeFormatter turns the stored hour and minutes into display text.
		cell_textview.setText(HSTimeFormatter.getTimeString(mContext, mAlarm.hour, mAlarm.minutes));
		return convertView;
	}

	// Days Cell
	private View getDaysCell() {
		View convertView = mInflater.inflate(R.layout.hs_days_cell, null);

		// Days TextView array
		TextView[] days_textview_array = new TextView[] {
				(TextView) convertView.findViewById(R.id.hs_alarm_detail_days_mon_textview),
				(TextView) convertView.findViewById(R.id.hs_alarm_detail_days_tue_textview),
				(TextView) convertView.findViewById(R.id.hs_alarm_detail_days_wed_textview),
				(TextView) convertView.findViewById(R.id.hs_alarm_detail_days_thu_textview),
				(TextView) convertView.findViewById(R.id.hs_alarm_detail_days_fri_textview),
				(TextView) convertView.findViewById(R.id.hs_alarm_detail_days_sat_textview),
				(TextView) convertView.findViewById(R.id.hs_alarm_detail_days_sun_textview) };

		// Bit i of the day code matches array index i, from bit 0 for Monday to bit 6 for Sunday.
		int day_code = mAlarm.daysOfWeek.getDayCode();

		// Removes powers of two from the top down. For example, code 21: 16 marks Friday and
		// leaves 5, 4 marks Wednesday and leaves 1, and 1 marks Monday.
		for (int i = 6; i >= 0; i--)
			// If day_code not less than 2^i, make text green and minus day
			// code
			if (day_code >= Math.pow(2, i)) {
				day_code -= Math.pow(2, i);
				// Selected days turn green; the others keep the layout's text color.
				days_textview_array[i].setTextColor(Color.rgb(57, 174, 8));
			}

		return convertView;
	}
	
	

	private View getAlertCell() {
		View convertView = mInflater.inflate(R.layout.hs_text_cell, null);
		TextView cell_textview = (TextView) convertView.findViewById(R.id.hs_alarm_detail_text_cell_text_view);
		// Shows the alert type's text, then the alert's name.
		cell_textview.setText(HSAlarm.getAlertTypeString(mContext, mAlarm.alert_type) + " : " + mAlarm.alert_name);
		return convertView;
	}

	private View getVolumeCell() {
		// Ten bar images, indexed 0 to 9.
		View convertView = mInflater.inflate(R.layout.hs_volume_cell, null);

		ImageView[] image_view_array = new ImageView[] {
				(ImageView) convertView.findViewById(R.id.hs_alarm_detail_volume_0),
				(ImageView) convertView.findViewById(R.id.hs_alarm_detail_volume_1),
				(ImageView) convertView.findViewById(R.id.hs_alarm_detail_volume_2),
				(ImageView) convertView.findViewById(R.id.hs_alarm_detail_volume_3),
				(ImageView) convertView.findViewById(R.id.hs_alarm_detail_volume_4),
				(ImageView) convertView.findViewById(R.id.hs_alarm_detail_volume_5),
				(ImageView) convertView.findViewById(R.id.hs_alarm_detail_volume_6),
				(ImageView) convertView.findViewById(R.id.hs_alarm_detail_volume_7),
				(ImageView) convertView.findViewById(R.id.hs_alarm_detail_volume_8),
				(ImageView) convertView.findViewById(R.id.hs_alarm_detail_volume_9) };

		int volume = mAlarm.volume;
		// The first volume bars turn green; for example, volume 3 colors bars 0 to 2, and the rest
		// keep their layout image.
		for (int i = 0; i < volume; i++)
			image_view_array[i].setImageResource(R.drawable.small_green_rect);

		return convertView;
	}

	private View getTypeCell(int type) {
		View convertView = mInflater.inflate(R.layout.hs_text_cell, null);
		TextView cell_textview = (TextView) convertView.findViewById(R.id.hs_alarm_detail_text_cell_text_view);
		// The numeric type is turned into display text by HSAlarm.
		cell_textview.setText(HSAlarm.getTypeString(mContext, type));
		return convertView;
	}

	/**
	 * Shows a green square with ON for true and a gray square with OFF for false.
	 */
	private View getBooleanCell(boolean bool) {
		ImageView bool_image;
		TextView bool_text;
		View convertView = mInflater.inflate(R.layout.hs_bool_cell, null);

		if (bool) {
			bool_image = (ImageView) convertView.findViewById(R.id.hs_alarm_detail_bool_image_view);
			bool_text = (TextView) convertView.findViewById(R.id.hs_alarm_detail_bool_textview);

			bool_image.setImageResource(R.drawable.green_square);
			bool_text.setText("ON");
		} else {
			bool_image = (ImageView) convertView.findViewById(R.id.hs_alarm_detail_bool_image_view);
			bool_text = (TextView) convertView.findViewById(R.id.hs_alarm_detail_bool_textview);

			bool_image.setImageResource(R.drawable.gray_square);
			bool_text.setText("OFF");
		}

		return convertView;
	}
}
