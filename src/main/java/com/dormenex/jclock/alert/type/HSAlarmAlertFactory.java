package com.dormenex.jclock.alert.type;

import android.content.Context;

public class HSAlarmAlertFactory {
	public static HSAlarmAlertType createAlarmAlertType(Context context, HSAlarmAlertType.Delegate delegate, int alarm_type) {
		HSAlarmAlertType type = null;
		switch(alarm_type)
		{
		case 1:
			type = new HSAlarmAlertTypeOneToNine(context, delegate);
			break;
		case 2:
			type = new HSAlarmAlertTypeCountdown(context, delegate);
			break;
		case 3:
			type = new HSAlarmAlertTypeShake(context, delegate);
			break;
		case 4:
			type = new HSAlarmAlertTypeMemoryPic(context, delegate);
			break;
		// Type 0 and any unknown value fall back to the normal alert, so this method never returns
		// null.
		case 0:
		default:
			type = new HSAlarmAlertTypeNormal(context, delegate);
			break;
		}
		
		return type;
	}
}
