/*
 * Shows an alarm alert screen that either plays a chosen video or shows an alert type view built
 * by HSAlarmAlertFactory, along with the current time, the alarm message and a notification that
 * reopens this screen. Which of the two appears depends on whether the "video_alert_uri"
 * preference contains the external video content URI, and that same test picks the orientation,
 * the layout and playback. While the screen is resumed, HSMinuteHandler calls update each minute
 * to refresh the time. The alert type calls alarmUnlocked to reveal the command buttons, while the
 * video path reveals them at once. On a video error or a missing alarm extra, setDefaultAlarm
 * starts HSKlaxon with the default alarm ringtone instead.
 */
package com.dormenex.jclock.alert;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.alert.type.HSAlarmAlertFactory;
import com.dormenex.jclock.alert.type.HSAlarmAlertType;
import com.dormenex.jclock.helper.HSAlarm;
import com.dormenex.jclock.helper.HSAlarms;
import com.dormenex.jclock.manager.HSAlertWakeLock;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.notification.HSNotificationId;

import java.util.Calendar;
import com.dormenex.jclock.service.HSKlaxon;
import com.dormenex.jclock.service.HSMediaVolumeCrescendo;

public class HSAlarmAlert extends Activity implements HSMinuteHandler.Delegate, HSAlarmAlertType.Delegate {
	public static final String EXTRA_ALARM = "alarm";

	NotificationManager mNotifier;

	HSAlarm mAlarm;

	HSAlarmAlertType mAlarmAlert;

	PowerManager.WakeLock mWakeLock;
	TelephonyManager mTelephonyManager;
	HSMoviePhoneStateListener mPhoneStateListener;
	VideoView mVideoView;

	LinearLayout mTypeLayout;
	LinearLayout mCommandLayout;
	TextView mTimeTextView;

	HSMinuteHandler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The orientation is requested before super.onCreate and before any layout is set, using
		// the same preference test as init.
		videoCheck();
		super.onCreate(savedInstanceState);

		mNotifier = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		Intent i = getIntent();
		if (i.hasExtra(EXTRA_ALARM)) {
			mAlarm = i.getParcelableExtra(EXTRA_ALARM);
		} else {
			// Without its alarm the screen plays the default alarm with a new alarm's settings and
			// closes.
			mAlarm = new HSAlarm();
			setDefaultAlarm();
			finish();
			return;
		}

		init();

		setBackground();
	}

	private void setBackground(){
		// Any failure, such as a null background string, is swallowed and leaves the image as the
		// layout defined it.
		try{
			Uri uri = Uri.parse(mAlarm.type_background);
			ImageView image = (ImageView) findViewById(R.id.hs_alarm_alert_background_imageview);
			image.setImageURI(uri);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
		}catch(Exception e){

		}
	}
	
	private void init() {
		// Released in onPause.
		HSAlertWakeLock.acquireCpuWakeLock(this);
		
		boolean isVideo = false;
		String video_uri_string = HSPreferenceManager.getString(this, "video_alert_uri");
		// A match is a content URI under the external video store, which is the kind of URI
		// playVideo passes to the VideoView.
		if(video_uri_string.contains(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString())){
			setContentView(R.layout.hs_alarm_alert_video);
			isVideo = true;
		}
		else{
			setContentView(R.layout.hs_alarm_alert);
		}
		
		mTypeLayout = (LinearLayout) findViewById(R.id.hs_alarm_alert_type_layout);
		mCommandLayout = (LinearLayout) findViewById(R.id.hs_alarm_alert_command_layout);
		
		if(isVideo){
			// The video path creates no alert type, so mAlarmAlert stays null. updateTime and the
			// lifecycle methods check for that, and the buttons are shown right away.
			playVideo();
			alarmUnlocked();
		}
		else{
			loadAlarmType();
		}
		
		// Fills the time once now; after that HSMinuteHandler refreshes it each minute while the
		// screen is resumed.
		updateTime();
		initNotificationBar();
	}

	private void initNotificationBar() {
		Notification notify = new Notification(R.drawable.icon, getApplicationContext().getString(R.string.alarm_alert), System.currentTimeMillis());
		Intent i = new Intent(this, HSAlarmAlert.class);
		// The alarm travels with the pending intent, so reopening from the notification takes the
		// init path instead of the default-alarm path.
		i.putExtra(EXTRA_ALARM, mAlarm);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing matching pending intent, so it
		// carries this alarm.
		PendingIntent intentBack = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		notify.setLatestEventInfo(getApplicationContext(), getApplicationContext().getString(R.string.alarm_alert), getApplicationContext().getString(R.string.press_here_to_launch_dock), intentBack);
		// The user cannot clear the notification, so it is cancelled explicitly by the buttons and
		// by setDefaultAlarm.
		notify.flags |= Notification.FLAG_NO_CLEAR;
		mNotifier.notify(HSNotificationId.NOTIFY_ALARM_ALERT, notify);
	}

	private void loadAlarmType() {
		mAlarmAlert = HSAlarmAlertFactory.createAlarmAlertType(this, this, mAlarm.type);
		mTypeLayout.addView(mAlarmAlert.getView());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mVideoView != null) {
			mVideoView.start();
		}

		// A new handler is made on each resume, and onPause stops it with MESSAGE_STOP.
		mHandler = new HSMinuteHandler();
		mHandler.setDelegate(this);
		mHandler.sendEmptyMessage(HSMinuteHandler.MESSAGE_START);
		
		if(mAlarmAlert != null){
			mAlarmAlert.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mVideoView != null) {
			mVideoView.pause();
		}

		HSAlertWakeLock.releaseCpuLock();
		
		mHandler.sendEmptyMessage(HSMinuteHandler.MESSAGE_STOP);
		
		if(mAlarmAlert != null){
			mAlarmAlert.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The call listener holds the video view, so it goes with the screen.
		if (mTelephonyManager != null) {
			mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	private void updateTime() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		
		if(mAlarmAlert != null){
			// Calendar.HOUR is 0–11, and its 0 shows as 12: 12:05 PM shows as "12:05" followed by
			// "PM" on the next line.
			mAlarmAlert.setTimeText(String.format("%02d:%02d\n%s", (cal.get(Calendar.HOUR) + 11) % 12 + 1, cal.get(Calendar.MINUTE), (cal.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM")));
			mAlarmAlert.setMessageText(mAlarm.message);
		}
	}

	private void playVideo() {
		String video_uri_string = HSPreferenceManager.getString(this, "video_alert_uri");
		if (video_uri_string.contains(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString())) {
			mVideoView = (VideoView) findViewById(R.id.hs_alarm_alert_video_view);
			mVideoView.setVisibility(View.VISIBLE);
			Uri video = Uri.parse(video_uri_string);
			mVideoView.setVideoURI(video);
			mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					setDefaultAlarm();
					finish();
					return false;
				}
			});

			// With crescendo on, the target volume goes to HSMediaVolumeCrescendo; otherwise the
			// music stream is set straight to the alarm's volume.
			if (mAlarm.crescendo == true) {
				Intent i = new Intent(HSMediaVolumeCrescendo.ACTION_MEDIA_VOLUME_CRESCENDO).setClass(getApplicationContext(), HSMediaVolumeCrescendo.class);
				i.putExtra("target_volume", mAlarm.volume);
				startService(i);
			} else {
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAlarm.volume, 0);
			}

			mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// The listener is given the video view so it can pause playback during a call;
			// onDestroy unregisters it.
			mPhoneStateListener = new HSMoviePhoneStateListener(mVideoView);
			mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}
	
	private void videoCheck() {
		String video_uri_string = HSPreferenceManager.getString(this, "video_alert_uri");
		if (video_uri_string.contains(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString())) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	public void buttonClicked(View view) {
		int id = view.getId();
		if (id == R.id.hs_alarm_alert_ok_button) {
			Intent i = new Intent(HSKlaxon.ACTION_KLAXON).setClass(getApplicationContext(), HSKlaxon.class);
			startService(i);

			mNotifier.cancel(HSNotificationId.NOTIFY_ALARM_ALERT);
			finish();
		} else if (id == R.id.hs_alarm_alert_snooze_button) {
			// The test alarm never saves a snooze.
			if (mAlarm.id != HSAlarm.TEST_ID) {
				HSAlarms.saveSnoozeAlert(this, mAlarm.id);
			}

			Intent i = new Intent(HSKlaxon.ACTION_KLAXON).setClass(getApplicationContext(), HSKlaxon.class);
			startService(i);

			mNotifier.cancel(HSNotificationId.NOTIFY_ALARM_ALERT);
			finish();
		}
	}

	private void setDefaultAlarm() {
		mNotifier.cancel(HSNotificationId.NOTIFY_ALARM_ALERT);
		
		Intent i = new Intent(HSKlaxon.ACTION_KLAXON).setClass(getApplicationContext(), HSKlaxon.class);
		// These extras are read by HSKlaxon and carry the alarm's crescendo, vibrate and volume
		// settings with the system's default alarm sound.
		i.putExtra("alert_uri_string", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString());
		i.putExtra("crescendo", mAlarm.crescendo);
		i.putExtra("notification_bar", true);
		i.putExtra("vibrate", mAlarm.vibrate);
		i.putExtra("volume", mAlarm.volume);
		startService(i);
	}
	
	@Override
	public void update() {
		updateTime();
	}

	@Override
	public void alarmUnlocked() {
		mCommandLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is swallowed, so it cannot close the alert; all other keys get default
			// handling.
			value = true;
			break;

		default:
			value = super.onKeyDown(keyCode, event);
			break;
		}

		return value;
	}
}
