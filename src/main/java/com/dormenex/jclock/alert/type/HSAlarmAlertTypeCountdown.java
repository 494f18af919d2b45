/*
 * Unlock challenge where the user presses a button three times, and after each press a progress
 * bar drains from 100 to 0 before the next press is allowed. onResume arms the counter, and
 * onClick uses up one count and starts the drain on mHandler. The handler's final step calls
 * countDown, which enables the button again or, once the counter has reached zero, reports the
 * unlock to the delegate.
 */
package com.dormenex.jclock.alert.type;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.cui.HSProgressBar;
import com.dormenex.jclock.manager.HSResourceManager;

public class HSAlarmAlertTypeCountdown extends HSAlarmAlertType implements View.OnClickListener {
	Button mNextButton;
	HSProgressBar mProgressBar;
	int mCountdown;
	
	public final int MESSAGE_COUNTDOWN_START = 0;
	public final int MESSAGE_NEXT = 1;
	
	/**
	 * Drives the drain: START resets the step counter and fills the bar, then each NEXT message
	 * lowers it by one every 30 ms, so 100 steps take about three seconds before countDown runs.
	 * No further message is queued after that.
	 */
	Handler mHandler = new Handler() {
		int count = 0;
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_NEXT) {
				if (count >= 100) {
					countDown();
				} else {
					count++;
					mProgressBar.setPosition(100 - count);
					sendEmptyMessageDelayed(MESSAGE_NEXT, 30);
				}
			} else if (msg.what == MESSAGE_COUNTDOWN_START) {
				count = 0;
				mProgressBar.setPosition(100);
				sendEmptyMessageDelayed(MESSAGE_NEXT, 30);
			}
		}
	};
	
	public HSAlarmAlertTypeCountdown(Context context, Delegate delegate) {
		super(context, delegate);
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout v = (LinearLayout)inflater.inflate(R.layout.hs_alarm_alert_countdown, null);
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		mView = v;
		
		LinearLayout progress_layout = (LinearLayout) v.findViewById(R.id.hs_alarm_alert_countdown_progressbar);
		mProgressBar = new HSProgressBar(context);
		mProgressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		progress_layout.addView(mProgressBar);
		
		mNextButton = (Button)v.findViewById(R.id.hs_alarm_alert_countdown_next_button);
		mNextButton.setOnClickListener(this);
		
		mTimeTextView = (TextView)v.findViewById(R.id.hs_alarm_alert_countdown_time_textview);
		mMessageTextView = (TextView)v.findViewById(R.id.hs_alarm_alert_countdown_message_textview);
		
		mTimeTextView.setTypeface(HSResourceManager.getTypeface(context, HSResourceManager.TYPE_FACE_COMFORTAA));
		mMessageTextView.setTypeface(HSResourceManager.getTypeface(context, HSResourceManager.TYPE_FACE_COMFORTAA));
	}
	
	private void countDown() {
		mNextButton.setEnabled(true);
		// With 3 set in onResume, the third press brings mCountdown to 0, so the unlock happens
		// after that press's drain finishes, not at the press itself.
		if (mCountdown <= 0) {
			mNextButton.setVisibility(View.GONE);
			mProgressBar.setProcessingText(mContext.getString(R.string.unlocked));
			mDelegate.alarmUnlocked();
		}
	}

	@Override
	public void onClick(View v) {
		mCountdown --;
		mProgressBar.setProcessingText("" + mCountdown);
		// Disabling blocks extra presses while the bar drains; countDown enables the button again.
		mNextButton.setEnabled(false);
		mHandler.sendEmptyMessage(MESSAGE_COUNTDOWN_START);
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		// Each resume restarts the challenge at three presses.
		mCountdown = 3;
		mProgressBar.setProcessingText("" + mCountdown);
	}
	
}
