/*
 * Plays one alarm alert at a time: each start intent first tears down any earlier alert, copies
 * its extras into fields, may start vibration, turns the volume setting into an alarm-stream
 * level, registers a call-state listener, then loops the sound on the alarm stream and may post a
 * bar item whose tap stops it. The sound falls back to the default alarm ringtone when the given
 * URI can't be played. With crescendo on, the stream starts low and a Handler raises it one step
 * every 10 seconds up to the target. During calls the listener pauses sound and vibration,
 * resuming them once the line is idle.
 */
package com.dormenex.jclock.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dormenex.jclock.R;
import com.dormenex.jclock.notification.HSNotificationId;

import java.io.IOException;

public class HSKlaxon extends Service
{
	/**
	 * HSAlarmReceiver sends this action with an alert URI; the bar item sends it without one.
	 */
	public static final String ACTION_KLAXON = "com.dormenex.jclock.KLAXON";
	/**
	 * The extra that decides between playing and stopping: onStartCommand plays only when it is
	 * present.
	 */
	public static final String EXTRA_ALERT_URI_STRING = "alert_uri_string";
	public static final String EXTRA_VIBRATE = "vibrate";
	public static final String EXTRA_VOLUME = "volume";
	public static final String EXTRA_CRESCENDO = "crescendo";
	public static final String EXTRA_NOTIFICATION_BAR = "notification_bar";
	
	private static final int NOTIFY_NOTIFICATION_BAR = 1000;
	private static final int KILLER = NOTIFY_NOTIFICATION_BAR;
	
	Uri mAlertUri;
	boolean mVibrate;
	/**
	 * Target alarm-stream level, scaled from the volume setting; the crescendo climbs to it.
	 */
	int mVolume;
	boolean mCrescendo;
	boolean mNotificationBar = true;
	
	Vibrator mVibrator;
	private MediaPlayer mMediaPlayer;
	
	private TelephonyManager mTelephonyManager;
	/**
	 * Player volume factor, relative to the stream level, used when the alert begins during a
	 * call.
	 */
	private static final float IN_CALL_VOLUME = 0.125f;
	
	@Override
	public IBinder onBind(Intent arg0)
	{
		
		return null;
	}
	
	/**
	 * onStartCommand
	 */
	@Override
	public int onStartCommand(Intent i, int flags, int startId)
	{
		// Clears the sound, vibration, bar item and crescendo steps of any alert already running,
		// so a new start replaces it rather than layering on it.
		stop();
		
		if (i != null && i.hasExtra(EXTRA_ALERT_URI_STRING)) 
		{
			// set alert uri
			if (i.hasExtra(EXTRA_ALERT_URI_STRING)) 
			{
				mAlertUri = Uri.parse(i.getStringExtra(EXTRA_ALERT_URI_STRING));
			}
			else 
			{
				mAlertUri = null;
			}
			
			// set vibrate
			if (i.hasExtra(EXTRA_VIBRATE)) 
			{
				mVibrate = i.getBooleanExtra(EXTRA_VIBRATE, false);
				if (mVibrate) 
				{
					mVibrator = (Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
					// Waits 600 ms, vibrates 600 ms, waits, vibrates; repeat index 0 loops the
					// pattern until cancel() is called.
					mVibrator.vibrate(new long[] {600, 600, 600, 600}, 0);
				}
			}
			
			// set crescendo
			if (i.hasExtra(EXTRA_CRESCENDO)) 
			{
				mCrescendo = i.getBooleanExtra(EXTRA_CRESCENDO, false);
			}
			
			// set volume
			if (i.hasExtra(EXTRA_VOLUME)) 
			{
				AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
				int max_volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
				// The setting is read as tenths of the maximum: maximum 7 and setting 7 give 7 ×
				// 0.7 = 4.9, stored as level 4; a missing value counts as 5, half the range.
				float volume_ratio = i.getIntExtra(EXTRA_VOLUME, 5)*0.1f;
				float volume = max_volume * volume_ratio;
				
				mVolume = (int)volume;
				// Truncation can drop a small setting to 0, e.g. maximum 7 and setting 1 give 0.7;
				// such a setting still gets level 1, while a setting of 0 stays at 0.
				if(mVolume==0 && volume>0){
					mVolume = 1;
				}
			}
			
			// notification bar
			mNotificationBar = true;
			// HSAlarmReceiver passes false here, so its alerts get no bar item from this service.
			if( i.hasExtra(EXTRA_NOTIFICATION_BAR) )
			{
				mNotificationBar = i.getBooleanExtra(EXTRA_NOTIFICATION_BAR, true);
			}
			
			// telephony manager and listener.
			mTelephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			// Registered before playback; the listener acts on whatever player and vibrator exist
			// when the call state changes.
			mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			
			if (mAlertUri != null) 
			{
				initMediaPlayer();
			}
			
			//status bar
			initNotificationBar();
		}
		else
		{
			// no alert uri was given. so just stop.
			stopSelf();
		}
		
		return START_NOT_STICKY;
	}
	
	@Override
	public void onDestroy()
	{
		// A stop from outside ends the sound, vibration, notification and call listener too.
		stop();
		if (mTelephonyManager != null)
		{
			mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
	}
	
	/**
	 * init status bar
	 */
	NotificationManager mNotifier;
	/**
	 * Builds the item only when mNotificationBar is set; FLAG_ONE_SHOT lets its stop intent be
	 * sent once.
	 */
	private void initNotificationBar()
	{
		if( this.mNotificationBar )
		{
			mNotifier = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

			Notification notify = new Notification(R.drawable.icon, getApplicationContext().getString(R.string.klaxon), System.currentTimeMillis());
			
			// restarting the klaxon without extras stops it.
			Intent i = new Intent(HSKlaxon.ACTION_KLAXON).setClass(getApplicationContext(), HSKlaxon.class);
			PendingIntent intentBack = PendingIntent.getService( getApplicationContext(), 
																 HSKlaxon.NOTIFY_NOTIFICATION_BAR, 
																 i, 
																 PendingIntent.FLAG_ONE_SHOT);

			notify.setLatestEventInfo(getApplicationContext(), getApplicationContext().getString(R.string.klaxon), getApplicationContext().getString(R.string.press_here_to_cancel_klaxon), intentBack);
			
			notify.flags |= Notification.FLAG_NO_CLEAR;
			mNotifier.notify(HSNotificationId.NOTIFY_KLAXON_BAR, notify);
		}
	}
	
	/**
	 * initMediaPlayer
	 */
	private void initMediaPlayer()
	{
		// set media player
		mMediaPlayer = new MediaPlayer();
		// Releases the failed player and clears the field, so stop() and the call listener then
		// skip it.
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			
			/**
			 * onError
			 * 
			 * releases the media player on an error
			 */
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				
				mp.stop();
				mp.release();
				mMediaPlayer = null;
				return true;
			}
		});
		try
		{
			// In a call the chosen alert is set too, at the low in-call volume.
			if(mTelephonyManager.getCallState()!=TelephonyManager.CALL_STATE_IDLE){
				// The factor scales the player within the stream level; outside a call the player
				// keeps its default full volume.
				mMediaPlayer.setVolume(IN_CALL_VOLUME, IN_CALL_VOLUME);
			}
			// An unreadable or missing source throws here and leads to the fallback below.
			mMediaPlayer.setDataSource(this, mAlertUri);
			
			//set volume and start.
			startAlarm(mMediaPlayer);
		}
		catch (Exception ex) // on an exception, play the default alarm sound.
		{
			try
			{
				// Returns the player to the idle state, where a new data source may be set.
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
				startAlarm(mMediaPlayer);
			}
			catch (Exception ex2)
			{
				// With both sources failing there is no sound, but any vibration and the bar item
				// continue.
				Log.e("jClock", "no alarm sound : " + ex2.toString());
			}
		}
	}
	
	/**
	 * setVolume
	 */
	private void setVolume()
	{
		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		
		int volume = mVolume;
		
		// With crescendo the stream starts at level 1, or 0 for a zero target, and MESSAGE_START
		// begins the climb to mVolume.
		if(mCrescendo){
			if(volume>0){
				volume = 1;
			}
			mHandler.sendEmptyMessage(MESSAGE_START);
		}
		
		audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
	}
	
	public final int MESSAGE_START = 0;
	public final int MESSAGE_NEXT = 1;
	public final int MESSAGE_STOP = 2;
	
	/**
	 * Crescendo stepper: running gates the repeating MESSAGE_NEXT, so once MESSAGE_STOP is handled
	 * the next pending step ends the chain.
	 */
	private Handler mHandler = new Handler()
	{
		boolean running = false;

		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == MESSAGE_NEXT)
			{
				if (running)
				{
					volumeUp();
					// Trace for target 5: level 1 at start, 2 after 10 s, then 3, 4, and 5 at 40
					// s; at 50 s volumeUp finds 5 and queues MESSAGE_STOP ahead of the next step,
					// so the step at 60 s does nothing.
					sendEmptyMessageDelayed(MESSAGE_NEXT, 10000);
				}
			}
			else if (msg.what == MESSAGE_START)
			{
				running = true;
				sendEmptyMessageDelayed(MESSAGE_NEXT, 10000);
			}
			else if (msg.what == MESSAGE_STOP)
			{
				running = false;
			}
		}
	};
	
	private void volumeUp()
	{
		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		int current_volume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);

		// Compares with the live level, so a level changed by hand during the climb shifts the
		// ramp, and one already at or above the target ends it.
		if (current_volume < mVolume)
		{
			audioManager.setStreamVolume(AudioManager.STREAM_ALARM, ++current_volume, 0);
		}
		else
		{
			mHandler.sendEmptyMessage(MESSAGE_STOP);
		}
	}
	
	/**
	 * Plays alarm using media player on the alarm stream, unless its volume is zero.
	 * 
	 * @param player
	 *            Plays alarm.
	 * @throws IOException
	 *             Throws if play becomes a mess.
	 * @throws IllegalArgumentException
	 *             Throws if play becomes a mess.
	 * @throws IllegalStateException
	 *             Throws if play becomes a mess.
	 */
	private void startAlarm(MediaPlayer player) throws IOException, IllegalArgumentException, IllegalStateException
	{
		setVolume();

		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// At level 0 the player is never prepared or started, so the alert stays silent.
		if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0){
			player.setAudioStreamType(AudioManager.STREAM_ALARM);
			
			player.setLooping(true);
			
			player.prepare();
			player.start();
		}
	}	
	
	/**
	 * stop
	 */
	public void stop()
	{
		// The crescendo's pending steps end with the sound.
		mHandler.removeCallbacksAndMessages(null);
		// Each resource is checked before release, so stop() can run before anything was started,
		// as it does at the top of every start.
		if(mMediaPlayer != null)
		{
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if(mNotifier==null){
			mNotifier = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// HSAlarmReceiver's launch item uses the same id, so this removes whichever of the two is
		// showing, even when this service posted none.
		mNotifier.cancel(HSNotificationId.NOTIFY_KLAXON_BAR);
		if(mVibrator != null)
		{
			mVibrator.cancel();
			mVibrator = null;
		}
	}
	
	/**
	 * phone listener that pauses media player and vibrator during a call, and resumes them when it's idle again.
	 */
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener()
	{
		// Set by the first ringing or off-hook report and never cleared, so an idle report before
		// any call changes nothing.
		boolean call = false;
		
		public void onCallStateChanged(int state, String incomingNumber)
		{
			switch(state)
			{
				// the call has ended
				case TelephonyManager.CALL_STATE_IDLE:
				{
					if(call){
						if(mMediaPlayer != null)
						{
							mMediaPlayer.start();
						}
						if(mVibrator!= null){
							long[] pattern = {600, 600, 600, 600};
							mVibrator.vibrate(pattern, 0);
						}
					}
					break;
				}
				// the phone is ringing or in a call
				default:
				{
					call = true;
					if(mMediaPlayer != null)
					{
						// Pauses rather than stops, so the end of the call can resume from the
						// same point.
						mMediaPlayer.pause();
					}
					if(mVibrator!= null){
						mVibrator.cancel();
					}
					break;
				}
				
			}
		}
	};
}
