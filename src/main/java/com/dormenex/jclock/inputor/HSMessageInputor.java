/*
 * Fills an EditText from the caller's "message" extra and, when OK is pressed, sends the edited
 * text back in an intent. Any other button closes the screen without setting a result.
 */
package com.dormenex.jclock.inputor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dormenex.jclock.R;

/**
 * Edits the "message" extra; OK returns it in "message" with RESULT_OK.
 */
public class HSMessageInputor extends Activity {
	EditText mEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hs_message_inputor);

		mEditText = (EditText)findViewById(R.id.hs_alarm_message_inputor_edit_text);
		String message = getIntent().getStringExtra("message");
		// Without the extra, the field keeps whatever text the layout gives it.
		if (message != null) mEditText.setText(message);
	}

	/**
	 * Every button ends by calling finish; only the OK id sets the result first.
	 */
	public void buttonClicked(View v) {
		switch (v.getId()) {
		case R.id.hs_alarm_message_inputor_ok_button:
			Intent intent = new Intent();
			intent.putExtra("message", mEditText.getText().toString());
			setResult(RESULT_OK, intent);
			break;
		}
		// Cancel finishes without a result.
		finish();
	}
}
