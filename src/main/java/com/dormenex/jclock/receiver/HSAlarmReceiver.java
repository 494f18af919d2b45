package com.dormenex.jclock.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.provider.MediaStore;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSAlarm;
import com.dormenex.jclock.helper.HSAlarms;
import com.dormenex.jclock.helper.HSCycle;
import com.dormenex.jclock.helper.HSCycles;
import com.dormenex.jclock.helper.HSMedia;
import com.dormenex.jclock.helper.HSQuick;
import com.dormenex.jclock.helper.HSQuicks;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.notification.HSNotificationId;
import com.dormenex.jclock.service.HSKlaxon;

import java.util.Random;

/**
 * Dispatches the app's own broadcasts by action: alarm alert, popup relaunch from the
 * notification, snooze cancel, and quick and cycle alerts and docks.
 */
public class HSAlarmReceiver extends BroadcastReceiver
{
	private static final String EXTRA_ALARM = "alarm";
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if ("com.dormenex.jclock.ALARM_ALERT".equals(intent.getAction())) 
		{
			// get a parcelable byte array and then create alarm instance with it.
			HSAlarm alarm = null;
			// The alarm arrives as raw parcel bytes and is rebuilt with HSAlarm.CREATOR, so the
			// bytes must follow HSAlarm's parcel layout.
			byte[] data = intent.getByteArrayExtra("intent.extra.alarm_raw");
			
			if(data!=null)
			{
		        // create parcel object.
		        Parcel parcel = Parcel.obtain();
		        // fill the result. From rawData to parcel object.
		        parcel.unmarshall(data, 0, data.length);
		        // after load raw data, need to set position to 0.
		        parcel.setDataPosition(0);
		        // now get the parcelable object.
		        alarm = HSAlarm.CREATOR.createFromParcel(parcel);
		        parcel.recycle();
			}
			
			// detect something wrong with alert
			if (alarm == null) 
			{
	            // Without alarm bytes, nothing is played, shown or broadcast.
	            return;
	        }
			
			// Decide which klaxon we should use: standard klaxon or video alert
			setKlaxon(context, alarm);
			
			HSAlarms.launchPopup(context, alarm);
			setAlarmLaunchNotificationBar(context, alarm); // classified alarm launch as a notification bar item
			
			// The same snooze check and time-changed broadcast are sent by the cancel-snooze
			// branch below.
			HSAlarms.checkSnoozeAlert(context);
			
			Intent ii = new Intent(Intent.ACTION_TIME_CHANGED);
			context.sendBroadcast(ii);
		}
		
		// launch popup from notification bar
		if (intent.getAction().equals("com.dormenex.jalarm.ALARM_LAUNCH")) 
		{
						
			// get alarm object
			HSAlarm alarm = intent.getParcelableExtra("alarm");
			
			// The alarm is read from the intent built in setAlarmLaunchNotificationBar, whose
			// action uses the jalarm prefix, not jclock.
			HSAlarms.launchPopup(context, alarm);
		}
		
		// cancel snooze
		else if ("com.dormenex.jclock.CANCEL_SNOOZE".equals(intent.getAction())) 
		{
			HSAlarms.checkSnoozeAlert(context);
			
			Intent ii = new Intent(Intent.ACTION_TIME_CHANGED);
			context.sendBroadcast(ii);
        } 
		
		// launch quick alert
		else if ("com.dormenex.jclock.QUICK_ALERT".equals(intent.getAction())) 
		{
			// get quick object
			HSQuick quick = intent.getParcelableExtra("quick");
			// A missing quick extra is ignored.
			if(quick != null)
			{
				HSQuicks.alert(context, quick);
			}
        }
		// launch quick dock
		else if ("com.dormenex.jclock.QUICK_DOCK".equals(intent.getAction())) 
		{
			HSQuicks.launchDock(context);
        }  		
		
		// launch cycle alert
		else if ("com.dormenex.jclock.CYCLE_ALERT".equals(intent.getAction())) 
		{
			// get cycle object
			HSCycle cycle = intent.getParcelableExtra("cycle");
			// A missing cycle extra is ignored.
			if(cycle != null)
			{
				HSCycles.alert(context, cycle);
			}
        }
		// launch cycle dock
		else if ("com.dormenex.jclock.CYCLE_DOCK".equals(intent.getAction())) 
		{
			HSCycles.launchDock(context);
        } 

	}
	
	/**
	 * Audio alerts start HSKlaxon and clear any stored video URI. Alerts under the external video
	 * content URI are only saved as video_alert_uri, and no klaxon is started for them.
	 */
	private void setKlaxon(Context context, HSAlarm alarm)
	{
		if( !alarm.alert.toString().contains(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()) )
		{
			// clear video alarm flag on preference.
			HSPreferenceManager.clearPreference(context, "video_alert_uri");
			
			// make intent to start klaxon service 
	        Intent klaxon_service = new Intent(HSKlaxon.ACTION_KLAXON).setClass(context, HSKlaxon.class);
			
	        // set alert uri string
	        klaxon_service.putExtra(HSKlaxon.EXTRA_ALERT_URI_STRING, getAlertUriString(context, alarm));
	        
	        // set general options
	        klaxon_service.putExtra(HSKlaxon.EXTRA_VIBRATE, alarm.vibrate);
	        // The volume is in tenths of the alarm stream's maximum; HSKlaxon multiplies it by
	        // 0.1.
	        klaxon_service.putExtra(HSKlaxon.EXTRA_VOLUME, alarm.volume);
	        klaxon_service.putExtra(HSKlaxon.EXTRA_CRESCENDO, alarm.crescendo);
	        // False keeps HSKlaxon from posting its own cancel notification; this receiver posts
	        // the popup-launch notification instead.
	        klaxon_service.putExtra(HSKlaxon.EXTRA_NOTIFICATION_BAR, false);
	        
	        // start klaxon.
	        context.startService(klaxon_service);
		}
		else
		{
			// put extra_info that save alert_uri for video.
			HSPreferenceManager.putString(context, "video_alert_uri", alarm.alert.toString());
		}
	}
	
	/**
	 * get alert uri string.
	 * 
	 * @param context
	 * @param alarm
	 * @return
	 */
	private String getAlertUriString(Context context, HSAlarm alarm) 
	{
		// This stays empty when the album or artist has no tracks or the query throws.
		String uri_string = "";
		
		// Type 2 picks a random track of the album named alert_name, 3 one of the artist; any
		// other type plays alarm.alert as is.
		switch (alarm.alert_type) 
		{
			//album
			case HSAlarm.ALERT_TYPE_ALBUM:
				try
				{
					Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.ALBUM + "=?", new String[] {alarm.alert_name}, null);
					if( c != null && c.getCount()>0 )
					{
						c.moveToFirst();
						
						Random random = new Random();
						// nextInt gives 0..count-1, and stepping that many times from the first
						// row lands on it. For example, count 4 and ran 3 give the fourth row;
						// isLast stops any step past the end.
						int ran = random.nextInt(c.getCount());
						
						for(int i=0;i<ran;i++)
						{
							if(c.isLast()==false)
							{
								c.moveToNext();
							}
						}
						
						HSMedia media = new HSMedia(c);
						uri_string = media.getUriString();
					}
					if( c != null )
					{
						c.close();
					}
				}
				catch(Exception e)
				{
					uri_string = "";
				}
				break;
			
			//artist
			case HSAlarm.ALERT_TYPE_ARTIST:
				try
				{
					// This is the same random pick as the album case, matched on ARTIST instead.
					Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.ARTIST + "=?", new String[] {alarm.alert_name}, null);
					if( c != null && c.getCount()>0 )
					{
						c.moveToFirst();
						
						Random random = new Random();
						int ran = random.nextInt(c.getCount());
						
						for(int i=0;i<ran;i++)
						{
							if(c.isLast()==false)
							{
								c.moveToNext();
							}
						}
						
						HSMedia media = new HSMedia(c);
						uri_string = media.getUriString();
					}
					if( c != null )
					{
						c.close();
					}
				}
				catch(Exception e)
				{
					uri_string = "";
				}
				break;
				
			//default
			default:
				uri_string = alarm.alert.toString();
		}
		
		return uri_string;
	}
	
	
	/**
     * setAlarmLaunchNotificationBar 
     * 
     * @param context
     */
	private void setAlarmLaunchNotificationBar(Context context, HSAlarm alarm)
    {
    	// Posts a non-clearable notification whose tap broadcasts ALARM_LAUNCH with this alarm,
    	// reopening the popup through onReceive.
    	NotificationManager notifier = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
 	    Notification notify = new Notification(R.drawable.icon, context.getString(R.string.klaxon), System.currentTimeMillis());
 	    
 	    // the intent to be launched when user clicked the notification item.
 	    Intent i = new Intent("com.dormenex.jalarm.ALARM_LAUNCH");
 	   	i.putExtra("alarm", alarm);
 	    // With request code 0 and FLAG_UPDATE_CURRENT, a later alarm overwrites the extras, so the
 	    // notification reopens the latest alarm.
 	    PendingIntent intentBack = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

 	    notify.setLatestEventInfo(context, context.getString(R.string.klaxon), "Press here to launch alarm popup", intentBack);
 	    notify.flags |= Notification.FLAG_NO_CLEAR;
 	    
 	    // Id 1 is also posted and cancelled by HSKlaxon, so HSKlaxon.stop() removes this
 	    // notification too.
 	    notifier.notify(HSNotificationId.NOTIFY_KLAXON_BAR, notify);
    }
}
