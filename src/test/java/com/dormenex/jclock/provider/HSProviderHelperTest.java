/*
 * Checks the reads of HSProviderHelper and its insert, modify and delete calls for alarms, quicks
 * and cycles against the provider's seeded rows. The tests expect a new alarm or quick to get id 4
 * and a new cycle to get id 3. After each write they read back by that id to see what was stored.
 */
package com.dormenex.jclock.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dormenex.jclock.helper.HSAlarm;
import com.dormenex.jclock.helper.HSCycle;
import com.dormenex.jclock.helper.HSQuick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HSProviderHelperTest {
	Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void seededRowsReadBack() {
		HSAlarm alarm = HSProviderHelper.getAlarm(mContext, 2);
		assertEquals(8, alarm.hour);
		assertEquals(30, alarm.minutes);
		assertFalse(alarm.enabled);

		// Both list reads pass null as their second argument.
		ArrayList<HSQuick> quicks = HSProviderHelper.getAllQuicks(mContext, null);
		assertEquals(3, quicks.size());
		// the real quick stays first
		assertEquals(-1, quicks.get(0).hour);
		assertEquals(30, quicks.get(2).seconds);

		ArrayList<HSCycle> cycles = HSProviderHelper.getAllCycles(mContext, null);
		assertEquals(2, cycles.size());
		assertEquals("60/180/", cycles.get(1).time_table);
	}

	@Test
	public void alarmInsertedChangedAndDeleted() {
		HSAlarm alarm = new HSAlarm();
		alarm.message = "wake up";
		alarm.vibrate = true;
		HSProviderHelper.insertAlarm(mContext, alarm);
		HSAlarm stored = HSProviderHelper.getAlarm(mContext, 4);
		assertEquals("wake up", stored.message);
		assertTrue(stored.vibrate);

		stored.hour = 6;
		stored.vibrate = false;
		// modifyAlarm gets the object that was read back by id 4, so the change lands on that row.
		HSProviderHelper.modifyAlarm(mContext, stored);
		stored = HSProviderHelper.getAlarm(mContext, 4);
		assertEquals(6, stored.hour);
		assertFalse(stored.vibrate);

		HSProviderHelper.deleteAlarm(mContext, stored);
		// getAlarm returns null for a deleted id, and the delete leaves seeded alarm 1 untouched.
		assertNull(HSProviderHelper.getAlarm(mContext, 4));
		assertEquals(7, HSProviderHelper.getAlarm(mContext, 1).hour);
	}

	@Test
	public void quickInsertedChangedAndDeleted() {
		HSQuick quick = new HSQuick();
		quick.minutes = 12;
		HSProviderHelper.insertQuick(mContext, quick);
		HSQuick stored = HSProviderHelper.getQuick(mContext, 4);
		assertEquals(12, stored.minutes);
		// crescendo reads back true even though the test never set it.
		assertTrue(stored.crescendo);

		stored.message = "tea";
		HSProviderHelper.modifyQuick(mContext, stored);
		assertEquals("tea", HSProviderHelper.getQuick(mContext, 4).message);

		HSProviderHelper.deleteQuick(mContext, stored);
		// After the delete, only the three seeded quicks remain.
		assertEquals(3, HSProviderHelper.getAllQuicks(mContext, null).size());
	}

	@Test
	public void cycleInsertedChangedAndDeletedById() {
		HSCycle cycle = new HSCycle();
		cycle.time_table = "30/";
		HSProviderHelper.insertCycle(mContext, cycle);
		HSCycle stored = HSProviderHelper.getCycle(mContext, 3);
		assertEquals("30/", stored.time_table);

		stored.time_table = "30/90/";
		HSProviderHelper.modifyCycle(mContext, stored);
		// getTimeCount is expected to count the slash-ended values in time_table, so 30/90/ gives
		// 2.
		assertEquals(2, HSProviderHelper.getCycle(mContext, 3).getTimeCount());

		// deleteCycle deletes by "_id=?" on the base URI
		HSProviderHelper.deleteCycle(mContext, stored);
		ArrayList<HSCycle> cycles = HSProviderHelper.getAllCycles(mContext, null);
		assertEquals(2, cycles.size());
		// The first remaining cycle is seeded id 1, so only the inserted row was removed.
		assertEquals(1, cycles.get(0).id);
	}
}
