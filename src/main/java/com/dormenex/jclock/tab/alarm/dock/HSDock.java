/*
 * Runs a full-screen dock screen that shows a clock face over a tiled background and holds a dim
 * screen wake lock while resumed. initUI picks the layout by rotation and then starts a Handler
 * loop. The loop calls updateClock on a timer and is gated by a running flag. The clock face index
 * is stored in preferences; HSDockClockFactory builds the face into the clock frame. The option
 * button slides the command layout in or out.
 */
package com.dormenex.jclock.tab.alarm.dock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.inputor.HSImageSelector;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.manager.HSResourceManager;

import dalvik.system.VMRuntime;

import java.util.Calendar;

public class HSDock extends Activity {
	TextView mTextViewArray[];
	BitmapDrawable mBackgroundDrawable;
	Animation mHideAnimation, mShowAnimation;
	HSDockClock mClock;
	int mCurrentClock;
	PowerManager.WakeLock mWakeLock;

	public final int MESSAGE_START = 0;
	public final int MESSAGE_NEXT = 1;
	public final int MESSAGE_NEXT_LONG = 2;
	public final int MESSAGE_STOP = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHideAnimation = AnimationUtils.loadAnimation(this, R.anim.hs_hide_animation);
		mHideAnimation.setAnimationListener(new AniListener());
		mShowAnimation = AnimationUtils.loadAnimation(this, R.anim.hs_show_animation);
		mShowAnimation.setAnimationListener(new AniListener());
		
		// Hints the Dalvik runtime to aim for 70% heap utilization.
		VMRuntime.getRuntime().setTargetHeapUtilization(0.7f);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		initUI();
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The dim lock also turns the screen on. It is acquired on each resume and released in
		// onPause, so acquires and releases pair up.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
	    		 PowerManager.ACQUIRE_CAUSES_WAKEUP, "My Tag");
		mWakeLock.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the update loop before the lock is released.
		mHandler.sendEmptyMessage(MESSAGE_STOP);
		mWakeLock.release();
		// Dropping the clock makes the next updateClock build a new one.
		mClock = null;
	}

	@Override
	protected void onStop() {
		super.onStop();
		mBackgroundDrawable = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler = null;
		mHideAnimation = null;
		mShowAnimation = null;
		mTextViewArray = null;
		mWakeLock = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A new orientation loads a different layout, so the clock is dropped and rebuilt inside
		// it.
		mClock = null;
		initUI();
	}

	private void initUI() {
		// Stops the loop while the content view is replaced; the restart is posted 100 ms later.
		mHandler.sendEmptyMessage(MESSAGE_STOP);
		
		Display display = getWindowManager().getDefaultDisplay();

		@SuppressWarnings("deprecation")
		int ori = display.getOrientation();

   		if (ori == Surface.ROTATION_0) {
   			setContentView(R.layout.hs_dock);
   		} else {
   			setContentView(R.layout.hs_dock2);
   		}
		
		// Seeds the minute so the loop can detect the next minute change.
		mPreMinute = Calendar.getInstance().get(Calendar.MINUTE);
		int index = HSPreferenceManager.getInt(this, "dock_background_index");
		// The modulo keeps the stored index inside the background array; for example, 5 with three
		// backgrounds gives 2.
		index = index % HSResourceManager.getDockBackgroundArray().length;
		int resource = HSResourceManager.getDockBackgroundArray()[index];
		
		mBackgroundDrawable = (BitmapDrawable)getApplicationContext().getResources().getDrawable(resource);
		mBackgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT); 
		
		LinearLayout view = (LinearLayout)findViewById(R.id.hs_dock_layout);
		view.setBackgroundDrawable(mBackgroundDrawable);
		
		Runnable run = new Runnable() {
			public void run() {
				mHandler.sendEmptyMessage(MESSAGE_START);
			}
		};
		android.os.Handler handler = new android.os.Handler();
		// The start is delayed 100 ms so the new layout is set before the first tick.
		handler.postDelayed(run, 100);
	}
	
	int mPreClock = -1;
	int mPreMinute;
	
	Handler mHandler = new Handler() {
		// STOP only clears this flag, so a pending NEXT still runs once but does not reschedule.
		boolean running = false;
		
		public void handleMessage(Message msg) {
			// Polls every 3 s until the minute changes, then waits 55 s through NEXT_LONG. For
			// example, a change seen at 12:01:02 schedules the next tick at 12:01:57, and 3 s
			// polling resumes from there.
			if (msg.what == MESSAGE_NEXT) {
				
				if (running == true) {
					updateClock();
					int current_minute = Calendar.getInstance().get(Calendar.MINUTE);
					if (mPreMinute != current_minute) {
						mPreMinute = current_minute;
						sendEmptyMessage(MESSAGE_NEXT_LONG);
					} else {
						sendEmptyMessageDelayed(MESSAGE_NEXT, 3000);
					}
				}
			} else if (msg.what == MESSAGE_NEXT_LONG) {
				if (running == true) {
					sendEmptyMessageDelayed(MESSAGE_NEXT, 60000 - 5000);
				}
			} else if (msg.what == MESSAGE_START) {
				// Clears pending ticks so repeated START messages do not run two loops at once.
				mHandler.removeMessages(MESSAGE_NEXT);
				running = true;
				sendEmptyMessageDelayed(MESSAGE_NEXT, 1000);
			} else if (msg.what == MESSAGE_STOP) {
				running = false;
			}
		} 
	};
	
	private void updateClock() {
		// The index is reread on every tick, so a value saved elsewhere replaces the current face.
		mCurrentClock = HSPreferenceManager.getInt(this, "dock_clock_index");
		FrameLayout frame_layout = (FrameLayout)findViewById(R.id.hs_dock_clock_frame_layout);
		if (mClock == null) {
			mPreClock = mCurrentClock;
			mClock = HSDockClockFactory.createClockFrameLayout(this, mCurrentClock, frame_layout);
		} else if (mPreClock != mCurrentClock) {
			// The old face is removed from the frame before the new one is added to it.
			mClock.release();
			mPreClock = mCurrentClock;
			mClock = HSDockClockFactory.createClockFrameLayout(this, mCurrentClock, frame_layout);
		}
		mClock.update();
	}
	
	public void buttonClicked(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.hs_dock_background_button:
			Intent i = new Intent(this, HSImageSelector.class);
			startActivity(i);
			break;
		case R.id.hs_dock_next_clock_button:
 			// Cycles the index through the clocks: with two clocks, 1 becomes 0. It is saved
 			// first, so updateClock sees the change.
 			mCurrentClock++;
			mCurrentClock = mCurrentClock % HSDockClockFactory.CLOCKS.length;
			HSPreferenceManager.putInt(this, "dock_clock_index", mCurrentClock);
			updateClock();
			break;
		case R.id.hs_dock_option_button:
			showCommandLayout();
			break;
		}
	}

	public class AniListener implements Animation.AnimationListener {
		/**
		 * Both animations share this listener, which flips visibility when an animation ends: the
		 * hide animation leaves the layout invisible and the show animation leaves it visible.
		 */
		public void onAnimationEnd(Animation animation) {
			View view = findViewById(R.id.hs_dock_command_layout);
			if (view.getVisibility() == View.VISIBLE) {
				view.setVisibility(View.INVISIBLE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
		}

		public void onAnimationRepeat(Animation animation) {}

		public void onAnimationStart(Animation animation) {}
	}

	private void showCommandLayout(){	
		View view = findViewById(R.id.hs_dock_command_layout);
		// The current visibility decides which animation plays.
		if (view.getVisibility() == View.VISIBLE) {
			view.startAnimation(mHideAnimation);
		} else {
			view.startAnimation(mShowAnimation);
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean calledAlready = false;
		// Back finishes the activity; every other key reports not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			calledAlready = true;
		}
		return calledAlready;
	}
}
