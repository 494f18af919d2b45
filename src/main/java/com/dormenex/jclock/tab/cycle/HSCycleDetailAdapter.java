/*
 * Presents one HSCycle as twelve list rows: six fields, each a header row followed by a value row.
 * The constructor resolves the labels once into an array indexed by the LABEL_*_INDEX constants,
 * which HSCycleDetail also uses to map clicks back to fields. getView builds a fresh view on every
 * call: even rows show a label, and odd rows call a cell builder that reads mCycle directly.
 * Because of that, notifyDataSetChanged after a change to the cycle shows the current values.
 */
package com.dormenex.jclock.tab.cycle;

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

public class HSCycleDetailAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
    private final HSCycle mCycle;
    /**
     * The context is kept for HSTimeFormatter when formatting times.
     */
    Context mContext;
    
	String R_STRING_LABEL_MESSAGE = "";
	String R_STRING_LABEL_TIME_TABLE = "";
	String R_STRING_LABEL_ALERT = "";
	String R_STRING_LABEL_VOLUME = "";
	String R_STRING_LABEL_VIBRATE = "";
	String R_STRING_LABEL_CRESCENDO = "";
	
	/**
	 * The array order is the display order, and each LABEL constant serves both as an array index
	 * and as a field id.
	 */
	String[] R_STRING_ARRAY_LABEL;
	final public static int LABEL_MESSAGE_INDEX = 0;
	final public static int LABEL_TIME_TABLE_INDEX = 1;
	final public static int LABEL_ALERT_INDEX = 2;
	final public static int LABEL_VOLUME_INDEX = 3;
	final public static int LABEL_VIBRATE_INDEX = 4;
	final public static int LABEL_CRESCENDO_INDEX = 5;

	public HSCycleDetailAdapter(Context context, HSCycle cycle) {
        mInflater = LayoutInflater.from(context);
        mCycle = cycle;
        mContext= context;
        
    	R_STRING_LABEL_MESSAGE = context.getString(R.string.message);
    	R_STRING_LABEL_TIME_TABLE = context.getString(R.string.alarm_time_table);
    	R_STRING_LABEL_ALERT = context.getString(R.string.alert);
    	R_STRING_LABEL_VOLUME = context.getString(R.string.volume);
    	R_STRING_LABEL_VIBRATE = context.getString(R.string.vibrate);
    	R_STRING_LABEL_CRESCENDO = context.getString(R.string.crescendo);
    	// The size 6 must match the number of LABEL constants, because getCount and the click
    	// mapping derive from it.
    	R_STRING_ARRAY_LABEL = new String[6];
    	R_STRING_ARRAY_LABEL[LABEL_MESSAGE_INDEX] = R_STRING_LABEL_MESSAGE;
    	R_STRING_ARRAY_LABEL[LABEL_TIME_TABLE_INDEX] = R_STRING_LABEL_TIME_TABLE;
    	R_STRING_ARRAY_LABEL[LABEL_ALERT_INDEX] = R_STRING_LABEL_ALERT;
    	R_STRING_ARRAY_LABEL[LABEL_VOLUME_INDEX] = R_STRING_LABEL_VOLUME;
    	R_STRING_ARRAY_LABEL[LABEL_VIBRATE_INDEX] = R_STRING_LABEL_VIBRATE;
    	R_STRING_ARRAY_LABEL[LABEL_CRESCENDO_INDEX] = R_STRING_LABEL_CRESCENDO;

	}

	@Override
	public int getCount() {
		// Each label takes two rows, so 6 labels give 12 rows.
		return R_STRING_ARRAY_LABEL.length * 2;
	}

	@Override
	public HSCycle getItem(int position) {
		// Every row belongs to the same cycle.
		return mCycle;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Any recycled view is dropped and a new one is inflated, since the rows use four
		// different layouts and a recycled view may come from another one.
		if( convertView != null )
			convertView = null;
		
		// Even rows are label headers, odd rows show the matching value.
		if( position == 0 || position % 2 == 0){
			convertView = mInflater.inflate(R.layout.hs_header_cell, null);
			TextView header_textview = (TextView)convertView.findViewById(R.id.hs_header_textview);
			// Position 0 is also even, so both branches equal position/2; position 4, for example,
			// shows label 2, the alert.
			int i = position == 0 ? 0 : position/2;
			header_textview.setText( R_STRING_ARRAY_LABEL[i] );
		}
		else{
			// Integer halving turns an odd row into its field index, so row 7 gives 3, the volume
			// cell, and the last row, 11, gives 5, crescendo.
			position /= 2;
			if( position == LABEL_MESSAGE_INDEX ){
				convertView = getMessageCell();
			}
			else if( position == LABEL_TIME_TABLE_INDEX ){
				convertView = getTimeCell();
			}
			else if( position == LABEL_ALERT_INDEX ){
				convertView = getAlertCell();
			}
			else if( position == LABEL_VOLUME_INDEX ){
				convertView = getVolumeCell();
			}
			else if( position == LABEL_VIBRATE_INDEX ){
				convertView = getBooleanCell(mCycle.vibrate);
			}
			else if( position == LABEL_CRESCENDO_INDEX ){
				convertView = getBooleanCell(mCycle.crescendo); 
			}
		}
		return convertView;
	}

	private View getMessageCell(){
		View convertView = mInflater.inflate(R.layout.hs_text_cell, null);
		
		TextView cell_textview = (TextView)convertView.findViewById(R.id.hs_alarm_detail_text_cell_text_view);
		cell_textview.setText( mCycle.message );
		
		return convertView;
	}

	private View getTimeCell(){
		View convertView = mInflater.inflate(R.layout.hs_text_cell, null);

		TextView cell_textview = (TextView)convertView.findViewById(R.id.hs_alarm_detail_text_cell_text_view);

		// Times are joined with a newline between them and none after the last; a cycle with no
		// times gives an empty string.
		String time_table = "";
		for( int i = 0 ; i < mCycle.getTimeCount(); i ++ ){
			time_table += HSTimeFormatter.getTimerString(mContext, mCycle.getTime(i));
			if( i != mCycle.getTimeCount()-1 )
				time_table += "\n";
		}

		cell_textview.setText(time_table);
		return convertView;
	}

	private View getAlertCell() {
		View convertView = mInflater.inflate(R.layout.hs_text_cell, null);

		TextView cell_textview = (TextView)convertView.findViewById(R.id.hs_alarm_detail_text_cell_text_view);
		cell_textview.setText( mCycle.alert_name );

		return convertView;
	}

	private View getVolumeCell() {

		View convertView = mInflater.inflate(R.layout.hs_volume_cell, null);

		ImageView[] image_view_array = {
				(ImageView)convertView.findViewById(R.id.hs_alarm_detail_volume_0),
				(ImageView)convertView.findViewById(R.id.hs_alarm_detail_volume_1),
				(ImageView)convertView.findViewById(R.id.hs_alarm_detail_volume_2),
				(ImageView)convertView.findViewById(R.id.hs_alarm_detail_volume_3),
				(ImageView)convertView.findViewById(R.id.hs_alarm_detail_volume_4),
				(ImageView)convertView.findViewById(R.id.hs_alarm_detail_volume_5),
				(ImageView)convertView.findViewById(R.id.hs_alarm_detail_volume_6),
				(ImageView)convertView.findViewById(R.id.hs_alarm_detail_volume_7),
				(ImageView)convertView.findViewById(R.id.hs_alarm_detail_volume_8),
				(ImageView)convertView.findViewById(R.id.hs_alarm_detail_volume_9)};
		
		// Volume is expected to be from 0 to 10, one for each image view. The first `volume` bars
		// turn green, so 4 fills views 0 to 3 and the rest keep the layout's image.
		int volume = mCycle.volume;
		
		for( int i = 0 ; i < volume; i++){
			image_view_array[i].setImageResource(R.drawable.small_green_rect);
		}

		return convertView;
	}

	/**
	 * A true value shows the green square with "ON", and a false value shows the gray square with
	 * "OFF".
	 */
	private View getBooleanCell(boolean bool){
		View convertView = mInflater.inflate(R.layout.hs_bool_cell, null);

		if( bool ){
			ImageView bool_image = (ImageView)convertView.findViewById(R.id.hs_alarm_detail_bool_image_view);
			TextView bool_text = (TextView)convertView.findViewById(R.id.hs_alarm_detail_bool_textview);

			bool_image.setImageResource(R.drawable.green_square);	
			bool_text.setText("ON");
		}
		else{
			ImageView bool_image = (ImageView)convertView.findViewById(R.id.hs_alarm_detail_bool_image_view);
			TextView bool_text = (TextView)convertView.findViewById(R.id.hs_alarm_detail_bool_textview);

			bool_image.setImageResource(R.drawable.gray_square);
			bool_text.setText("OFF");
		}

		return convertView;
	}
}
