package com.dormenex.jclock.inputor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.dormenex.jclock.R;

import java.util.ArrayList;

public class HSDaysInputor extends Activity {
	/**
	 * Bit mask of days: bit i is set for toggle i in Mon..Sun order (bit 0 Monday, bit 6 Sunday).
	 * 0x7F = 127 means all seven days, shown as "every day".
	 */
	int mDaysCode = 0x7F;
	ArrayList<ToggleButton> mToggleButtons;
	
	public final static String EXTRA_DAYS_CODE = "days_code";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hs_days_inputor);
		
		// Read the days code that came with the intent.
		Intent i = getIntent();
		if(i.hasExtra(EXTRA_DAYS_CODE)) mDaysCode = i.getIntExtra(EXTRA_DAYS_CODE, 0x7F);
		// Set up the toggle buttons.
		mToggleButtons = new ArrayList<ToggleButton>();
		mToggleButtons.add((ToggleButton) findViewById(R.id.hs_alarm_days_inputor_mon_toggle_button));
		mToggleButtons.add((ToggleButton) findViewById(R.id.hs_alarm_days_inputor_tue_toggle_button));
		mToggleButtons.add((ToggleButton) findViewById(R.id.hs_alarm_days_inputor_wed_toggle_button));
		mToggleButtons.add((ToggleButton) findViewById(R.id.hs_alarm_days_inputor_thu_toggle_button));
		mToggleButtons.add((ToggleButton) findViewById(R.id.hs_alarm_days_inputor_fri_toggle_button));
		mToggleButtons.add((ToggleButton) findViewById(R.id.hs_alarm_days_inputor_sat_toggle_button));
		mToggleButtons.add((ToggleButton) findViewById(R.id.hs_alarm_days_inputor_sun_toggle_button));
		mToggleButtons.add((ToggleButton) findViewById(R.id.hs_alarm_days_inputor_every_toggle_button));
		initDayToggleButtons();
	}
	
	// Checks the toggle buttons from the days code.
	private void initDayToggleButtons() {
		// A code of 127 checks only the "every" toggle, not the seven separate days.
		if(mDaysCode == 127) 
			mToggleButtons.get(mToggleButtons.size()-1).setChecked(true);
		else {
			int day_code = mDaysCode;
			// Bits are decoded from high to low by subtracting powers of two. For example, 5 = 4 +
			// 1 checks Wednesday and Monday. The loop starts at the "every" toggle (128), so only
			// a code of 128 or more would check it.
			for( int i=mToggleButtons.size()-1; i>=0; i-- ) {
				if(day_code >= (int)Math.pow(2, i)) {
					day_code -= (int)Math.pow(2, i);
					ToggleButton b = mToggleButtons.get(i);
					b.setChecked(true);
				}
			}
		}
	}
	
	public void buttonClicked( View view ) {
		int id = view.getId();
		switch(id) {
		case R.id.hs_alarm_days_inputor_ok_button:		{ 
			Intent intent = getIntent();
			intent.putExtra(EXTRA_DAYS_CODE, mDaysCode);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
		case R.id.hs_alarm_days_inputor_cancel_button:	{ finish(); 							break; }
		}
	}
	
	public void daysButtonClicked( View view ) {
		// Reset the days code.
        mDaysCode = 0;
        
        // The clicked button is not the "every" button.
        ToggleButton button = (ToggleButton) view;
        // The "every" toggle is recognised by object identity, as the last entry in the list.
        if(mToggleButtons.get(mToggleButtons.size()-1) != button) {
        	// Turn the "every" button off.
	        mToggleButtons.get(mToggleButtons.size()-1).setChecked(false);	
        	
        	// Work out the days code from the checked days.
	        for(int i=0;i<mToggleButtons.size()-1;i++) {
	        	ToggleButton b = mToggleButtons.get(i);
	        	if(b.isChecked()) {
	        		// For example, Monday, Wednesday and Friday give 1 + 4 + 16 = 21.
	        		mDaysCode += (int)Math.pow(2, i);
	        	}
	        }
	        // Check whether every day is checked.
	        this.checkAllDay();
        } 
        // The clicked button is the "every" button.
        else {
        	allDayButtonClicked();
        }
	}

	// If all seven day buttons are checked, checks "every" instead.
	private void checkAllDay() {
		boolean isAllDay = true;
        for(int i=0;i<mToggleButtons.size()-1;i++) {
        	ToggleButton b = mToggleButtons.get(i);
        	if(!b.isChecked()) isAllDay=false;
        }
        // Seven checked days collapse into the single "every day" state.
        if(isAllDay) allDayButtonClicked();
	}
	
	// Sets "every day".
	private void allDayButtonClicked() {
		// Clicking "every" always leaves it checked with code 127, even if it was already on.
		mDaysCode = 127;
		// Turn all the other buttons off and only the "every" button on.
		for(ToggleButton button : mToggleButtons) {
			button.setChecked(false);
		}
		mToggleButtons.get(mToggleButtons.size()-1).setChecked(true);
	}
}
