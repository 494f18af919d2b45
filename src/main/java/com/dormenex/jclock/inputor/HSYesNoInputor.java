/*
 * Confirmation screen whose message and OK button label can be set through intent extras. OK
 * finishes with RESULT_OK, and any other button just finishes.
 */
package com.dormenex.jclock.inputor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormenex.jclock.R;

public class HSYesNoInputor extends Activity{
	
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_OK_TEXT = "ok_text";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hs_yes_no_inputor);
		
		Intent intent = getIntent();
		
		// Without the extra, the text view keeps the text given in the layout; the same holds for
		// the button label below.
		if(intent.hasExtra(EXTRA_MESSAGE)){
			String str = intent.getStringExtra(EXTRA_MESSAGE);
			TextView tv = (TextView)findViewById(R.id.hs_yes_no_inputor_text_view);
			tv.setText(str);
		}
		
		if(intent.hasExtra(EXTRA_OK_TEXT)){
			String str = intent.getStringExtra(EXTRA_OK_TEXT);
			Button bt = (Button)findViewById(R.id.hs_yes_no_inputor_ok_button);
			bt.setText(str);
		}
	}
	
	public void buttonClicked(View view){
		int id = view.getId();
		Intent intent = getIntent();
		
		switch(id){
			case R.id.hs_yes_no_inputor_ok_button:
				// Other buttons skip setResult, so the caller sees the activity default,
				// RESULT_CANCELED.
				setResult(RESULT_OK, intent);
				break;
		}
		finish();
	}
}
