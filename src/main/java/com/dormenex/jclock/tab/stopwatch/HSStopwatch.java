/*
 * Runs a stopwatch whose shown time is mPreTime, the time built up before the last start, plus
 * elapsedRealtime minus mStartTime while running. A Handler redraws every 100 ms while its running
 * flag is set; start and stop messages switch the flag. State, both times and the lap table are
 * written through HSPreferenceManager on pause and configuration change, and read back when the UI
 * is built or resumed. The layout depends on display rotation. A dim-screen wake lock is held from
 * resume to pause.
 */
package com.dormenex.jclock.tab.stopwatch;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.manager.HSResourceManager;

/**
 * Tab Stopwatch
 */
public class HSStopwatch extends Activity{
	//Custom Font
	Typeface mTypeface;
	
	ListView mListView;
	HSStopwatchAdapter mAdapter;
	
    Button mResetLapButton;

    TextView mTimeTextView;

    Button mStartStopButton;
    
    public final int MESSAGE_START = 0;
    public final int MESSAGE_NEXT = 1;
    public final int MESSAGE_STOP = 2;

    long mPreTime;
    long mStartTime;
    int mState;
    static final int STATE_RESET = 0;
    static final int STATE_STOP = 1;
    static final int STATE_RUNNING = 2;

    PowerManager.WakeLock mWakeLock;
    
	// Initialize
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Custom Font
		mTypeface = HSResourceManager.getTypeface(this, HSResourceManager.TYPE_FACE_COMFORTAA);
		
		//UI initialization
		initUI();
	}

    //Initialize UI
	private void initUI() {
		Display display = getWindowManager().getDefaultDisplay();
		// getOrientation gives the rotation; rotation 0 uses hs_stopwatch and any other rotation
		// uses hs_stopwatch2.
		int ori = display.getOrientation();
		
		if(ori == Surface.ROTATION_0){
		    setContentView(R.layout.hs_stopwatch);
		}else{
        	setContentView(R.layout.hs_stopwatch2);	            		
		}
		
		
		mStartStopButton = (Button)findViewById(R.id.hs_stopwatch_start_stop_button);
		mResetLapButton = (Button)findViewById(R.id.hs_stopwatch_reset_lap_button);

        mTimeTextView = (TextView)findViewById(R.id.hs_stopwatch_time_textview);
        
        mAdapter = new HSStopwatchAdapter(this);
        mListView = (ListView) findViewById(R.id.hs_stopwatch_list_view);
        mListView.setAdapter(mAdapter);
		
        //Get the last state, and apply it.
		mState = HSPreferenceManager.getInt(this, "stopwatch_state");
		handleState();
		
	    View command_layout = findViewById(R.id.hs_stop_watch_command_layout);
	    Animation animation = AnimationUtils.loadAnimation(this, R.anim.hs_listview_show_animation);
	    command_layout.startAnimation(animation);
		    	
        //Custom Font
		TextView title = (TextView)findViewById(R.id.hs_stopwatch_title_textview);
		// The null check skips the font when the chosen layout has no title view.
		if(title!=null){
			title.setTypeface(mTypeface);			
		}
	}
	
	private void handleState(){
	    if (mState == STATE_RUNNING) {
            mStartStopButton.setText(getString(R.string.stop));
            mResetLapButton.setText(getString(R.string.lap));

            // The start message is queued, so loadInfo below restores mStartTime before the first
            // tick draws. Because elapsedRealtime keeps counting while paused, the saved start
            // time makes the display include the time away.
            mHandler.sendEmptyMessage(MESSAGE_START);
            loadInfo();
        } else if(mState == STATE_STOP) {
            loadInfo();
            
            // Setting the start to now makes showElapsedTime show mPreTime alone.
            mStartTime = SystemClock.elapsedRealtime();
            showElapsedTime();

            mPreTime += SystemClock.elapsedRealtime() - mStartTime;
        }
	}
	
	private void loadInfo() {
	    mStartTime = HSPreferenceManager.getLong(this, "stopwatch_start_time");
        mPreTime = HSPreferenceManager.getLong(this, "stopwatch_pre_time");
        mAdapter.setTimeString(HSPreferenceManager.getString(this, "stopwatch_time_table"));
	}
	
	/**
	 * The state is saved with the times. Reading the lap string empties the adapter, so a loadInfo
	 * must follow before laps show again.
	 */
	private void saveInfo(){
	    saveState();
        
        HSPreferenceManager.putLong(this, "stopwatch_start_time", mStartTime);
        HSPreferenceManager.putLong(this, "stopwatch_pre_time", mPreTime);
        HSPreferenceManager.putString(this, "stopwatch_time_table", mAdapter.getTimeString());
	}
	
	private void saveState(){
	    HSPreferenceManager.putInt(this, "stopwatch_state", mState);
	}

    @Override 
    protected void onResume() {
        super.onResume();

        // State is read and applied here, then initUI rebuilds the views and applies it again
        // against them.
        mState = HSPreferenceManager.getInt(this, "stopwatch_state");
        handleState();
        
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on, dimmed, while the stopwatch is visible; every acquire here is
        // paired with the release in onPause.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();
        
        initUI();
    }

    @Override 
    protected void onPause() {
        super.onPause();

        // Only the redraw chain stops; mState stays RUNNING, so the saved state restarts it on
        // return.
        mHandler.sendEmptyMessage(MESSAGE_STOP);
        saveInfo();
        
        mWakeLock.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Collection button(Click) event
    public void buttonClicked(View view){
        int id = view.getId();

        // Start Stop button clicked
        if(id==R.id.hs_stopwatch_start_stop_button){
            mResetLapButton.setClickable(true);
            toggleState();
            
        // Reset Lap button clicked
        } else if(id==R.id.hs_stopwatch_reset_lap_button){
            if (mState == STATE_RUNNING) {
                // A lap stores the total elapsed time, e.g. mPreTime 5000 plus 2000 ms since the
                // start records 7000.
                mAdapter.addTimeTable(SystemClock.elapsedRealtime() - mStartTime + mPreTime);
            }else if(mState == STATE_STOP){
                mState = STATE_RESET;
                mPreTime = 0;
                // Formats to "00:00.0".
                String time = String.format("%02d:%02d.%01d", 0, 0, 0);
                mTimeTextView.setText(time);
                mAdapter.resetTimeTable();
            }
        }
    }
    
    // Start<->Stop toggle function
    private void toggleState() {
        if (mState == STATE_RUNNING) {
            mState = STATE_STOP;
            
            mHandler.sendEmptyMessage(MESSAGE_STOP);
            
            mStartStopButton.setText(getString(R.string.start));
            mResetLapButton.setText(getString(R.string.reset));
            
            // Folds the finished run into the total, e.g. mPreTime 3000 plus a 1500 ms run gives
            // 4500.
            mPreTime += SystemClock.elapsedRealtime() - mStartTime;

        } else if (mState == STATE_STOP || mState == STATE_RESET) {
            mState = STATE_RUNNING;
            
            mHandler.sendEmptyMessage(MESSAGE_START);
            
            mStartStopButton.setText(getString(R.string.stop));
            mResetLapButton.setText(getString(R.string.lap));
            
            mStartTime = SystemClock.elapsedRealtime();
            // The start time is stored at once rather than waiting for the next saveInfo.
            HSPreferenceManager.putLong(this, "stopwatch_start_time", mStartTime);
        }
    }
    
    /**
     * Each MESSAGE_NEXT reposts itself after 100 ms only while running is true, so MESSAGE_STOP
     * ends the chain at its next tick and MESSAGE_START begins a new one.
     */
    Handler mHandler = new Handler() {
        boolean running = false;

        @Override 
        public void handleMessage(Message msg) {
            if(msg.what == MESSAGE_NEXT){
                if (running) {
                    showElapsedTime();
                    sendEmptyMessageDelayed(MESSAGE_NEXT, 100);
                }

            } else if(msg.what == MESSAGE_START){
                running = true;
                sendEmptyMessage(MESSAGE_NEXT);

            } else if(msg.what == MESSAGE_STOP){
                running = false;
            }
        }
    };

    private void showElapsedTime() {
        long time = SystemClock.elapsedRealtime();
        time -= mStartTime;
        time += mPreTime;
        
        // Example: 125340 ms gives 125 s, so 2 min, 5 s and 3 tenths, shown as "02:05.3"; minutes
        // are never wrapped, and %02d grows past two digits above 99.
        long second = time / 1000;
        long minute = second / 60;

        second %= 60;

        long tenths_of_second = time;
        tenths_of_second %= 1000;
        tenths_of_second /= 100;
        
        String time_text = String.format("%02d:%02d.%01d", minute, second, tenths_of_second);
        mTimeTextView.setText(time_text);
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
        // Stops ticking and saves before rebuilding, so the new layout resumes from the saved
        // state.
        mHandler.sendEmptyMessage(MESSAGE_STOP);
        saveInfo();
        
        initUI();
	}
}
