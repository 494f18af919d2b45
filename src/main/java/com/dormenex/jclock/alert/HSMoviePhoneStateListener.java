/*
 * Pauses the alarm video when the call state leaves idle and restarts it on a return to idle, but
 * only after a call has been seen, so an idle report before any call leaves playback alone.
 */
package com.dormenex.jclock.alert;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.VideoView;

public class HSMoviePhoneStateListener extends PhoneStateListener {
	boolean call = false;
	VideoView mVideoView;

	public HSMoviePhoneStateListener(VideoView video_view) {
		mVideoView = video_view;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			if (call && mVideoView != null) {
				mVideoView.start();
			}
			break;
		default:
			call = true;
			if (mVideoView != null) {
				mVideoView.pause();
			}
			break;
		}
	}
}
