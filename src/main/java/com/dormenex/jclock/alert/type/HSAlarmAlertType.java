/*
 * Abstract base for the alarm alert screens: each subclass inflates its own layout into mView,
 * fills the time and message text views, and calls Delegate.alarmUnlocked once its challenge is
 * solved. The host uses onPause and onResume to start and stop per-screen work.
 */
package com.dormenex.jclock.alert.type;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public abstract class HSAlarmAlertType {
	public interface Delegate {
		public void alarmUnlocked();
	}
	
	public abstract void onPause();
	public abstract void onResume();
	
	View mView;
	TextView mTimeTextView;
	TextView mMessageTextView;
	Context mContext;
	Delegate mDelegate;
	public HSAlarmAlertType(Context context, Delegate delegate) {
		mContext = context;
		mDelegate = delegate;
	}
	
	/**
	 * Does nothing when the subclass left the text view unset.
	 */
	public void setTimeText(String time_text) {
		if (mTimeTextView != null)
			mTimeTextView.setText(time_text);
	}
	
	public void setMessageText(String message_text) {
		if (mMessageTextView != null)
			mMessageTextView.setText(message_text);
	}
	
	public View getView() { return mView; }
}
