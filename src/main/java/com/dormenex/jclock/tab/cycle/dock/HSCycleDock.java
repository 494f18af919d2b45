/*
 * Runs a full-screen countdown through a cycle's list of intervals, with a progress bar, the list
 * of times and an ongoing notification. Started with a cycle extra, it begins at interval 0:
 * setAlarm hands the interval to HSCycles, stores the cycle id and index in preferences, and
 * starts a Handler loop that redraws the remaining time every 10 ms. reLaunch rebuilds mAlertTime,
 * the cycle and the index from preferences and the provider; onResume and onNewIntent both call
 * it. An intent carrying EXTRA_FINISH stops the countdown and switches to alert mode, where the
 * command button moves on to the next interval.
 */
package com.dormenex.jclock.tab.cycle.dock;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.cui.HSProgressBar;
import com.dormenex.jclock.helper.HSCycle;
import com.dormenex.jclock.helper.HSCycles;
import com.dormenex.jclock.helper.HSTimeFormatter;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.manager.HSResourceManager;
import com.dormenex.jclock.notification.HSNotificationId;
import com.dormenex.jclock.provider.HSProviderHelper;

import java.util.Calendar;
import com.dormenex.jclock.service.HSKlaxon;

public class HSCycleDock extends Activity {
	/**
	 * Only the presence of this extra matters; onNewIntent never reads its value.
	 */
	public static final String EXTRA_FINISH = "finish";
	/**
	 * Carries a parcelable HSCycle; when it is present, onCreate starts a new run at index 0.
	 */
	public static final String EXTRA_CYCLE = "cycle";
	
	/**
	 * In dock mode the countdown layout is shown and the command button cancels. In alert mode the
	 * alert layout is shown and the button advances.
	 */
	final static int MODE_DOCK = 0;
	final static int MODE_ALERT = 1;
	
	NotificationManager mNotifier;
	
	View mAlertLayout;
	View mTimeLayout;
	TextView mTimeTextView;
	ListView mListView;
	Button mCommandButton;
	HSProgressBar mProgressBar;
	
	HSCycleDockAdapter mAdapter;
	
	PendingIntent mCycleAlarmIntent;
	HSCycle mCycle;
	
	/**
	 * Incremented without limit by buttonClicked; the dock adapter takes it modulo the time count
	 * when marking the current row.
	 */
	int mTimeIndex;
	/**
	 * Target time in the SystemClock.elapsedRealtime base, in milliseconds, which updateTimeText
	 * subtracts the current elapsed time from.
	 */
	long mAlertTime;
	int mMode;
	
	PowerManager.WakeLock mWakeLock;
	
	public final int MESSAGE_START = 0;
	public final int MESSAGE_NEXT = 1;
	public final int MESSAGE_STOP = 2;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hs_cycle_dock);
        
        Intent intent = getIntent();
        
        mNotifier = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        mCommandButton = (Button)findViewById(R.id.hs_cycle_dock_command_button);
        
        mTimeLayout = findViewById(R.id.hs_cycle_dock_time_layout);
        mAlertLayout = findViewById(R.id.hs_cycle_dock_alert_layout);
        
     // Time
        mTimeTextView = (TextView)findViewById(R.id.hs_cycle_dock_time_textview);
        
        // progressbar
        LinearLayout progress_layout = (LinearLayout)findViewById(R.id.hs_cycle_dock_progress_bar);
        mProgressBar = new HSProgressBar(this);
        mProgressBar.setLayoutParams(new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        progress_layout.addView(mProgressBar);
        // The scale of 10000 matches updateTimeText, which multiplies the remaining fraction by
        // 10000.
        mProgressBar.setMax(10000);
        
    	// Listview
        mListView = (ListView)findViewById(R.id.hs_cycle_dock_list_view);
        
    	setMode(MODE_DOCK);
    	
        if (intent.hasExtra(EXTRA_CYCLE)) {
	        mTimeIndex = 0;
    		mCycle = intent.getParcelableExtra(EXTRA_CYCLE);
    		
    		// initUI must run before setAlarm, because setAlarm uses the adapter that initUI
    		// creates.
    		initUI();
    		setAlarm (mCycle);
        } else {
        	// If the stored cycle no longer exists, reLaunch calls finish and leaves mCycle null,
        	// so initUI sets only the button text.
        	reLaunch();
        	
        	initUI();
        }
    }

    private void reLaunch() {
    	// The "cycle_no" and "cycle_time_index" keys read here are the ones setAlarm writes.
    	mAlertTime = HSPreferenceManager.getLong(this,"cycle_alert_time");
		
		int cycle_id = HSPreferenceManager.getInt(this,"cycle_no");
		mTimeIndex = HSPreferenceManager.getInt(this,"cycle_time_index");
		
		mCycle = HSProviderHelper.getCycle(this, cycle_id);
		// A found cycle restarts the ticker loop with the restored mAlertTime.
		if (mCycle == null) finish();
		else mHandler.sendEmptyMessage(MESSAGE_START);
    }
    
    private void initUI() {
    	mCommandButton.setText(getString(R.string.cancel));
		
		if (mCycle != null) {
			TextView alert_name = (TextView)findViewById(R.id.hs_cycle_dock_alert_name_textview);
			
			ImageView vibrate = (ImageView)findViewById(R.id.hs_cycle_dock_vibrate_image_view);
			ImageView volume = (ImageView)findViewById(R.id.hs_cycle_dock_volume_image_view);
			
			alert_name.setText(mCycle.alert_name);
		    
		    if(mCycle.vibrate) {
		        vibrate.setVisibility(View.VISIBLE);
		    }
		    else {
		        vibrate.setVisibility(View.GONE);
		    }
		    
		    volume.setImageResource(HSResourceManager.getVolumeImage(mCycle.volume));
		
        // A new adapter is built on every call and given the current index, so the arrow follows
        // mTimeIndex.
        mAdapter = new HSCycleDockAdapter(this, mCycle);
        mListView.setAdapter(mAdapter);
        mAdapter.setCurrentTimeIndex(mTimeIndex);
		}
    }
    
	private void setAlarm(HSCycle cycle) {
    	// Interval times are in seconds, converted to milliseconds here.
    	long alert_time = SystemClock.elapsedRealtime() + cycle.getTime(mTimeIndex) * 1000L;
    	
		// The extra second means the countdown reaches zero, and the ticker stops, one second
		// after alert_time.
		mAlertTime = alert_time + 1000L;

		// Shows the full interval at once, before the first tick arrives.
		setTimeText(cycle.getTime(mTimeIndex) * 1000L);
		mHandler.sendEmptyMessage(MESSAGE_START);
		
		mAdapter.setCurrentTimeIndex(mTimeIndex);
		
		HSCycles.setAlarm(this, cycle, mTimeIndex);
		
		// Storing the id and index lets reLaunch rebuild this state when the activity resumes or
		// is recreated.
		HSPreferenceManager.putInt(this, "cycle_no", cycle.id);
		HSPreferenceManager.putInt(this, "cycle_time_index", mTimeIndex);
		
		// The notification shows wall-clock time, so the end is computed from currentTimeMillis
		// and not from the elapsed-realtime base.
		setNotificationBar(cycle.getTime(mTimeIndex)*1000L +
				System.currentTimeMillis());
	}

	private void setNotificationBar(long timemil) {
		 // Set the icon, scrolling text and TimeStamp
        // Set the info for the views that show in the notification panel.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timemil);
		
		String apm = getString(R.string.am);
		
		if (cal.get(Calendar.AM_PM) == Calendar.PM) {
			apm = getString(R.string.pm);
		}
		// Calendar.HOUR is 0–11, so 14:05 shows as "(02:05" followed by the pm string and ")".
		// Its 0 is shown as 12, so noon shows as 12.
		String time = String.format("(%02d:%02d%s)",
				(cal.get(Calendar.HOUR) + 11) % 12 + 1, cal.get(Calendar.MINUTE),apm);
		
        Notification notify = new Notification(R.drawable.alarm_start, 
        		getString(R.string.cycles) + " " + time,
        		System.currentTimeMillis());
        
        Intent dockIntent = new Intent("com.dormenex.jclock.CYCLE_DOCK");
        // Tapping the notification sends a CYCLE_DOCK broadcast. Request code 0 with
        // FLAG_UPDATE_CURRENT reuses one pending intent across calls.
        PendingIntent intentBack = PendingIntent.getBroadcast(this, 0,
        		dockIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        notify.setLatestEventInfo(this, 
        		getString(R.string.cycles) + " " + time, 
        		getString(R.string.press_here_to_launch_dock), intentBack);
        
        // FLAG_NO_CLEAR keeps the entry from being cleared with the others; cancelAlarm and the
        // finish path in onNewIntent remove it.
        notify.flags |= Notification.FLAG_NO_CLEAR;
        
        mNotifier.notify(HSNotificationId.NOTIFY_CYCLE_ALARM_BAR, notify);
	}

	private void updateTimeText(){
	    long total_time = mCycle.getTime(mTimeIndex)*1000L;
	    // Turns zero or negative once the target has passed.
	    long time = mAlertTime-SystemClock.elapsedRealtime();
	    
	    setTimeText(time);
	    
	    // For a 60 s interval with 30 s left this gives 30000 / 60000 * 10000 = 5000, which is
	    // half of the bar's maximum.
	    float p = ((float)time)/total_time*10000;
	    mProgressBar.setPosition ((int)p);
	}
	
	private void setTimeText(long millis) {
		// At zero or below, the ticker stops and the text keeps its last value instead of showing
		// a negative time.
		if (millis > 0) {
			mTimeTextView.setText (HSTimeFormatter.getClockTimerString
					(this, millis/1000));
		} else {
			mHandler.sendEmptyMessage(MESSAGE_STOP);
		}
	}
	
	private void cancelAlarm() {
		mNotifier.cancel(HSNotificationId.NOTIFY_CYCLE_ALARM_BAR);
		HSCycles.cancelAlarm(this);
	}
	
    public void buttonClicked (View view) {
    	if (view.getId() == R.id.hs_cycle_dock_command_button) {
    		if(mMode == MODE_DOCK) {
    			cancelAlarm();
    			finish();
    		} else if(mMode == MODE_ALERT) {
    			mCommandButton.setText(getString(R.string.cancel));
        		setMode(MODE_DOCK);
    			
    			// reLaunch reloads the index of the interval that just ended, so the increment
    			// must come after it. setAlarm then arms and stores the new index.
    			reLaunch();
    			mTimeIndex++;
    			setAlarm(mCycle);
    			
		    	// Starts the HSKlaxon service with the KLAXON action.
		    	Intent klaxonIntent = new Intent("com.dormenex.jclock.KLAXON").setClass(getApplicationContext(), HSKlaxon.class);
		    	startService(klaxonIntent);
    		}
    	}
    }
    
    /**
     * Any value other than the two modes is stored but leaves both layouts unchanged.
     */
    private void setMode(int mode) {
		mMode = mode;
		
		if (mMode == MODE_ALERT) {
			mAlertLayout.setVisibility(View.VISIBLE);
			mTimeLayout.setVisibility(View.GONE);
		} else if (mMode == MODE_DOCK) {
			mTimeLayout.setVisibility(View.VISIBLE);
			mAlertLayout.setVisibility(View.GONE);
		}
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	
    	if (intent.hasExtra(EXTRA_FINISH)) {
    		mNotifier.cancel(HSNotificationId.NOTIFY_CYCLE_ALARM_BAR);
    		
			mHandler.sendEmptyMessage(MESSAGE_STOP);
			
			mCommandButton.setText(getString(R.string.next));
    		setMode(MODE_ALERT);
    	} else {
    		// Any other intent rebuilds the dock from the stored state.
    		reLaunch();
    		
    		initUI();
    	}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	reLaunch();
    	
		initUI();
		
		if (mMode == MODE_ALERT) {
			mCommandButton.setText(getString(R.string.next));
		}
		
		// Keeps the screen on while the dock is shown
		PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
		// A new dim-screen lock is created and acquired on each resume; onPause releases it, so
		// the two calls stay paired.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		
		mWakeLock.acquire();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	
    	Log.v("jClock", "stop");
    	// Finishing on stop closes the dock whenever it leaves the screen, while the ongoing
    	// notification remains.
    	finish();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
		// Stops the ticker while the activity is not in front.
		mHandler.sendEmptyMessage(MESSAGE_STOP);
    	mWakeLock.release();
    }
    
	/**
	 * MESSAGE_NEXT reposts itself every 10 ms only while running is true, so MESSAGE_STOP ends the
	 * loop at the next tick.
	 */
	Handler mHandler = new Handler () {
		boolean running = false;
		
		@Override
		public void handleMessage (Message msg) {
			if (msg.what == MESSAGE_NEXT) {
				if (running) {
					updateTimeText();
					sendEmptyMessageDelayed(MESSAGE_NEXT, 10);
				}
			} else if (msg.what == MESSAGE_START) {
				running = true;
				sendEmptyMessage(MESSAGE_NEXT);
			} else if (msg.what == MESSAGE_STOP) {
				running = false;
			}
		}
	};
}
