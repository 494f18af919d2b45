/*
 * Shake challenge: the accelerometer feeds onSensorChanged, where each large enough jump in the
 * summed axis values moves a progress bar forward by one, and 50 counted shakes unlock the alarm.
 * onResume registers the listener with the first accelerometer and resets progress, and onPause
 * unregisters it. Reaching the maximum also unregisters before calling the delegate.
 */
package com.dormenex.jclock.alert.type;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.cui.HSProgressBar;
import com.dormenex.jclock.manager.HSResourceManager;

import java.util.List;

public class HSAlarmAlertTypeShake extends HSAlarmAlertType implements SensorEventListener {
	SensorManager mSensorManager;
	HSProgressBar mProgressBar;
	
	/**
	 * Sum of x, y and z from the last sample taken; 0 means no sample yet.
	 */
	float mLastShakeValue = 0;
	long mLastShakeTimeMillis = 0;
	int mCurrentProgressValue;
	
	public HSAlarmAlertTypeShake(Context context, Delegate delegate) {
		super(context, delegate);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout v = (LinearLayout)inflater.inflate(R.layout.hs_alarm_alert_shake, null);
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		mView = v;
		
		mProgressBar = new HSProgressBar(context);
		mProgressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		mProgressBar.setPosition(0);
		mProgressBar.setMax(50);
		mProgressBar.setProcessingText(context.getString(R.string.type_shake));
		LinearLayout shake_layout = (LinearLayout) v.findViewById(R.id.hs_alarm_alert_shake_progressbar_layout);
		shake_layout.addView(mProgressBar);
		
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		
		mTimeTextView = (TextView)v.findViewById(R.id.hs_alarm_alert_shake_time_textview);
		mMessageTextView = (TextView)v.findViewById(R.id.hs_alarm_alert_shake_message_textview);
		
		mTimeTextView.setTypeface(HSResourceManager.getTypeface(context, HSResourceManager.TYPE_FACE_COMFORTAA));
		mMessageTextView.setTypeface(HSResourceManager.getTypeface(context, HSResourceManager.TYPE_FACE_COMFORTAA));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		Sensor sensor = event.sensor;
		if (sensor.getType() != Sensor.TYPE_ACCELEROMETER)
			return;
		
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		
		// sample at most every 100 ms; a large change in x + y + z counts as one shake
		if (mLastShakeTimeMillis + 100 < System.currentTimeMillis()) {
			float d = x + y + z;
			// The zero check skips the first sample after start. Example: a previous sum of 9.8
			// and a new sum of 22.0 differ by 12.2, which is over 10 and counts one shake.
			if ( mLastShakeValue != 0 && Math.abs(d - mLastShakeValue) > 10) {
				mCurrentProgressValue ++;
				mProgressBar.setPosition(mCurrentProgressValue);
				// Equality fires once, because the listener is removed right after, so later
				// events no longer raise the count.
				if (mCurrentProgressValue == mProgressBar.getMax())
				{
					mProgressBar.setProcessingText("Unlocked");
					mSensorManager.unregisterListener(this);
					mDelegate.alarmUnlocked();
				}
			}
			
			// Updated on every sampled event, shake or not, so each comparison is against the
			// reading taken at least 100 ms earlier.
			mLastShakeTimeMillis = System.currentTimeMillis();
			mLastShakeValue = x + y + z;
		}
	}

	@Override
	public void onPause() {
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onResume() {
		List<Sensor> list = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		// Registration uses the first accelerometer in the list; events then arrive at the UI rate
		// until onPause or the unlock removes the listener.
		mSensorManager.registerListener(this, list.get(0), SensorManager.SENSOR_DELAY_UI);
		mCurrentProgressValue = 0;
		mProgressBar.setPosition(mCurrentProgressValue);
	}
}
