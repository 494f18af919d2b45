/*
 * Inflates a sun or moon clock face on its first update, using a layout chosen by display
 * rotation. On each update it refreshes the time and am/pm text. It swaps the sun or moon and star
 * images only when the day or night mode changes.
 */
package com.dormenex.jclock.tab.alarm.dock;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.manager.HSResourceManager;

import java.util.Calendar;

public class HSDockClockSun extends HSDockClock {
	View mView;
	TextView mTimeTextView;
	TextView mAPMTextView;
	LayoutInflater mInflater;
	Typeface mTypeface;
	ImageView mSun;
	ImageView mCloud;
	ImageView mCloud1;
	ImageView mCloud2;
	ImageView mCloud3;
	
	final int MODE_SUN = 0;
	final int MODE_MOON = 1;
	int mMode;
	/**
	 * Starting at -1 forces setImage on the first update.
	 */
	int mPreMode = -1;
	
	public HSDockClockSun(Context context, FrameLayout frame) {
		super(context, frame);
		mInflater = LayoutInflater.from(context);
		mTypeface = HSResourceManager.getTypeface(context, HSResourceManager.TYPE_FACE_COMFORTAA);
	}

	@Override
	public void update() {
		if (mView == null) {
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			// The layout is chosen only once, at the first update. HSDock rebuilds the clock when
			// the configuration changes.
			int ori = wm.getDefaultDisplay().getOrientation();
			
			if (ori == Surface.ROTATION_0) {
				mView = mInflater.inflate(R.layout.hs_dock_clock_sun, null);
			} else {
				mView = mInflater.inflate(R.layout.hs_dock_clock_sun2, null);
			}
			
			mTimeTextView = (TextView)mView.findViewById(R.id.hs_dock_clock_sun_time_textview);
			mTimeTextView.setTypeface(mTypeface);
			mAPMTextView = (TextView)mView.findViewById(R.id.hs_dock_clock_sun_apm_textview);
			mAPMTextView.setTypeface(mTypeface);
			mSun = (ImageView)mView.findViewById(R.id.hs_dock_clock_sun_image_view);
			mCloud = (ImageView)mView.findViewById(R.id.hs_dock_clock_cloud_0);
			mCloud1 = (ImageView)mView.findViewById(R.id.hs_dock_clock_cloud_1);
			mCloud2 = (ImageView)mView.findViewById(R.id.hs_dock_clock_cloud_2);
			mCloud3 = (ImageView)mView.findViewById(R.id.hs_dock_clock_cloud_3);
			
			mFrameLayout.addView(mView);
		}
		
		updateTime();
		checkMode();
		if (mMode != mPreMode) {
			mPreMode = mMode;
			setImage(mMode);
		}
		// mHour is 0–11, so 0 is shown as 12: noon shows "12:00" with "pm".
		mTimeTextView.setText(String.format("%02d:%02d", (mHour == 0) ? 12 : mHour, mMinute));
		
		// Calendar.AM shows "am"; every other value shows "pm".
		mAPMTextView.setText(mAPM == Calendar.AM ? "am" : "pm");
	}
	
	private void checkMode() {
		// Night runs from 8:00 pm through 5:59 am. For example, 7:30 pm has mHour 7 with PM, so it
		// stays in sun mode.
		if (mHour >= 8 && mAPM == Calendar.PM) {
			mMode = MODE_MOON;
		} else if (mHour < 6 && mAPM == Calendar.AM) {
			mMode = MODE_MOON;
		} else {
			mMode = MODE_SUN;
		}
	}
	
	@Override
	public void release() {
		// Only detaches the view; the field references stay set.
		if (mView != null) {
			mFrameLayout.removeView(mView);
		}
	}

	private void setImage(int mode) {
		// In sun mode the four cloud views get resource 0, so they show nothing; in moon mode they
		// show stars.
		int star = (mode == MODE_SUN) ? 0 : R.drawable.dock_clock_star;
		mSun.setImageResource((mode == MODE_SUN) ? R.drawable.white_sun : R.drawable.dock_clock_moon);
		mCloud.setImageResource(star);
		mCloud1.setImageResource(star);
		mCloud2.setImageResource(star);
		mCloud3.setImageResource(star);
	}
}
