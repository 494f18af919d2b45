/*
 * Calls its delegate's update at each minute boundary from MESSAGE_START until MESSAGE_STOP. Each
 * tick schedules the next, and the isRunning flag drops any tick that is already queued once the
 * handler has stopped.
 */
package com.dormenex.jclock.alert;

import android.os.Handler;
import android.os.Message;

import java.util.Calendar;

public class HSMinuteHandler extends Handler {
	private static final int MESSAGE_NEXT = 0x01;
	
	public static final int MESSAGE_START = 0x00;
	public static final int MESSAGE_STOP = 0x02;
	
	Delegate mDelegate;
	boolean isRunning = false;
	
	public void setDelegate(Delegate delegate) {
		mDelegate = delegate;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case MESSAGE_START:
			isRunning = true;
			next();
			break;
		case MESSAGE_NEXT:
			if(isRunning){
				if (mDelegate != null) {
					mDelegate.update();
				}
				next();
			}
			break;
		case MESSAGE_STOP:
			isRunning = false;
			removeMessages(MESSAGE_NEXT);
			break;
		}
	}

	// Schedules the next update for the start of the following minute
	private void next() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		int sec = cal.get(Calendar.SECOND);
		
		// For example, at 14:05:42 the second is 42, so the next tick comes 18000 ms later, at
		// 14:06:00.
		sendEmptyMessageDelayed(MESSAGE_NEXT, (60 - sec) * 1000);
	}

	public interface Delegate {
		public void update();
	}
}
