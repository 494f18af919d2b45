/*
 * Challenge where the user taps the numbers 1 to 9 in ascending order on nine buttons whose labels
 * are shuffled. The constructor only looks up the buttons. onResume resets the expected number to
 * 1 and calls initButtons to enable them again and deal a new shuffle, so the screen is playable
 * only after a resume. onClick steps through the sequence and unlocks after 9.
 */
package com.dormenex.jclock.alert.type;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.manager.HSResourceManager;

import java.util.ArrayList;
import java.util.Random;

public class HSAlarmAlertTypeOneToNine extends HSAlarmAlertType implements View.OnClickListener {
	Button[] mButtons;
	int mCurrentNumber = 1;
	
	public HSAlarmAlertTypeOneToNine(Context context, Delegate delegate) {
		super(context, delegate);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout v = (LinearLayout)inflater.inflate(R.layout.hs_alarm_alert_one_to_nine, null);
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		mTimeTextView = (TextView)v.findViewById(R.id.hs_alarm_alert_one_to_nine_time_textview);
		mMessageTextView = (TextView)v.findViewById(R.id.hs_alarm_alert_one_to_nine_message_textview);
		
		mTimeTextView.setTypeface(HSResourceManager.getTypeface(context, HSResourceManager.TYPE_FACE_COMFORTAA));
		mMessageTextView.setTypeface(HSResourceManager.getTypeface(context, HSResourceManager.TYPE_FACE_COMFORTAA));
		
		mButtons = new Button[9];
		int[] button_ids = new int[] {
				R.id.hs_alarm_alert_one_to_nine_0,
				R.id.hs_alarm_alert_one_to_nine_1,
				R.id.hs_alarm_alert_one_to_nine_2,
				R.id.hs_alarm_alert_one_to_nine_3,
				R.id.hs_alarm_alert_one_to_nine_4,
				R.id.hs_alarm_alert_one_to_nine_5,
				R.id.hs_alarm_alert_one_to_nine_6,
				R.id.hs_alarm_alert_one_to_nine_7,
				R.id.hs_alarm_alert_one_to_nine_8
		};
		
		for (int i = 0; i < 9; i ++) {
			mButtons[i] = (Button)v.findViewById(button_ids[i]);
		}
		
		mView = v;
	}
	
	private void initButtons() {
		for (int i = 0; i < 9; i ++) {
			mButtons[i].setOnClickListener(this);
			mButtons[i].setEnabled(true);
		}
		
		// shuffle the numbers 1 to 9 onto the buttons
		ArrayList<Integer> number_array = new ArrayList<Integer>();
		Random random = new Random();
		for (int i = 0; i < 9; i++)
		{
			number_array.add(i +1);
		}
		// Each pick removes the drawn number, so the nine buttons get 1 to 9 once each. The list
		// shrinks 9, 8, ... 1, and nextInt always stays in range.
		for (int i = 0; i < 9; i++)
		{
			int index = random.nextInt(number_array.size());
			int num = number_array.get(index);
			number_array.remove(index);
			// Clears the highlight left from a previous round.
			mButtons[i].setSelected(false);
			mButtons[i].setText("" + num);
		}
	}

	@Override
	public void onClick(View view) {
		Button button = (Button)view;
		// Labels are set only by the shuffle, so parsing the text always gives a number from 1 to
		// 9.
		int num = Integer.parseInt("" + button.getText());
		// A wrong number is ignored rather than resetting progress.
		if (mCurrentNumber == num) {
			button.setSelected(true);
			mCurrentNumber ++;
		}
		
		// Reached only after the button labelled 9 is tapped while mCurrentNumber is 9.
		if (mCurrentNumber > 9) {
			for (int i = 0; i < 9; i ++) {
				mButtons[i].setVisibility(View.INVISIBLE);
			}
			
			mDelegate.alarmUnlocked();
		}
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		mCurrentNumber = 1;
		initButtons();
	}
}
