/*
 * Raises the music stream step by step toward a target level: each start intent sets the stream to
 * 1, drops any pending step and starts a Handler chain that adds one level every 10 seconds until
 * the live volume reaches the target.
 */
package com.dormenex.jclock.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

public class HSMediaVolumeCrescendo extends Service
{
	public static final String ACTION_MEDIA_VOLUME_CRESCENDO = "com.dormenex.jclock.MEDIA_VOLUME_CRESCENDO";
	public static final String EXTRA_TARGET_VOLUME = "target_volume";
	
	private static int MESSAGE_START = 0;
	private static int MESSAGE_NEXT = 1;
	private static int MESSAGE_STOP = 2;
	
	/**
	 * Target level; an intent without the extra keeps the value from the previous start, 5 at
	 * first.
	 */
	int mVolume = 5;
	
	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}

	/**
	 * onStartCommand
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if(intent==null)
		{
			// A null intent, as in a sticky restart after the process was killed, starts no ramp.
			return START_STICKY;
		}
		else
		{
			if(intent.hasExtra(EXTRA_TARGET_VOLUME))
			{
				mVolume = intent.getIntExtra(EXTRA_TARGET_VOLUME, 5);
			}
			
			AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
			// A ramp still running, or its last pending step, gives way to the new one.
			mHandler.removeMessages(MESSAGE_NEXT);
			mHandler.sendEmptyMessage(MESSAGE_START);
			
			return super.onStartCommand(intent, flags, startId);
		}
	}
	
	Handler mHandler = new Handler()
	{
		boolean running = false;
		
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == MESSAGE_START)
			{

				running = true;
				sendEmptyMessageDelayed(MESSAGE_NEXT, 10000);
			}
			else if(msg.what == MESSAGE_NEXT)
			{
				if( running )
				{
					// E.g. target 4: level 2 at 10 s, 3 at 20 s, 4 at 30 s, and MESSAGE_STOP at 40
					// s.
					volumeUp();
					sendEmptyMessageDelayed(MESSAGE_NEXT, 10000);
				}
			}
			else if(msg.what == MESSAGE_STOP)
			{
				// stop
				running = false;
			}
		}
	};
	
	private void volumeUp()
	{
		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		int current_volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		if(current_volume<mVolume)
		{
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ++current_volume, 0);
		}
		else
		{
			mHandler.sendEmptyMessage(MESSAGE_STOP);
		}
	}
}
