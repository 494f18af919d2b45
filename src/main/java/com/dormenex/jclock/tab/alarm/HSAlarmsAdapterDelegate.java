/*
 * Callback taking a row position; HSAlarms implements it to toggle that alarm.
 */
package com.dormenex.jclock.tab.alarm;

public interface HSAlarmsAdapterDelegate {
	void alarmEnableChanged(int position);
}
