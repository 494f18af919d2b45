/*
 * Puts the "message" extra into the text view of the hs_alert_popup layout, and any button closes
 * the screen.
 */
package com.dormenex.jclock.popup;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormenex.jclock.R;

/**
 * Shows the "message" extra; the OK button (hs_message_popup_ok_button) closes it.
 */
public class HSMessagePopup extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hs_alert_popup);

		TextView tv = (TextView)findViewById(R.id.hs_alert_popup_message_textview);
		tv.setText(getIntent().getStringExtra("message"));
	}

	/**
	 * Ignores which view was clicked, so every button wired to it closes the popup.
	 */
	public void buttonClicked(View v) {
		finish();
	}
}
