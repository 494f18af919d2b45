/*
 * Previews an alert sound: as soon as it opens it copies the URI, volume, vibrate and crescendo
 * settings from its own intent into a klaxon service intent, and it sends a bare klaxon intent to
 * stop playback when the button is pressed or the activity pauses. Either way it then finishes, so
 * the preview never outlives the visible popup.
 */
package com.dormenex.jclock.popup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSCycle;
import com.dormenex.jclock.service.HSKlaxon;

public class HSSoundTestPopup extends Activity {
	public static final String EXTRA_MESSAGE = "alert_message";
	public static final String EXTRA_URI_STRING = "uri_string";
	public static final String EXTRA_VOLUME = "volume";
	public static final String EXTRA_VIBRATE = "vibrate";
	public static final String EXTRA_CRESCENDO = "crescendo";
	
	int mMode;
	HSCycle mCycle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hs_alert_popup);
		
	    Intent i = getIntent();
	    if (i.hasExtra(EXTRA_MESSAGE)) {
		    String message = i.getStringExtra(EXTRA_MESSAGE);
		    TextView message_textview = (TextView)findViewById(R.id.hs_alert_popup_message_textview);
		    message_textview.setText(message);

	        // Play the test alert through the klaxon service.
	        Intent klaxon_service = new Intent(HSKlaxon.ACTION_KLAXON).setClass(getApplicationContext(), HSKlaxon.class);
	        // The extras are renamed here to the keys the klaxon service reads; volume falls back
	        // to 5 and both flags to false when the caller omits them.
	        klaxon_service.putExtra("alert_uri_string", i.getStringExtra(EXTRA_URI_STRING));
	        klaxon_service.putExtra("vibrate", i.getBooleanExtra(EXTRA_VIBRATE, false));
	        klaxon_service.putExtra("volume", i.getIntExtra(EXTRA_VOLUME, 5));
	        klaxon_service.putExtra("crescendo", i.getBooleanExtra(EXTRA_CRESCENDO, false));
	        startService(klaxon_service);
	    } else {
	    	finish();
	    }
	}
	
	public void buttonClicked(View view) {
		Intent i = new Intent(HSKlaxon.ACTION_KLAXON).setClass(getApplicationContext(), HSKlaxon.class);
        startService(i);
		finish();
	}
	
    /**
     * Pausing, such as when another activity comes to the front, also stops the preview and closes
     * the popup.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Stop the alert.
        Intent i = new Intent(HSKlaxon.ACTION_KLAXON).setClass(getApplicationContext(), HSKlaxon.class);
        startService(i);
        
        finish();
    }
}
