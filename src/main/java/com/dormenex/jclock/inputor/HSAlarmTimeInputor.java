package com.dormenex.jclock.inputor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormenex.jclock.R;

/**
 * Lets the user pick an alarm time as hour, minute and AM/PM. It returns a 24-hour hour and a
 * minute in the launching intent.
 */
public class HSAlarmTimeInputor extends Activity {
	int mHour = 9;
	int mMinute = 30;
	boolean isAM = true;
	
	public final static String EXTRA_HOUR = "hour";
	public final static String EXTRA_MINUTE = "minute";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hs_alarm_time_inputor);
		
		// Read the time that came with the intent.
		Intent i = getIntent();
		if(i.hasExtra(EXTRA_HOUR)) 
			mHour = i.getIntExtra(EXTRA_HOUR, 9);
		if(i.hasExtra(EXTRA_MINUTE)) 
			mMinute = i.getIntExtra(EXTRA_MINUTE, 30);
		// The incoming hour is on a 24-hour clock and is shown as 12-hour with AM/PM. For example,
		// 15 becomes 3 and the marker flips to PM, and noon shows as 00 PM. 0 to 11 stay, with AM.
		if(mHour >= 12) {
			mHour -= 12;
			toggleAPM();
		}
		setTimeTextViews();
	}
	
	public void buttonClicked( View view ) {
		int id = view.getId();
		switch(id) {
		case R.id.hs_alarm_time_inputor_hour_up_button:			{ mHour++;					break; }
		case R.id.hs_alarm_time_inputor_hour_down_button:		{ mHour--;					break; }
		case R.id.hs_alarm_time_inputor_minute_double_up_button:	{ mMinute += 10;			break; }
		case R.id.hs_alarm_time_inputor_minute_up_button:		{ mMinute++;				break; }
		case R.id.hs_alarm_time_inputor_minute_double_down_button:{ mMinute -= 10;			break; }
		case R.id.hs_alarm_time_inputor_minute_down_button:		{ mMinute--;				break; }
		case R.id.hs_alarm_time_inputor_apm_up_button:
		case R.id.hs_alarm_time_inputor_apm_down_button:		{ toggleAPM();				break; }
		case R.id.hs_alarm_time_inputor_cancel_button:			{ finish();					break; }
		case R.id.hs_alarm_time_inputor_ok_button:	{
			Intent intent = getIntent();
			// This turns the value back into a 24-hour hour before it is returned, so 3 PM goes
			// back as 15, 12 AM as 0 and 12 PM as 12. It has to run before putExtra.
			mHour = mHour % 12 + (isAM ? 0 : 12);
			intent.putExtra(EXTRA_HOUR, mHour);
			intent.putExtra(EXTRA_MINUTE, mMinute);
			setResult(RESULT_OK, intent);
			finish();
			break; 
		}
		}
		// Keep the hour and minute in range.
		if(mHour > 12) mHour = 0;
		if(mHour < 0) mHour = 12;
		if(mMinute >= 60) mMinute -= 60;
		if(mMinute < 0) mMinute += 60;
		// Update the text views.
		setTimeTextViews();
	}
	
	// Shows the hour and minute.
	private void setTimeTextViews() {
		TextView hour = (TextView) findViewById(R.id.hs_alarm_time_inputor_hour_textview);
		TextView minute = (TextView) findViewById(R.id.hs_alarm_time_inputor_minute_textview);
		hour.setText(String.format("%02d", mHour));
		minute.setText(String.format("%02d", mMinute));
	}
	
	// When an AM/PM button is pressed.
	private void toggleAPM() {
		TextView apm = (TextView) findViewById(R.id.hs_alarm_time_inputor_apm_textview);
		isAM = !isAM;
		String apm_string = "AM";
		if(!isAM) apm_string = "PM";
		apm.setText(apm_string);
	}
	
}
