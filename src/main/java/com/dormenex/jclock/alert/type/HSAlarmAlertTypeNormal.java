/*
 * Plain alert screen with no challenge: it shows only the time and message and reports the alarm
 * as unlocked to the delegate inside the constructor. The delegate must therefore be ready to
 * handle alarmUnlocked before the factory has even returned this object.
 */
package com.dormenex.jclock.alert.type;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.manager.HSResourceManager;

public class HSAlarmAlertTypeNormal extends HSAlarmAlertType {
	public HSAlarmAlertTypeNormal(Context context, Delegate delegate) {
		super(context, delegate);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout v = (LinearLayout)inflater.inflate(R.layout.hs_alarm_alert_normal, null);
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		mView = v;
		
		mTimeTextView = (TextView)mView.findViewById(R.id.hs_alarm_alert_normal_time_textview);
		mMessageTextView = (TextView)mView.findViewById(R.id.hs_alarm_alert_normal_message_textview);
		
		mTimeTextView.setTypeface(HSResourceManager.getTypeface(context, HSResourceManager.TYPE_FACE_COMFORTAA));
		mMessageTextView.setTypeface(HSResourceManager.getTypeface(context, HSResourceManager.TYPE_FACE_COMFORTAA));

		// No user action is needed, and onPause and onResume do nothing for this type.
		mDelegate.alarmUnlocked();
	}
	
	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}
}
