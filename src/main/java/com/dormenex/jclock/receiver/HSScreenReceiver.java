/*
 * Logs a verbose "tic" under the jClock tag for each broadcast received and does nothing else.
 */
package com.dormenex.jclock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class HSScreenReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.v("jClock", "tic");
	}

}
