/*
 * Lists the six settings of one HSQuick for HSQuickDetail as twelve rows. Each even position is a
 * header holding a label, and the odd position after it is the value cell for that label. Halving
 * a position gives the label index, which is the same mapping HSQuickDetail.onItemClick uses. A
 * fresh view is inflated for every getView call.
 */
package com.dormenex.jclock.tab.quick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSQuick;
import com.dormenex.jclock.helper.HSTimeFormatter;

public class HSQuickDetailAdapter extends BaseAdapter {

	/**
	 * Label indexes that match the order of LABEL_ARRAY in the constructor; HSQuickDetail switches
	 * on them, so the two orders must change together.
	 */
	public static final int LABEL_MESSAGE_INDEX = 0;
	public static final int LABEL_TIME_INDEX = 1;
	public static final int LABEL_ALERT_INDEX = 2;
	public static final int LABEL_VOLUME_INDEX = 3;
	public static final int LABEL_VIBRATE_INDEX = 4;
	public static final int LABEL_CRESCENDO_INDEX = 5;

	/**
	 * Label texts, filled from string resources in the constructor.
	 */
	String  LABEL_MESSAGE = "";
	String  LABEL_TIME = "";
	String  LABEL_ALERT = "";
	String  LABEL_VOLUME = "";
	String  LABEL_VIBRATE = "";
	String  LABEL_CRESCENDO = "";
	String[]  LABEL_ARRAY;

	Context  mContext;
	/**
	 * Set by setRealQuickMode and read only by getTimeCell.
	 */
	boolean mIsRealQuick;
	private final LayoutInflater  mInflater;
	/**
	 * The activity's own HSQuick is held by reference, so field changes the activity makes show on
	 * the next redraw without a new adapter.
	 */
	private final HSQuick mQuick;

	public HSQuickDetailAdapter ( Context context, HSQuick quick ) {

		mIsRealQuick = false;
		mInflater = LayoutInflater.from(context);
		mQuick = quick;
		mContext = context;

		LABEL_MESSAGE = context.getString ( R.string.message );
		LABEL_TIME = context.getString ( R.string.time );
		LABEL_ALERT = context.getString ( R.string.alert );
		LABEL_VOLUME = context.getString( R.string.volume );
		LABEL_VIBRATE = context.getString( R.string.vibrate );
		LABEL_CRESCENDO = context.getString ( R.string.crescendo );

		LABEL_ARRAY = new String []{ LABEL_MESSAGE, LABEL_TIME, LABEL_ALERT, LABEL_VOLUME, LABEL_VIBRATE, LABEL_CRESCENDO };
	}

	@Override
	public int getCount() {

		//count is double
		return LABEL_ARRAY.length * 2;

	}

	@Override
	public HSQuick getItem(int position) {

		// Every row stands for the same quick, so the position is ignored.
		return mQuick;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/*
	 * for Real Quick Stop Watch change text in the time cell
	 */
	public void setRealQuickMode () {

		mIsRealQuick = true;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//recycled views are not reused
		if ( convertView != null ) {

			// Dropping convertView forces each call to inflate a new view, so every redraw reads
			// current values from mQuick.
			convertView = null;

		}

		//even positions are header cells
		if ( position == 0 || position % 2 == 0 ) {

			convertView = mInflater.inflate( R.layout.hs_header_cell, null );

			TextView header_textview = (TextView) convertView.findViewById ( R.id.hs_header_textview );
			// Both branches give position / 2, since 0 / 2 is 0; position 6, for example, picks
			// label 3, the volume header.
			position = position == 0 ? position : position / 2;
			header_textview.setText ( LABEL_ARRAY[ position ] );

			return convertView;

		}

		// An odd position halves to its label index: position 7 gives 3, the volume value cell.
		position = position / 2;

		if( position == LABEL_MESSAGE_INDEX ) {

			convertView = getMessageCell ();

		} else if ( position == LABEL_TIME_INDEX ) {

			convertView = getTimeCell ();

		} else if ( position == LABEL_ALERT_INDEX ) {

			convertView = getAlertCell ();

		} else if ( position == LABEL_VOLUME_INDEX ) {

			convertView = getVolumeCell ();

		} else if ( position == LABEL_VIBRATE_INDEX ) {

			convertView = getBooleanCell ( mQuick.vibrate );

		} else if ( position == LABEL_CRESCENDO_INDEX ) {

			convertView = getBooleanCell ( mQuick.crescendo );

		}

		return convertView;

	}

	private View getMessageCell () {

		View convertView = mInflater.inflate( R.layout.hs_text_cell, null );

		TextView cell_textview = ( TextView ) convertView.findViewById ( R.id.hs_alarm_detail_text_cell_text_view );
		cell_textview.setText ( mQuick.message );

		return convertView;
	}

	private View getTimeCell () {

		View convertView = mInflater.inflate( R.layout.hs_text_cell, null );

		TextView cell_textview = ( TextView ) convertView.findViewById ( R.id.hs_alarm_detail_text_cell_text_view );
		
		String time_string;
		
		// In real quick mode the cell shows the real_quick string; otherwise HSTimeFormatter
		// builds the text from hour, minutes and seconds.
		if ( mIsRealQuick ) {
			time_string = mContext.getString( R.string.real_quick );
		} else {
			time_string = HSTimeFormatter.getTimerString( mContext, mQuick.hour, mQuick.minutes, mQuick.seconds );
		}
		
		cell_textview.setText( time_string );

		return convertView;
	}

	private View getAlertCell () {

		View convertView = mInflater.inflate( R.layout.hs_text_cell, null );

		TextView cell_textview = ( TextView ) convertView.findViewById ( R.id.hs_alarm_detail_text_cell_text_view );
		cell_textview.setText ( mQuick.alert_name );

		return convertView;
	}

	private View getVolumeCell () {

		View convertView = mInflater.inflate( R.layout.hs_volume_cell, null );

		ImageView[] image_view_array = new ImageView[] {	(ImageView)convertView.findViewById(R.id.hs_alarm_detail_volume_0) ,
														(ImageView)convertView.findViewById(R.id.hs_alarm_detail_volume_1) ,
														(ImageView)convertView.findViewById(R.id.hs_alarm_detail_volume_2) ,
														(ImageView)convertView.findViewById(R.id.hs_alarm_detail_volume_3) ,
														(ImageView)convertView.findViewById(R.id.hs_alarm_detail_volume_4) ,
														(ImageView)convertView.findViewById(R.id.hs_alarm_detail_volume_5) ,
														(ImageView)convertView.findViewById(R.id.hs_alarm_detail_volume_6) ,
														(ImageView)convertView.findViewById(R.id.hs_alarm_detail_volume_7) ,
														(ImageView)convertView.findViewById(R.id.hs_alarm_detail_volume_8) ,
														(ImageView)convertView.findViewById(R.id.hs_alarm_detail_volume_9) };

		// Images 0 through volume - 1 turn green and the others keep the layout's image; a volume
		// of 4 colours images 0 to 3, and a volume of 0 colours none.
		int volume = mQuick.volume;

		for (int i = 0 ; i < volume ; i++) {

			image_view_array[i].setImageResource( R.drawable.small_green_rect);

		}

		return convertView;
	}

	/**
	 * Shared by the vibrate and crescendo rows: true gives a green square with ON, false a gray
	 * square with OFF.
	 */
	private View getBooleanCell ( boolean bool ) {

		View convertView = mInflater.inflate ( R.layout.hs_bool_cell, null );

		if ( bool ) {

			ImageView bool_image = ( ImageView ) convertView.findViewById ( R.id.hs_alarm_detail_bool_image_view );
			TextView bool_text = (TextView) convertView.findViewById ( R.id.hs_alarm_detail_bool_textview );

			bool_image.setImageResource ( R.drawable.green_square );
			bool_text.setText ( "ON" );

		} else {

			ImageView bool_image = ( ImageView ) convertView.findViewById ( R.id.hs_alarm_detail_bool_image_view );
			TextView bool_text = (TextView) convertView.findViewById ( R.id.hs_alarm_detail_bool_textview );

			bool_image.setImageResource ( R.drawable.gray_square );
			bool_text.setText ( "OFF" );

		}

		return convertView;

	}

}
