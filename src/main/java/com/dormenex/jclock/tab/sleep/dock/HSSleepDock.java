/*
 * Shows a sleep-timer countdown screen. On each resume it rebuilds the layout and reads the stored
 * finish time, then either asks the HSSleepTimer service to start a timer or follows the one
 * already running. A Handler loop ticks once a second to refresh the media title, the remaining
 * time and the progress bar, and it closes the screen once the share of time left reaches zero.
 * Pausing stops the tick loop, and the cancel button asks the service to stop before closing the
 * screen. Media details arrive through onNewIntent and are shown on the next tick.
 */
package com.dormenex.jclock.tab.sleep.dock;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.cui.HSProgressBar;
import com.dormenex.jclock.helper.HSMedia;
import com.dormenex.jclock.helper.HSTimeFormatter;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.service.HSSleepTimer;

public class HSSleepDock extends Activity {
	
	/**
	 * Key of the HSMedia parcelable that onNewIntent reads.
	 */
	public static final String EXTRA_MEDIA = "media";
	
	TextView mTitleTextView;
	TextView mTimeTextView;
	
	/**
	 * Wall-clock time in ms at which the timer ends, or 0 while not yet known; it is compared with
	 * System.currentTimeMillis on each tick.
	 */
	long mFinishTime;
	/**
	 * Full timer length in ms, used as the denominator of the progress percentage.
	 */
	long mSleepTime;
	/**
	 * Set once this screen has started or joined a timer, so a later resume that finds no stored
	 * finish time closes the screen instead of starting another timer.
	 */
	boolean mTimerStarted;
	
	HSProgressBar mProgressBar;
	
	HSMedia mMedia;
	
    /**
     * Message codes for mHandler: START begins the one-second loop, NEXT is a single tick and STOP
     * ends the loop.
     */
    public final int MESSAGE_START = 0;
    public final int MESSAGE_NEXT = 1;
    public final int MESSAGE_STOP = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The preference holds seconds, so 1800 s becomes 1,800,000 ms here.
		mSleepTime = HSPreferenceManager.getInt(this, "sleep_timer_time_second") * 1000;
		
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	initUI();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// Ends the tick loop so no updates run while the screen is hidden; onResume starts it
    	// again through initUI.
    	mHandler.sendEmptyMessage(MESSAGE_STOP);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	
    	// Rebuilds the views for the new configuration, which also restarts the tick loop through
    	// startSleepTimer.
    	initUI();
    }
    
    private void initUI() {
    	int orientation = this.getWindowManager().getDefaultDisplay().getOrientation();
    	if (orientation == Surface.ROTATION_0) {
    		// portrait
    		setContentView(R.layout.hs_sleep_dock);
    	} else {
    		// landscape
    		setContentView(R.layout.hs_sleep_dock);
    	}
    	// The progress bar is created in code and placed in this container; a max of 100 makes its
    	// position a percentage.
    	LinearLayout progress_layout = (LinearLayout)findViewById(R.id.hs_sleep_dock_progress_bar);
    	mProgressBar = new HSProgressBar(this);
    	mProgressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    	progress_layout.addView(mProgressBar);
    	mProgressBar.setMax(100);
    	    	
    	mTimeTextView = (TextView)findViewById(R.id.hs_sleep_dock_time_textview);
    	mTitleTextView = (TextView)findViewById(R.id.hs_sleep_dock_title_textview);
    	
    	// Runs after the views are looked up, because the ticks it starts write to mProgressBar
    	// and mTimeTextView.
    	startSleepTimer();
    }
    
    private void startSleepTimer() {
    	mFinishTime = HSPreferenceManager.getLong(this, "sleep_timer_dock_finish_time");
    	// A stored finish time of 0 means no timer is running, so the service is asked to start
    	// one, or the dock closes if the timer it started or followed has ended. Otherwise the dock
    	// follows the countdown already running.
    	if (mFinishTime == 0) {
    		if (mTimerStarted) {
    			finish();
    			return;
    		}
        	// start sleep timer
            Intent i = new Intent("com.dormenex.jclock.SLEEP_TIMER").setClass(getApplicationContext(), HSSleepTimer.class);
            i.putExtra("start", "");
            startService(i);
    	}
    	mTimerStarted = true;
    	mHandler.sendEmptyMessage(MESSAGE_START);
    }
    
    private void stopSleepTimer() {
    	mHandler.sendEmptyMessage(MESSAGE_STOP);
    	
    	// stop current timer
    	Intent i = new Intent("com.dormenex.jclock.SLEEP_TIMER").setClass(getApplicationContext(), HSSleepTimer.class);
    	// The stop extra tells the service to end the current timer; the screen closes right
    	// after, without waiting for the service.
    	i.putExtra("stop", true);
    	startService(i);
    	this.finish();
    }
    
    public void buttonClicked(View view) {
    	int id = view.getId();
    	switch (id) {
    	case R.id.hs_sleep_dock_cancel_button:
    		stopSleepTimer();
    		break;
    	}
    }
    
    /**
     * The running flag lives inside the handler. A NEXT message that arrives after STOP does
     * nothing and schedules no further tick, which ends the chain.
     */
    Handler mHandler = new Handler() {
    	boolean running = false;
    	
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_NEXT) {
            	if (running) {
            		
            		setMediaInfo();
            		
                	// text & progress bar update
                	updateTime();
	                // Schedules the next tick one second later, which keeps the loop alive while
	                // running is true.
	                sendEmptyMessageDelayed(MESSAGE_NEXT, 1000);
            	}
            } else if (msg.what == MESSAGE_START) {
            	running = true;
	            sendEmptyMessage(MESSAGE_NEXT);
            } else if (msg.what == MESSAGE_STOP) {
            	running = false;
            }
        }
    };
    
    /**
     * Right after the service was asked to start, the finish time may still be 0, so each tick
     * re-reads the preference until the service has stored it; progress is drawn only once the
     * time is known.
     */
    private void updateTime() {
    	if (mFinishTime == 0) {
    		mFinishTime = HSPreferenceManager.getLong(this, "sleep_timer_dock_finish_time");
    	}
    	else {
			updateProgress();
    	}
    }
    
	private void updateProgress() {
		long remain = mFinishTime - System.currentTimeMillis();
		// Share of time left as a percentage: 900,000 ms left of 1,800,000 gives 50. The int cast
		// truncates, so under 1% left shows 0; that or a tick past the end closes the dock.
		float p = ((float)remain / mSleepTime) * 100;
		
		int position = (int)p;
		mProgressBar.setPosition(position);
		
		// Remaining time is passed in whole seconds: 65,400 ms left gives 65 through integer
		// division.
		mTimeTextView.setText(HSTimeFormatter.getClockTimerString(this, remain / 1000));
		
		if (position <= 0) {
			finish();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Only intents that carry media replace mMedia; other intents leave the last media in
		// place.
		if (intent.hasExtra(EXTRA_MEDIA)) {
			mMedia = intent.getParcelableExtra(EXTRA_MEDIA);
			Log.v("jClock", "media " + mMedia.getTitle());
		}
	}
	
	private void setMediaInfo() {
		Log.v("jClock", "update");
		
		if(mMedia == null) {
			Log.v("jClock", "media null");
		} else {
			Log.v("jClock", " " + mMedia.getTitle());
		}
		
		// Either value may be null: the title view exists only after initUI, and the media only
		// after an intent with the extra.
		if (mTitleTextView != null && mMedia != null) {
			mTitleTextView.setText(mMedia.getTitle());
		}
		
	}
	
}
