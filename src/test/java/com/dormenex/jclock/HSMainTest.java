/*
 * Drives HSMain through Robolectric with the HSHost helpers: start builds and sets it up, tabs and
 * tabTitle read the tab widget's indicators, and current returns the activity the group's
 * LocalActivityManager shows. Each test starts fresh, switches tabs through mMain.tabHost, clicks
 * list rows and opens the activities the app started with HSHost.openStarted. The tab-order test
 * saves a new order through HSMoreModifyTab and then resumes HSMain, so it is HSMain's resume that
 * must pick up the saved preference.
 */
package com.dormenex.jclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.manager.HSResourceManager;
import com.dormenex.jclock.pro.HSGetProVersion;
import com.dormenex.jclock.pro.HSProVersionAd;
import com.dormenex.jclock.tab.alarm.HSAlarms;
import com.dormenex.jclock.tab.more.HSMore;
import com.dormenex.jclock.tab.more.HSMoreModifyTab;
import com.dormenex.jclock.tab.quick.HSQuicks;
import com.dormenex.jclock.tab.stopwatch.HSStopwatch;
import com.dormenex.jclock.tab.world_clock.HSWorldClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * J1 to J3: the start with its tabs, the more tab, and a new tab order. The start test saves
 * what HSMain shows as target/hsmain.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HSMainTest {
	ActivityController<HSMain> mController;
	HSMain mMain;

	void start() {
		// setup runs create, start, post-create and resume; HSHost.idle then lets posted work
		// arrive before any assertion.
		mController = Robolectric.buildActivity(HSMain.class).setup();
		mMain = mController.get();
		HSHost.idle();
	}

	TabWidget tabs() {
		return mMain.tabHost.getTabWidget();
	}

	String tabTitle(int i) {
		// The title is the indicator layout's third child; the test breaks if the indicator layout
		// changes.
		return ((TextView) ((LinearLayout) tabs().getChildAt(i)).getChildAt(2)).getText().toString();
	}

	Activity current() {
		// The activity the tab group shows at the moment, kept by HSHost's LocalActivityManager
		// shadow.
		return mMain.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void startShowsFourTabsAndMore() throws Exception {
		start();
		// Four slot tabs plus the more tab.
		assertEquals(5, tabs().getChildCount());
		String[] titles = { "alarms", "quicks", "cycles", "sleep", "more" };
		for (int i = 0; i < 5; i++) {
			assertEquals(titles[i], tabTitle(i));
		}
		// The first slot holds alarms, and it is the tab shown at start.
		assertTrue(current() instanceof HSAlarms);
		HSHost.savePng(mMain, "target/hsmain.png");

		mMain.tabHost.setCurrentTab(1);
		assertTrue(current() instanceof HSQuicks);
		TextView quicks = (TextView) ((LinearLayout) tabs().getChildAt(1)).getChildAt(2);
		// The selected tab's title turns rgb(131, 190, 156) while an unselected one stays white.
		assertEquals(Color.rgb(131, 190, 156), quicks.getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) ((LinearLayout) tabs().getChildAt(0)).getChildAt(2)).getCurrentTextColor());
	}

	@Test
	public void moreTabListsAndOpensTheOtherTabs() {
		start();
		// Tab 4 is the more tab.
		mMain.tabHost.setCurrentTab(4);
		HSMore more = (HSMore) current();
		ListView list = (ListView) more.findViewById(R.id.hs_more_list_view);
		// title and rows in the app's font
		Typeface font = HSResourceManager.getTypeface(more, 0);
		assertEquals(font, ((TextView) more.findViewById(R.id.hs_more_title_textview)).getTypeface());
		assertEquals(font, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.hs_more_cell_title_textview)).getTypeface());
		// stopwatch, world clock, modify tab, get pro version, what's new in pro
		assertEquals(5, list.getAdapter().getCount());
		// Each click is followed by openStarted, which takes the next started intent and checks
		// its class.
		list.performItemClick(null, 0, 0);
		HSHost.openStarted(HSStopwatch.class);
		list.performItemClick(null, 1, 1);
		HSHost.openStarted(HSWorldClock.class);
		list.performItemClick(null, 3, 3);
		HSHost.openStarted(HSGetProVersion.class);
		list.performItemClick(null, 4, 4);
		HSHost.openStarted(HSProVersionAd.class);
	}

	@Test
	public void newTabOrderShowsOnReturn() {
		start();
		mMain.tabHost.setCurrentTab(4);
		ListView list = (ListView) current().findViewById(R.id.hs_more_list_view);
		// Position 2 is the modify tab row, the first fixed row after the two more tabs.
		list.performItemClick(null, 2, 2);
		// Pausing HSMain stands in for it going to the background while the modify screen is open.
		mController.pause();
		HSMoreModifyTab modify = HSHost.openStarted(HSMoreModifyTab.class);
		ListView slots = (ListView) modify.findViewById(R.id.hs_more_modify_tab_list_view);
		Typeface font = HSResourceManager.getTypeface(modify, 0);
		assertEquals(font, ((TextView) modify.findViewById(R.id.hs_more_modify_tab_title_textview)).getTypeface());
		assertEquals(font, ((TextView) slots.getAdapter().getView(0, null, slots).findViewById(R.id.hs_more_modify_tab_cell_textview)).getTypeface());
		// the first slot moves on from alarms to the first tab that no other slot shows
		slots.performItemClick(null, 0, 0);
		// Slot 0 held alarms (id 0); ids 1 to 3 are in other slots, so it moves to 4.
		assertEquals("4/1/2/3", HSPreferenceManager.getString(modify, "tab_index"));
		modify.finish();

		// Resuming HSMain must rebuild the tabs from the saved order.
		mController.resume();
		HSHost.idle();
		// Slot 0 now shows the stopwatch tab, titled "s.watch".
		assertEquals("s.watch", tabTitle(0));
		mMain.tabHost.setCurrentTab(0);
		assertTrue(current() instanceof HSStopwatch);
		mMain.tabHost.setCurrentTab(4);
		// Alarms has left the slots and joined the more tabs, so the list still has two tab rows
		// and five rows in all.
		assertEquals(5, ((ListView) current().findViewById(R.id.hs_more_list_view)).getAdapter().getCount());
	}
}
