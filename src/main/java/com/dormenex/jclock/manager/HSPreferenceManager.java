/*
 * Holds the keys into the app's default shared preferences, with typed static helpers to read and
 * write them. Every helper resolves the preferences through the application context, so any
 * Context may be passed, and every write commits synchronously on the calling thread. Reads return
 * fixed defaults for missing keys, so an unset key cannot be told apart from a stored default
 * value. Reading a key with a getter of a different type than it was stored with throws
 * ClassCastException.
 */
package com.dormenex.jclock.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class HSPreferenceManager {
	/**
	 * Holds tab ids joined by "/"; HSTabManager reads them as the visible tab order and rewrites
	 * the value to "0/1/2/3" when it does not split into exactly four parts.
	 */
	public static final String PREFERENCE_TAB_ID_ORDER_STRING = "tab_index";
	
	public static final String PREFERENCE_ALARM_SORT_INT = "alarm_sort";
	
	/**
	 * Stored values for PREFERENCE_ALARM_SORT_INT; since getInt defaults to 0, an unset sort key
	 * reads as NORMAL.
	 */
	public static final int PREFERENCE_VALUE_ALARM_SORT_NORMAL = 0;
	public static final int PREFERENCE_VALUE_ALARM_SORT_DETAIL = 1;
	public static final int PREFERENCE_VALUE_ALARM_SORT_TIME_TABLE = 2;
	public static final int PREFERENCE_VALUE_ALARM_SORT_NEXT = 3;
	public static final String PREFERENCE_NEXT_ALARM_ID_INT = "next_alarm_id";
	public static final String PREFERENCE_NEXT_ALARM_TIME_LONG = "next_alarm_time";
	public static final String PREFERENCE_SNOOZE_ALARM_ENABLED = "snooze_alarm_enabled";
	public static final String PREFERENCE_SNOOZE_ALARM_TIME_LONG = "snooze_alarm_time";
	public static final String PREFERENCE_SNOOZE_ALARM_ID_INT = "snooze_alarm_id";
	public static final String PREFERENCE_VIDEO_ALERT_URI_STRING = "video_alert_uri";
	public static final String PREFERENCE_CLOCK_WIDGET_SERVICE_ENABLED = "clock_widget_service_enabled";
	
	public static final String PREFERENCE_CYCLE_SORT_INT = "cycle_sort";
	/**
	 * Values for PREFERENCE_CYCLE_SORT_INT; an unset key reads as NORMAL (0).
	 */
	public static final int PREFERENCE_VALUE_CYCLE_SORT_NORMAL = 0;
	public static final int PREFERENCE_VALUE_CYCLE_SORT_DETAIL = 1;
	public static final String PREFERENCE_CYCLE_ID_INT = "cycle_no";
	public static final String PREFERENCE_CYCLE_TIME_INDEX_INT = "cycle_time_index";
	public static final String PREFERENCE_CYCLE_ALERT_TIME_LONG = "cycle_alert_time";
	
	public static final String PREFERENCE_QUICK_SORT_INT = "quick_sort";
	/**
	 * Values for PREFERENCE_QUICK_SORT_INT; an unset key reads as NORMAL (0).
	 */
	public static final int PREFERENCE_VALUE_QUICK_SORT_NORMAL = 0;
	public static final int PREFERENCE_VALUE_QUICK_SORT_DETAIL = 1;
	public static final int PREFERENCE_VALUE_QUICK_SORT_THUMBNAIL = 2;
	public static final int PREFERENCE_VALUE_QUICK_SORT_QUICK = 3;
	public static final String PREFERENCE_QUICK_ID_INT = "quick_no";
	public static final String PREFERENCE_QUICK_ALERT_TIME_LONG = "quick_alert_time";
	
	public static final String PREFERENCE_DOCK_BACKGROUND_INDEX_INT = "dock_background_index";
	public static final String PREFERENCE_DOCK_CLOCK_INDEX_INT = "dock_clock_index";
	
	public static final String PREFERENCE_SLEEP_TIMER_DOCK_FINISH_TIME_LONG = "sleep_timer_dock_finish_time";
	public static final String PREFERENCE_SLEEP_TIMER_TIME_SECOND_INT = "sleep_timer_time_second";
	public static final String PREFERENCE_SLEEP_TIMER_PLAY_INDEX_INT = "sleep_timer_play_index";
	/**
	 * Media ids each followed by "/", kept by HSSleepPlaylistManager, for example "5/9/" for two
	 * tracks.
	 */
	public static final String PREFERENCE_SLEEP_TIMER_PLAYLIST_STRING = "sleep_timer_playlist_string";
	
	public static final String PREFERENCE_PRO_VERSION_BOOLEAN = "pro_version";
	public static final String PREFERENCE_PRO_VERSION_LAST_CHECK_LONG = "pro_version_last_check";
	public static final String PREFERENCE_PRO_CHECK_COUNT_INT = "pro_check_count";
	
	//widget index start
	public static final String PREFERENCE_CLOCK_WIDGET_INDEX_INT = "clock_widget_index";
	public static final String PREFERENCE_CYCLE_WIDGET_INDEX_INT = "cycle_widget_index";
	public static final String PREFERENCE_QUICK_WIDGET_INDEX_INT = "quick_widget_index";
	//widget index end
	
	public static final String PREFERENCE_STOPWATCH_STATE_INT = "stopwatch_state";
	public static final String PREFERENCE_STOPWATCH_START_TIME_LONG = "stopwatch_start_time";
	public static final String PREFERENCE_STOPWATCH_PRE_TIME_LONG = "stopwatch_pre_time";
	public static final String PREFERENCE_STOPWATCH_TIME_TABLE_STRING = "stopwatch_time_table";
	
	public static final String PREFERENCE_WORLD_CLOCK_VS_TIME_ZONE_INDEX_INT = "world_clock_vs_time_zone_index";
	public static final String PREFERENCE_WORLD_CLOCK_IDS_STRING = "world_clock_ids_string";
	public static final String PREFERENCE_WORLD_CLOCK_SORT_INT = "world_clock_sort";
	
	public static final String PREFERENCE_VALUE_WORLD_CLOCK_TOKEN = "@";
	/**
	 * Values for PREFERENCE_WORLD_CLOCK_SORT_INT; an unset key reads as NORMAL (0).
	 */
	public static final int PREFERENCE_VALUE_WORLD_CLOCK_SORT_NORMAL = 0;
	public static final int PREFERENCE_VALUE_WORLD_CLOCK_SORT_VS = 1;
	
	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences pre_manager = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		SharedPreferences.Editor edit = pre_manager.edit();
		edit.putBoolean(key, value);
		// commit() writes before returning, so a following get on any thread sees the value; its
		// boolean result is discarded.
		edit.commit();
	}
	
	public static boolean getBoolean(Context context, String key) {
		// A missing key yields false.
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean(key, false);
	}
	
	public static void putString(Context context, String key, String value) {
		SharedPreferences pre_manager = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		SharedPreferences.Editor edit = pre_manager.edit();
		edit.putString(key, value);
		edit.commit();
	}
	
	public static String getString(Context context, String key) {
		// A missing key yields "" rather than null, so callers can split or compare the result
		// without a null check.
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString(key, "");
	}
	
	public static void putInt(Context context, String key, int value) {
		SharedPreferences pre_manager = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		SharedPreferences.Editor edit = pre_manager.edit();
		edit.putInt(key, value);
		edit.commit();
	}
	
	public static int getInt(Context context, String key) {
		// A missing key yields 0.
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getInt(key, 0);
	}
	
	public static void putLong(Context context, String key, long value) {
		SharedPreferences pre_manager = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		SharedPreferences.Editor edit = pre_manager.edit();
		edit.putLong(key, value);
		edit.commit();
	}
	
	public static Long getLong(Context context, String key) {
		// The primitive from getLong, defaulting to 0, is autoboxed, so the result is never null.
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getLong(key, 0);
	}
	
	/**
	 * Removes the key so later getters return their defaults again; removing an absent key changes
	 * nothing.
	 */
	public static void clearPreference(Context context, String key) {
		SharedPreferences pre_manager = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		SharedPreferences.Editor edit = pre_manager.edit();
		edit.remove(key);
		edit.commit();
	}
}
