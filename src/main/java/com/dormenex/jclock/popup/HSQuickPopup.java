/*
 * Shows a quick alarm's message in the shared alert popup and, on the button press, stops the
 * klaxon, removes the quick-alarm notification bar and closes. Launching it without the message
 * extra closes it at once.
 */
package com.dormenex.jclock.popup;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.notification.HSNotificationId;
import com.dormenex.jclock.service.HSKlaxon;

public class HSQuickPopup extends Activity {
	public static final String EXTRA_ALERT_MESSAGE = "alert_message";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hs_alert_popup);
		
	    Intent i = getIntent();
	    if (i.hasExtra(EXTRA_ALERT_MESSAGE)) {
		    String message = i.getStringExtra(EXTRA_ALERT_MESSAGE);
		    TextView message_textview = (TextView)findViewById(R.id.hs_alert_popup_message_textview);
		    message_textview.setText(message);
	    } else {
	    	finish();
	    }
	}
	
	public void buttonClicked(View view) {
		// The bare klaxon intent is the same one the sound test popup sends to stop the alert; the
		// notification cancelled next uses the quick-alarm bar ID.
		Intent i = new Intent(HSKlaxon.ACTION_KLAXON).setClass(getApplicationContext(), HSKlaxon.class);
        startService(i);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(HSNotificationId.NOTIFY_QUICK_ALARM_BAR);
		finish();
	}
}
