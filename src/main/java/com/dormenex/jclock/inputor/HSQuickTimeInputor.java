/*
 * Lets the user adjust an hours, minutes and seconds value with step buttons and hands it back to
 * the caller as an activity result. onCreate seeds the three fields from the launching intent's
 * extras. Every press goes through buttonClicked, which changes one field, wraps it into range and
 * redraws the three text views. OK returns the values with RESULT_OK.
 */
package com.dormenex.jclock.inputor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormenex.jclock.R;

public class HSQuickTimeInputor extends Activity{

	public static final String EXTRA_HOUR = "hour";
	public static final String EXTRA_MINUTE = "minute";
	public static final String EXTRA_SECOND = "second";

	/**
	 * Fields start at zero, so an extra missing from the launching intent leaves its field at
	 * zero.
	 */
	int mHour = 0;
	int mMinute = 0;
	int mSecond = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hs_quick_time_inputor);
		
		Intent intent = getIntent();

		if(intent.hasExtra(EXTRA_HOUR)){
			mHour = intent.getIntExtra(EXTRA_HOUR, 0);
		}
		if(intent.hasExtra(EXTRA_MINUTE)){
			mMinute = intent.getIntExtra(EXTRA_MINUTE, 0);
		}
		if(intent.hasExtra(EXTRA_SECOND)){
			mSecond = intent.getIntExtra(EXTRA_SECOND, 0);
		}
		
		setTimeTextViews();
	}

	/**
	 * Click handler for every button in the layout, chosen by view id; an id not listed falls to
	 * default and only triggers the wrap and redraw.
	 */
	public void buttonClicked(View view){
		int id = view.getId();
		switch(id){
			case R.id.hs_quick_time_inputor_hour_up_button:
				mHour++;
				break;
			case R.id.hs_quick_time_inputor_hour_down_button:
				mHour--;
				break;
			case R.id.hs_quick_time_inputor_minute_double_up_button:
				mMinute+=10;
				break;
			case R.id.hs_quick_time_inputor_minute_up_button:
				mMinute++;
				break;
			case R.id.hs_quick_time_inputor_minute_double_down_button:
				mMinute-=10;
				break;
			case R.id.hs_quick_time_inputor_minute_down_button:
				mMinute--;
				break;
			case R.id.hs_quick_time_inputor_second_up_button:
				mSecond++;
				break;
			case R.id.hs_quick_time_inputor_second_down_button:
				mSecond--;
				break;
			case R.id.hs_quick_time_inputor_cancel_button:
				// Cancel finishes without setResult, so the caller gets the activity default,
				// RESULT_CANCELED; the wrap and redraw below still run before the screen closes.
				finish();
				break;
			case R.id.hs_quick_time_inputor_ok_button:
				okButtonClicked();
				break;
			default:
				break;
		}
		
		// Each field wraps by one period of 60: minute 55 + 10 gives 65, then 5; minute 3 - 10
		// gives -7, then 53. Minutes and seconds wrap at 60 itself, the hour only above it.
		if(mHour > 60)
			mHour -= 60;
		if(mHour < 0)
			mHour += 60;
		if(mMinute >= 60)
			mMinute -= 60;
		if(mMinute < 0)
			mMinute += 60;
		if(mSecond >= 60)
			mSecond -= 60;
		if(mSecond < 0)
			mSecond += 60;
		
		setTimeTextViews();
	}
	
	private void setTimeTextViews(){
		TextView tvHour, tvMin, tvSec;
		tvHour = (TextView)findViewById(R.id.hs_quick_time_inputor_hour_textview);
		tvMin = (TextView)findViewById(R.id.hs_quick_time_inputor_minute_textview);
		tvSec = (TextView)findViewById(R.id.hs_quick_time_inputor_second_textview);
		// %02d pads each field to two digits, so 5 is shown as "05".
		tvHour.setText(String.format("%02d", mHour));
		tvMin.setText(String.format("%02d", mMinute));
		tvSec.setText(String.format("%02d", mSecond));
	}

	/**
	 * A total of zero, as at 00:00:00, is ignored, so the press does nothing and the screen stays
	 * open.
	 */
	private void okButtonClicked(){
		if(mHour + mMinute + mSecond > 0){
			// The launching intent is reused as the result, so any other extras the caller put in
			// it go back along with the three time fields.
			Intent intent = getIntent();
			intent.putExtra(EXTRA_HOUR, mHour);
			intent.putExtra(EXTRA_MINUTE, mMinute);
			intent.putExtra(EXTRA_SECOND, mSecond);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
