/*
 * Plays the sleep playlist on the music stream, track after track, until a time read from
 * preferences runs out. A start intent registers a call listener, schedules the killer message,
 * resets the stored play index to 0, builds a player and posts a bar item that opens the sleep
 * dock. Each finished track triggers a fresh player for the next index, kept in the
 * sleep_timer_play_index preference and wrapping around the playlist. A stop intent or a null one
 * ends playback, the finish-time preference, the listener and the bar item; the killer message
 * does the same and also stops the service.
 */
package com.dormenex.jclock.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSMedia;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.manager.HSSleepPlaylistManager;
import com.dormenex.jclock.notification.HSNotificationId;
import com.dormenex.jclock.tab.sleep.dock.HSSleepDock;

import java.io.IOException;

public class HSSleepTimer extends Service
{
	public static final String ACTION_SLEEP_TIMER = "com.dormenex.jclock.SLEEP_TIMER";
	public static final String EXTRA_START = "start";
	public static final String EXTRA_STOP = "stop";

	NotificationManager mNotifier;
	private MediaPlayer mMediaPlayer;
	private HSSleepPlaylistManager mPlaylistManager;
	// Entries that failed in a row, so that skipping them stops once every entry has failed.
	private int mSkipped;

	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent i, int flags, int startId)
	{

		Log.v("jClock", "sleep timer");

		// A sticky restart delivers a null intent, which is handled as a stop.
		if (i == null || i.hasExtra(EXTRA_STOP))
		{
			stop();
		}

		else if (i != null && i.hasExtra(EXTRA_START))
		{

			mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			enableKiller();

			mPlaylistManager = new HSSleepPlaylistManager(this);
			// Each start begins again at the first playlist entry.
			HSPreferenceManager.putInt(this, "sleep_timer_play_index", 0);
			initMediaPlayer();
			initNotificationBar();
		}

		return START_STICKY;
	}

	/**
	 * Its callback is empty, so call-state changes have no effect on playback.
	 */
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener()
	{
		public void onCallStateChanged(int state, String incomingNumber)
		{
		}
	};

	private TelephonyManager mTelephonyManager;
	private int mInitialCallState;

	/**
	 * Runs on start and from each completion; the previous player is released before the next is
	 * built with its error and completion listeners.
	 */
	private void initMediaPlayer()
	{
		// set media player, releasing the one that played before
		if (mMediaPlayer != null)
		{
			mMediaPlayer.release();
		}
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				mp.stop();
				mp.release();
				mMediaPlayer = null;
				return true;
			}
		});
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				initMediaPlayer();
			}
		});

		playNextMedia(mMediaPlayer);
	}

	private void playNextMedia(MediaPlayer player)
	{
		int index = HSPreferenceManager.getInt(this, "sleep_timer_play_index");

		if (mPlaylistManager != null && mPlaylistManager.getCount() != 0)
		{

			// Wraps around: with 3 entries a stored 3 plays entry 0 and stores 1.
			index = index % mPlaylistManager.getCount();

			HSMedia media = mPlaylistManager.getMedia(index);
			// The next index is stored before playing, so the following call moves past an entry
			// that fails.
			HSPreferenceManager.putInt(this, "sleep_timer_play_index", ++index);

			Log.v("jClock", "uri : " + media.getUri().toString());

			boolean failed = false;
			try
			{
				if (mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE)
				{
					Log.v("jClock", "setData");
					player.setDataSource(this, media.getUri());
				}

				play(player);
			}
			catch (Exception ex)
			{
				Log.v("jClock", "exception : " + ex.toString());
				try
				{
					// During a call no source was set before, so the track plays once it has one.
					player.setDataSource(this, media.getUri());
					play(player);
				}
				catch (Exception e)
				{
					failed = true;
				}

			}

			// The dock is sent the entry even when it failed to play.
			sendMediaToDock(media);
			// A track that can't be played is skipped, unless every entry has failed in a row.
			if (failed && ++mSkipped < mPlaylistManager.getCount())
			{
				initMediaPlayer();
			}
			// Nested retries return here, so each level clears the count; with 3 entries all
			// failing, the count reaches 1 and 2 in two nested calls, the third failure makes 3
			// and ends the chain, and the next run counts from 0.
			mSkipped = 0;
		}
	}

	private void sendMediaToDock(HSMedia media)
	{
		// Looks only at the front task; the dock gets the entry only when it is the top activity,
		// and NEW_TASK is needed to start it from a service.
		ActivityManager.RunningTaskInfo info = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0);
		ComponentName topActivity = info.topActivity;

		if (topActivity.getClassName().equals(HSSleepDock.class.getName()))
		{
			Intent i = new Intent(this, HSSleepDock.class);
			i.putExtra("media", media);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	}

	private void play(MediaPlayer player) throws IOException, IllegalArgumentException, IllegalStateException
	{
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// At music level 0 nothing is prepared or started, so no completion follows and the
		// playlist stops advancing until the next start.
		if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0)
		{
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);

			// Without looping each track completes, which drives the move to the next entry.
			player.setLooping(false);

			player.prepare();
			player.start();
		}
	}

	private void initNotificationBar()
	{
		mNotifier = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notify = new Notification(R.drawable.icon, "sleep timer", System.currentTimeMillis());

		// Intent to launch the sleep dock
		Intent i = new Intent(this, HSSleepDock.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent intentBack = PendingIntent.getActivity(getApplicationContext(), 0, i,
		    PendingIntent.FLAG_UPDATE_CURRENT);

		notify.setLatestEventInfo(getApplicationContext(), "sleep timer",
		    getString(R.string.press_here_to_launch_sleep_dock), intentBack);

		notify.flags |= Notification.FLAG_NO_CLEAR;
		mNotifier.notify(HSNotificationId.NOTIFY_SLEEP_TIMER, notify);
	}

	/**
	 * Leaves the killer message pending and the service running; only the killer also calls
	 * stopSelf.
	 */
	private void stop()
	{
		HSPreferenceManager.clearPreference(this, "sleep_timer_dock_finish_time");

		if (mMediaPlayer != null)
		{
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if (mTelephonyManager != null)
		{
			mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		if (mNotifier == null)
		{
			mNotifier = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		mNotifier.cancel(HSNotificationId.NOTIFY_SLEEP_TIMER);
	}

	// -----------------------------------------
	// killer
	// -----------------------------------------
	private static final int MESSAGE_STOP = 1000;

	/**
	 * stops the sleep timer service when the killer message arrives.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MESSAGE_STOP:
				{
					HSSleepTimer.this.stop();
					HSSleepTimer.this.stopSelf();
					break;
				}
			}
		}
	};

	/**
	 * enable killer. it will stop the sleep timer after the configured time unless canceled.
	 */
	private void enableKiller()
	{
		// Clears an earlier deadline so a repeated start replaces it instead of adding a second
		// stop.
		disableKiller();

		int time = HSPreferenceManager.getInt(this, "sleep_timer_time_second");
		// Seconds to milliseconds, e.g. 1800 s gives 1,800,000 ms.
		long time_mil = time * 1000;

		mHandler.sendEmptyMessageDelayed(MESSAGE_STOP, time_mil);
		// Wall-clock finish time, stored beside the Handler deadline and removed again by stop().
		HSPreferenceManager.putLong(this, "sleep_timer_dock_finish_time", System
		    .currentTimeMillis()
		    + time_mil);
	}

	/**
	 * disable killer.
	 */
	private void disableKiller()
	{
		mHandler.removeMessages(MESSAGE_STOP);
	}

}
