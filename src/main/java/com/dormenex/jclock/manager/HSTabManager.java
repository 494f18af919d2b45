/*
 * Describes the app's six tabs and gives four of them visible positions from a stored
 * "/"-separated id order; tabs left unplaced form the "more" list. Both public methods null the
 * static array and rebuild it on every call, so a changed order in preferences takes effect on the
 * next call and positions from an earlier call never carry over.
 */
package com.dormenex.jclock.manager;

import android.content.Context;
import android.content.Intent;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSTabInfo;
import com.dormenex.jclock.tab.alarm.HSAlarms;
import com.dormenex.jclock.tab.cycle.HSCycles;
import com.dormenex.jclock.tab.quick.HSQuicks;
import com.dormenex.jclock.tab.sleep.HSSleep;
import com.dormenex.jclock.tab.stopwatch.HSStopwatch;
import com.dormenex.jclock.tab.world_clock.HSWorldClock;

import java.util.ArrayList;

public class HSTabManager {
	
	public static final String TOKEN = "/";
	
	/**
	 * Static, so all instances share it, and each rebuild replaces it.
	 */
	private static HSTabInfo [] mTabInfoArray = null;
	private static int [] mTabIndex = null;
	
	private void initTabArray(Context context) {
		mTabInfoArray = new HSTabInfo [] {
			new HSTabInfo(
					context,
					0,
					R.string.alarms,
					R.drawable.tab_alarm_selected,
					R.drawable.tab_alarm_deselected,
					new Intent(context, HSAlarms.class)
					),
			new HSTabInfo(
					context,
					1,
					R.string.quicks,
					R.drawable.tab_quick_selected,
					R.drawable.tab_quick_deselected,
					new Intent(context, HSQuicks.class)
					),
			new HSTabInfo(
					context,
					2,
					R.string.cycles,
					R.drawable.tab_cycle_selected,
					R.drawable.tab_cycle_deselected,
					new Intent(context, HSCycles.class)
					),
			new HSTabInfo(
					context,
					3,
					R.string.sleep,
					R.drawable.tab_sleep_selected,
					R.drawable.tab_sleep_deselected,
					new Intent(context, HSSleep.class)
					),
			new HSTabInfo(
					context,
					4,
					R.string.s_watch,
					R.drawable.tab_stopwatch_selected,
					R.drawable.tab_stopwatch_deselected,
					new Intent(context, HSStopwatch.class)
					),
			new HSTabInfo(
					context,
					5,
					R.string.world,
					R.drawable.tab_world_clock_selected,
					R.drawable.tab_world_clock_deselected,
					new Intent(context, HSWorldClock.class)
					),
		};
		initTabIndex(context);
	}
	
	private void initTabIndex(Context context) {
		String [] id_array = HSPreferenceManager.getString(context, HSPreferenceManager.PREFERENCE_TAB_ID_ORDER_STRING).split(TOKEN);
		// When the stored value does not split into exactly four parts, the default is written and
		// the method runs once more, now finding four parts.
		if (id_array.length!=4) {
			// Fall back to the default order of the first four tabs
			String id_string = "0/1/2/3";
			HSPreferenceManager.putString(context, HSPreferenceManager.PREFERENCE_TAB_ID_ORDER_STRING, id_string);
			initTabIndex(context);
		} else {
			for(int i=0;i<4;i++) {
				String index_s = id_array[i];
				// A non-numeric part throws NumberFormatException.
				int index = Integer.parseInt(index_s);
				// An id past the last tab hands its slot to the first tab whose mIndex is still
				// -1.
				if (index>=mTabInfoArray.length) {
					loop: for(int j=0;j<mTabInfoArray.length;j++) {
						HSTabInfo info = mTabInfoArray[j];
						if (info.mIndex==-1) {
							info.mIndex = i;
							break loop;
						}
					}
				} else {
					// Ids map straight to array positions; a repeated id moves that tab to the
					// later slot, e.g. with "0/0/1/2" tab 0 ends in slot 1, not 0.
					mTabInfoArray[index].mIndex = i;
				}
			}
		}
	}
	
	public HSTabInfo getTabInfo(Context context, int position) {
		mTabInfoArray = null;
		if (mTabInfoArray==null) {
			initTabArray(context);
		}
		// If no tab holds the position, the first tab is returned.
		int p = 0;
		for(int i=0;i<mTabInfoArray.length;i++) {
			if (mTabInfoArray[i].mIndex==position) {
				p = i;
				break;
			}
		}
		return mTabInfoArray[p];
	}
	
	public HSTabInfo [] getMoreTabs(Context context) {
		mTabInfoArray = null;
		if (mTabInfoArray==null) {
			initTabArray(context);
		}
		
		ArrayList<HSTabInfo>list  = new ArrayList<HSTabInfo>();
		
		
		for(HSTabInfo info : mTabInfoArray) {
			// Tabs still at -1 after the order is applied are the ones offered here, in array
			// order.
			if (info.mIndex==-1) {
				list.add(info);
			}
		}
		
		HSTabInfo [] tab_array = new HSTabInfo[list.size()];
		list.toArray(tab_array);
		return tab_array;
	}
}
