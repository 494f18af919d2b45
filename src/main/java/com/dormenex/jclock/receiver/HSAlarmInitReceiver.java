/*
 * Reschedules the next alarm through HSAlarms.setNextAlert on each broadcast received, provided a
 * content resolver is available; after a boot it first stores false under snooze_alarm_enabled.
 */
package com.dormenex.jclock.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import com.dormenex.jclock.helper.HSAlarms;
import com.dormenex.jclock.manager.HSPreferenceManager;

public class HSAlarmInitReceiver extends BroadcastReceiver
{
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		
		ContentResolver resolver = context.getContentResolver();
        if (resolver != null) 
        {
          if(action.equals("android.intent.action.BOOT_COMPLETED"))
          {
            HSPreferenceManager.putBoolean(context, "snooze_alarm_enabled", false);
          }
              // Runs for every action, not only the boot one.
              HSAlarms.setNextAlert(context);
      }
	}
}
