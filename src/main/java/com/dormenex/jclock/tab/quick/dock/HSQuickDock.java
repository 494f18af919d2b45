/*
 * Shows the countdown for a running quick alarm and, once it goes off, an alert screen. onCreate
 * either schedules the quick passed in EXTRA_QUICK through setAlarm or, without it, restores the
 * stored quick and alert time through reLaunch, which onResume and onNewIntent also call. The
 * handler loop refreshes the text and progress bar until setTimeText sees no time left. In dock
 * mode the button cancels the alarm; in alert mode it starts HSKlaxon. Either way it then finishes
 * the activity. A wake lock is held from onResume to onPause, and onStop finishes the activity.
 */
package com.dormenex.jclock.tab.quick.dock;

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
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.cui.HSProgressBar;
import com.dormenex.jclock.helper.HSQuick;
import com.dormenex.jclock.helper.HSQuicks;
import com.dormenex.jclock.helper.HSTimeFormatter;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.manager.HSResourceManager;
import com.dormenex.jclock.notification.HSNotificationId;
import com.dormenex.jclock.provider.HSProviderHelper;

import java.util.Calendar;
import com.dormenex.jclock.service.HSKlaxon;

public class HSQuickDock extends Activity {
	public static final String EXTRA_QUICK = "quick";
	public static final String EXTRA_FINISH = "finish";
	public static final String EXTRA_END = "end";
	PowerManager.WakeLock mWakeLock;
	Button mCommandButton;
	TextView mTimeTextView;
	long mAlertTime;
	HSQuick mQuick;
	NotificationManager mNotifier;
	PendingIntent mQuickAlarmIntent;
	HSProgressBar mProgressBar;
	static final int MODE_DOCK = 0;
	static final int MODE_ALERT = 1;
	int mMode;
	public final int MESSAGE_START = 0;
	public final int MESSAGE_NEXT = 1;
	public final int MESSAGE_STOP = 2;
	/**
	 * START sets the flag and posts the first NEXT. Each NEXT refreshes and reposts itself 10 ms
	 * later while the flag holds. STOP clears the flag, so the NEXT already queued does nothing
	 * and the chain ends.
	 */
	Handler mHandler = new Handler() {
		boolean running = false;
		public void handleMessage(Message msg) {
			if(msg.what == MESSAGE_NEXT) {
				if(running) {
					updateTimeText();
					sendEmptyMessageDelayed(MESSAGE_NEXT, 10);
				}
			} else if(msg.what == MESSAGE_START) {
				running = true;
				sendEmptyMessage(MESSAGE_NEXT);
			} else if(msg.what == MESSAGE_STOP) {
				running = false;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hs_quick_dock);
		mNotifier = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		mTimeTextView = (TextView)findViewById(R.id.hs_quick_dock_time_textview);
		mCommandButton = (Button)findViewById(R.id.hs_quick_dock_command_button);
		LinearLayout progressLayout = (LinearLayout)findViewById(R.id.hs_quick_dock_progress_bar);
		mProgressBar = new HSProgressBar(this);
		mProgressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		progressLayout.addView(mProgressBar);
		// 10000 is the same scale that updateTimeText multiplies the remaining fraction by.
		mProgressBar.setMax(10000);
		mMode = MODE_DOCK;
		Intent i = getIntent();
		// Without a quick in the intent, the alarm is assumed to be set already, and its id and
		// time are read back from preferences.
		if(i.hasExtra(EXTRA_QUICK)) {
			mQuick = i.getParcelableExtra(EXTRA_QUICK);
			setAlarm(mQuick);
			initUI();
		} else {
			reLaunch();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		reLaunch();
		PowerManager pm = ((PowerManager)getSystemService(POWER_SERVICE));
		// A new lock is made on each resume and released in onPause, so every acquire has its
		// matching release.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		mWakeLock.acquire();
	}

	private void initUI() {
		// The label follows mMode, so it reads stop only after onNewIntent has switched to alert
		// mode.
		mCommandButton.setText(getString(mMode == MODE_ALERT ? R.string.stop : R.string.cancel));
		// mQuick can be null when reLaunch finds no stored quick; only the button label is set
		// then.
		if(mQuick != null) {
			TextView alertNameTextView = (TextView)findViewById(R.id.hs_quick_dock_alert_name_textview);
			ImageView vibrateImageView = (ImageView)findViewById(R.id.hs_quick_dock_vibrate_image_view);
			ImageView volume_image_view = (ImageView)findViewById(R.id.hs_quick_dock_volume_image_view);
			alertNameTextView.setText(mQuick.alert_name);
			if(mQuick.vibrate) {
				vibrateImageView.setVisibility(View.VISIBLE);
			} else {
				vibrateImageView.setVisibility(View.GONE);
			}
			volume_image_view.setImageResource(HSResourceManager.getVolumeImage(mQuick.volume));
		}
	}

	public void buttonClicked(View v) {
		int id = v.getId();
		if(id == R.id.hs_quick_dock_command_button) {
			if(mMode == MODE_DOCK) {
				cancelAlarm();
				finish();
			} else if(mMode == MODE_ALERT) {
				Intent i = new Intent("com.dormenex.jclock.KLAXON").setClass(getApplicationContext(), HSKlaxon.class);
				startService(i);
				finish();
			}
		}
	}
	/**
	 * Set alarm
	 * @param quick : alarm from which alarm data
	 */
	private void setAlarm(HSQuick quick) {
		// Both times are on the elapsedRealtime clock, so wall-clock changes don't shift the
		// countdown. The extra second offsets the truncating division in setTimeText. For a 60 s
		// quick started at elapsed 5000 ms, mAlertTime is 66000, and just after the start about
		// 60999 ms remain, which shows as 60 s. onResume's reLaunch later replaces this with the
		// stored "quick_alert_time".
		long alert_time = SystemClock.elapsedRealtime() + quick.getTimeSeconds() * 1000L;
		mAlertTime = alert_time + 1000L;
		HSQuicks.setAlarm(this, quick);
		setTimeText(quick.getTimeSeconds() * 1000L);
		mHandler.sendEmptyMessage(MESSAGE_START);
		// The id lets reLaunch reload the quick when the activity starts without EXTRA_QUICK.
		HSPreferenceManager.putInt(this, "quick_no", quick.id);
		// The notification shows a clock time, so the end is computed from wall-clock time rather
		// than elapsedRealtime.
		setNotificationBar(quick.getTimeSeconds() * 1000L + System.currentTimeMillis());
	}
	private void setNotificationBar(long timemil) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timemil);
		String apm = getString(R.string.am);
		if(cal.get(Calendar.AM_PM) == Calendar.PM) {
			apm = getString(R.string.pm);
		}
		// Calendar.HOUR runs 0 to 11, so 0 is printed as 12: 12:30 pm prints as 12:30 followed by the
		// pm string.
		String time = String.format("(%02d:%02d%s)", (cal.get(Calendar.HOUR) + 11) % 12 + 1, cal.get(Calendar.MINUTE), apm);
		Notification notify = new Notification(R.drawable.alarm_start, getString(R.string.quicks) + " " + time, System.currentTimeMillis());
		Intent i = new Intent("com.dormenex.jclock.QUICK_DOCK");
		// Tapping the notification broadcasts the QUICK_DOCK action; FLAG_UPDATE_CURRENT keeps one
		// pending intent for request code 0.
		PendingIntent intentBack = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		notify.setLatestEventInfo(this, getString(R.string.quicks) + " " + time, getString(R.string.press_here_to_launch_dock), intentBack);
		// With FLAG_NO_CLEAR the entry stays until cancelAlarm or the EXTRA_FINISH intent cancels
		// it.
		notify.flags |= Notification.FLAG_NO_CLEAR;
		mNotifier.notify(HSNotificationId.NOTIFY_QUICK_ALARM_BAR, notify);
	}
	/**
	 * Update remaining time and progress; updates stop once the time has run out.
	 */
	private void updateTimeText() {
		if(mQuick != null) {
			long total_time = mQuick.getTimeSeconds() * 1000L;
			// Because of the extra second in mAlertTime, time starts up to 1000 ms above
			// total_time.
			long time = mAlertTime - SystemClock.elapsedRealtime();
			setTimeText(time);
			// The remaining fraction is scaled to the bar's 0 to 10000 range: 30 s left of 60 s
			// gives 5000. Just after the start it is slightly above 10000, as 61000 of 60000 gives
			// about 10166.
			float p = ((float)time / total_time) * 10000.0f;
			mProgressBar.setPosition((int)p);
		}
	}
	private void setTimeText(long millis) {
		// Once no time is left, the text keeps its last value and the update loop is stopped.
		if(millis > 0) {
			mTimeTextView.setText(HSTimeFormatter.getClockTimerString(this, millis/1000));
		} else {
			mHandler.sendEmptyMessage(MESSAGE_STOP);
		}
	}
	/**
	 * Cancel alarm and its notification, used when user cancels
	 */
	private void cancelAlarm() {
		HSQuicks.cancelAlarm(this); 
		mNotifier.cancel(HSNotificationId.NOTIFY_QUICK_ALARM_BAR);
	}

	/**
	 * Reads the stored alert time and quick id, restarts the update loop and refreshes the labels.
	 * This runs on every resume, so a paused loop starts again.
	 */
	private void reLaunch() {
		mAlertTime = HSPreferenceManager.getLong(this, "quick_alert_time");
		mHandler.sendEmptyMessage(MESSAGE_START);
		int quick_id = HSPreferenceManager.getInt(this, "quick_no");
		mQuick = HSProviderHelper.getQuick(this, quick_id);
		initUI();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.v("jClock", "new intent");
		// The finish extra turns the countdown screen into the alert screen. It hides the time
		// layout, shows the alert layout and sets alert mode so the button starts HSKlaxon.
		if(intent.hasExtra(EXTRA_FINISH)) {
			mNotifier.cancel(HSNotificationId.NOTIFY_QUICK_ALARM_BAR);
			mHandler.sendEmptyMessage(MESSAGE_STOP);
			findViewById(R.id.hs_quick_dock_time_layout).setVisibility(View.GONE);
			View alertLayout = findViewById(R.id.hs_quick_dock_alert_layout);
			alertLayout.setVisibility(View.VISIBLE);
			mCommandButton.setText(getString(R.string.stop));
			mMode = MODE_ALERT;
		}
		// Without EXTRA_END, reLaunch restarts the loop, which setTimeText stops again as soon as
		// the remaining time is not positive.
		if(intent.hasExtra(EXTRA_END)) {
			finish();
		} else {
			reLaunch();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen ends the activity, so returning through the notification goes through
		// onCreate and reLaunch again.
		finish();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The loop is stopped while not visible. onResume starts it again through reLaunch.
		mHandler.sendEmptyMessage(MESSAGE_STOP);
		mWakeLock.release();
	}
}
