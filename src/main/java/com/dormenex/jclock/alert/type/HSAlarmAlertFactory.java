/*
 * Maps an alarm type code from HSAlarm to the matching alert screen, built with the given context
 * and unlock delegate. Any code other than the four listed challenge types falls back to the plain
 * screen.
 */
package com.dormenex.jclock.alert.type;

import android.content.Context;

import com.dormenex.jclock.helper.HSAlarm;

public class HSAlarmAlertFactory {
	public static HSAlarmAlertType createAlarmAlertType(Context context, HSAlarmAlertType.Delegate delegate, int alarm_type) {
		HSAlarmAlertType type = null;
		switch(alarm_type)
		{
		case HSAlarm.TYPE_ONE_TO_NINE:
			type = new HSAlarmAlertTypeOneToNine(context, delegate);
			break;
		case HSAlarm.TYPE_COUNTDOWN:
			type = new HSAlarmAlertTypeCountdown(context, delegate);
			break;
		case HSAlarm.TYPE_SHAKE:
			type = new HSAlarmAlertTypeShake(context, delegate);
			break;
		case HSAlarm.TYPE_MEMORY_PIC:
			type = new HSAlarmAlertTypeMemoryPic(context, delegate);
			break;
		// Unknown codes land here as well, so the method never returns null.
		case HSAlarm.TYPE_NORMAL:
		default:
			type = new HSAlarmAlertTypeNormal(context, delegate);
			break;
		}
		
		return type;
	}
}
