/*
 * Lets the user pick one of two test modes and returns it with RESULT_OK in the "value" extra, as
 * 0 for sound or 1 for type.
 */
package com.dormenex.jclock.inputor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dormenex.jclock.R;

public class HSTestSelector extends Activity {

	public static final String EXTRA_MODE = "value";
	
	public static final int EXTRA_MODE_SOUND = 0;
	public static final int EXTRA_MODE_TYPE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hs_test_selector);
	}

	public void buttonClicked(View view){
		int id = view.getId();
		Intent intent = getIntent();
		// The result is set before the switch, on the same intent object that the switch then
		// fills in.
		setResult(RESULT_OK, intent);
		switch(id){
			case R.id.hs_test_selector_sound_button:
				intent.putExtra(EXTRA_MODE, EXTRA_MODE_SOUND);
				break;
			case R.id.hs_test_selector_type_button:
				intent.putExtra(EXTRA_MODE, EXTRA_MODE_TYPE);
				break;
		}
		finish();
	}
}
