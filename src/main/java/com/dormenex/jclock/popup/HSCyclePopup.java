/*
 * Shows a cycle alarm's message in the shared alert popup and, when dismissed, stops the klaxon
 * and schedules the cycle's next alarm. It finishes at once if launched without a message extra;
 * the cycle's step index lives in the cycle_time_index preference, which each dismissal advances
 * by one.
 */
package com.dormenex.jclock.popup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSCycle;
import com.dormenex.jclock.helper.HSCycles;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.service.HSKlaxon;

public class HSCyclePopup extends Activity {
	public static final String EXTRA_ALERT_MESSAGE = "alert_message";
	public static final String EXTRA_CYCLE = "cycle";
	
	/**
	 * Set from the launching intent only when the message extra is present; buttonClicked passes
	 * it to HSCycles.setAlarm.
	 */
	HSCycle mCycle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hs_alert_popup);
		
	    Intent i = getIntent();
	    if (i.hasExtra(EXTRA_ALERT_MESSAGE)) {
		    String message = i.getStringExtra(EXTRA_ALERT_MESSAGE);
		    TextView message_textview = (TextView)findViewById(R.id.hs_alert_popup_message_textview);
		    message_textview.setText(message);
		    
		    mCycle = i.getParcelableExtra(EXTRA_CYCLE);
	    } else {
	    	finish();
	    }
	}
	
	public void buttonClicked(View view) {
		Intent i = new Intent(HSKlaxon.ACTION_KLAXON).setClass(getApplicationContext(), HSKlaxon.class);
        startService(i);

        // Reads, increments and stores the shared index, so a stored 2 makes setAlarm receive 3
        // and saves 3 for the next dismissal.
        int time_index = HSPreferenceManager.getInt(this, "cycle_time_index");
		time_index++;
		HSCycles.setAlarm(this, mCycle, time_index);
		HSPreferenceManager.putInt(this, "cycle_time_index", time_index);
		
		finish();
	}
}
