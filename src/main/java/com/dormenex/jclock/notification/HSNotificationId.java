/*
 * Fixed integer IDs for the app's notifications; HSQuickPopup cancels the quick-alarm bar by
 * passing its ID to NotificationManager.
 */
package com.dormenex.jclock.notification;

public class HSNotificationId {
	public static final int NOTIFY_QUICK_ALARM_BAR = 0;
	public static final int NOTIFY_KLAXON_BAR = 1;
	public static final int NOTIFY_CYCLE_ALARM_BAR = 2;
	public static final int NOTIFY_SNOOZE_ALARM_BAR = 3;
	public static final int NOTIFY_SLEEP_TIMER = 4;
	public static final int NOTIFY_ALARM_ALERT = 5;
}
