/*
 * Places the app's widgets through Robolectric's widget manager shadow and then clicks and updates
 * them as a home screen would. WidgetHost makes updates sent for a whole provider show on each of
 * its widgets, and mWidgets.getViewFor(id) reads what a widget currently shows. fireUpdate() moves
 * the looper to the next update alarm, sends its pending intent and runs the widget service it
 * starts. Native graphics lets the tests compare drawn clock bitmaps with sameAs, and clockText()
 * intercepts the inflation of a clock layout to read a drawn text.
 */
package com.dormenex.jclock.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.dormenex.jclock.HSHost;
import com.dormenex.jclock.HSMain;
import com.dormenex.jclock.R;
import com.dormenex.jclock.billing.market.Consts;
import com.dormenex.jclock.billing.market.ResponseHandler;
import com.dormenex.jclock.helper.HSCycle;
import com.dormenex.jclock.helper.HSQuick;
import com.dormenex.jclock.inputor.HSRealQuickTimeInputor;
import com.dormenex.jclock.pro.HSGetProVersion;
import com.dormenex.jclock.provider.HSProviderHelper;
import com.dormenex.jclock.service.HSWidgetService;
import com.dormenex.jclock.tab.cycle.dock.HSCycleDock;
import com.dormenex.jclock.tab.quick.dock.HSQuickDock;
import com.dormenex.jclock.widget.clock.HSClockWidgetFactory;
import com.dormenex.jclock.widget.configure.HSClockWidgetConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Calendar;

/**
 * J26 to J29: the home-screen widgets, placed and clicked as the widget host does. The clock
 * classes run on Robolectric's clock, so a test sets the time they draw.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HSWidgetsTest.WidgetHost.class, instrumentedPackages = { "com.dormenex.jclock.widget.clock", "com.dormenex.jclock.widget.HSClockWidgetProvider" })
public class HSWidgetsTest {
	/** The widget host shows an update sent for a provider on each of its widgets, as a phone does. */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Forwards to the per-id update for every id of that provider, so getViewFor(id) also
			// shows views sent to the provider as a whole.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	Context mContext = RuntimeEnvironment.getApplication();
	ShadowAppWidgetManager mWidgets = shadowOf(AppWidgetManager.getInstance(mContext));
	ShadowAlarmManager mAlarms = shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));

	View widget(int id, int viewId) {
		return mWidgets.getViewFor(id).findViewById(viewId);
	}

	String text(int id, int viewId) {
		return ((TextView) widget(id, viewId)).getText().toString();
	}

	/** Sends the widget service's alarm when it is due and runs the service; false without one. */
	boolean fireUpdate() throws Exception {
		// Taking the alarm removes it from the schedule, so each call handles a new alarm and
		// returns false once none is left.
		ShadowAlarmManager.ScheduledAlarm alarm = mAlarms.getNextScheduledAlarm();
		if (alarm == null) {
			return false;
		}
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
		// Idles by exactly the time until the trigger, so tasks due before the alarm run first and
		// the clock reads the trigger time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(alarm.triggerAtTime - SystemClock.elapsedRealtime()));
		alarm.operation.send();
		HSHost.runStarted(HSWidgetService.class);
		return true;
	}

	Bitmap clockImage(int id) {
		return ((BitmapDrawable) ((ImageView) widget(id, R.id.hs_widget_clock_image_view)).getDrawable()).getBitmap();
	}

	@Test
	public void clockWidgetIsConfiguredAndUpdatedEachMinuteWhileOnTheHomeScreen() throws Exception {
		int id = mWidgets.createWidget(HSClockWidgetProvider.class, R.layout.hs_widget_clock);
		// Placing the widget is enough to schedule its first update.
		assertNotNull(mAlarms.peekNextScheduledAlarm());
		// the pro styles need the user's own purchase
		HSGetProVersion pro = Robolectric.buildActivity(HSGetProVersion.class).setup().get();
		// Marks the pro item as purchased so the configure screen offers the pro styles.
		ResponseHandler.purchaseResponse(pro, Consts.PurchaseState.PURCHASED, "jclockpro", "1", 0, null);
		HSHost.idle();

		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		HSClockWidgetConfigure configure = Robolectric.buildActivity(HSClockWidgetConfigure.class, intent).setup().get();
		// Three taps on Next move to the style used below, after idling before each tap.
		for (int i = 0; i < 3; i++) {
			HSHost.idle();
			configure.findViewById(R.id.hs_widget_clock_configure_next_button).performClick();
		}
		configure.findViewById(R.id.hs_widget_clock_configure_ok_button).performClick();
		// The configure screen must return OK with the same widget id, or the host would discard
		// the widget.
		assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
		assertEquals(id, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

		assertTrue(fireUpdate());
		// The drawn image equals a fresh typo-board bitmap made at the same clock time.
		assertTrue(clockImage(id).sameAs(HSClockWidgetFactory.createClockBitmap(mContext, HSClockWidgetFactory.CLOCK_TYPO_BOARD)));
		widget(id, R.id.hs_widget_clock_button).performClick();
		assertEquals(HSMain.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// a minute later the next update shows the new time
		Bitmap before = clockImage(id);
		// The second update comes a minute later, so the bitmap must differ from before.
		assertTrue(fireUpdate());
		assertFalse(clockImage(id).sameAs(before));

		// the last clock widget leaves the home screen: the update already armed is the last one
		mWidgets.getAppWidgetProviderFor(id).onReceive(mContext, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertTrue(fireUpdate());
		assertFalse(fireUpdate());
	}

	@Test
	public void eachClockStyleIsDrawnFromTheTime() {
		for (int style : HSClockWidgetFactory.CLOCKS) {
			Bitmap before = HSClockWidgetFactory.createClockBitmap(mContext, style);
			// An advance of 61 minutes changes both the hour and the minute, so every style must
			// draw something different.
			ShadowSystemClock.advanceBy(Duration.ofMinutes(61));
			assertFalse(HSClockWidgetFactory.createClockBitmap(mContext, style).sameAs(before));
		}
	}

	/** Draws a clock style and returns the text of one of the views that it drew. */
	String clockText(int style, int viewId) {
		TextView[] found = new TextView[1];
		// A cloned inflater whose factory builds each TextView itself and keeps the one with
		// viewId.
		LayoutInflater inflater = LayoutInflater.from(mContext).cloneInContext(mContext);
		inflater.setFactory((name, context, attrs) -> {
			if (!name.equals("TextView")) {
				return null;
			}
			TextView text = new TextView(context, attrs);
			if (text.getId() == viewId) {
				found[0] = text;
			}
			return text;
		});
		// The wrapper hands that inflater to the factory for the inflater service, so its
		// inflations go through the hook; found[0] stays null if no such view was inflated.
		HSClockWidgetFactory.createClockBitmap(new ContextWrapper(mContext) {
			@Override
			public Object getSystemService(String name) {
				return LAYOUT_INFLATER_SERVICE.equals(name) ? inflater : super.getSystemService(name);
			}
		}, style);
		return found[0].getText().toString();
	}

	@Test
	public void clocksShowTwelveFromNoonToOne() {
		Calendar noon = Calendar.getInstance();
		noon.setTimeInMillis(ShadowSystem.currentTimeMillis());
		noon.set(Calendar.HOUR_OF_DAY, 12);
		noon.set(Calendar.MINUTE, 5);
		// The shadow clock only moves forward, so floorMod by a day (86400000 ms) gives the
		// non-negative wait until the next 12:05.
		ShadowSystemClock.advanceBy(Duration.ofMillis(Math.floorMod(noon.getTimeInMillis() - ShadowSystem.currentTimeMillis(), 86400000L)));
		assertEquals("twelve", clockText(HSClockWidgetFactory.CLOCK_BASIC, R.id.hs_widget_clock_hour_textview));
		assertEquals("12:05", clockText(HSClockWidgetFactory.CLOCK_MOON, R.id.hs_widget_clock_moon_time_textview));
	}

	@Test
	public void cyclesWidgetShowsACycleMovesToTheNextAndOpensItsDock() {
		int id = mWidgets.createWidget(HSCyclesWidgetProvider.class, R.layout.hs_widget_cycles);
		// The first cycle shows 5m.
		assertEquals("5m", text(id, R.id.hs_widget_cycle_button));

		widget(id, R.id.hs_widget_cycles_next_button).performClick();
		HSHost.idle();
		// Next only sends work to the widget service; the new cycle shows once the service runs.
		HSHost.runStarted(HSWidgetService.class);
		assertEquals("1m\n3m", text(id, R.id.hs_widget_cycle_button));

		widget(id, R.id.hs_widget_cycle_button).performClick();
		HSCycleDock dock = HSHost.openStarted(HSCycleDock.class);
		// The table 60/180/ in seconds matches the shown 1m and 3m.
		assertEquals("60/180/", ((HSCycle) dock.getIntent().getParcelableExtra(HSCycleDock.EXTRA_CYCLE)).time_table);
	}

	@Test
	public void quicksWidgetShowsFourQuicksPagesAndOpensTheDock() {
		int[] minutes = { 10, 20 };
		for (int m : minutes) {
			HSQuick quick = new HSQuick();
			quick.minutes = m;
			HSProviderHelper.insertQuick(mContext, quick);
		}
		int id = mWidgets.createWidget(HSQuicksWidgetProvider.class, R.layout.hs_widget_quicks);
		int[] buttons = { R.id.hs_widget_quicks_0_button, R.id.hs_widget_quicks_1_button, R.id.hs_widget_quicks_2_button, R.id.hs_widget_quicks_3_button };
		// the real quick is left out
		String[] shown = { "1h", "5m\n30s", "10m", "20m" };
		for (int i = 0; i < 4; i++) {
			assertEquals(shown[i], text(id, buttons[i]));
		}

		widget(id, R.id.hs_widget_quicks_next_button).performClick();
		HSHost.idle();
		HSHost.runStarted(HSWidgetService.class);
		for (int i = 0; i < 4; i++) {
			// Next shifts the page by one quick, wrapping: button i now shows shown[(i + 1) % 4].
			assertEquals(shown[(i + 1) % 4], text(id, buttons[i]));
		}

		// After that shift, button 2 shows shown[3], the 20-minute quick.
		widget(id, buttons[2]).performClick();
		HSQuickDock dock = HSHost.openStarted(HSQuickDock.class);
		assertEquals(20, ((HSQuick) dock.getIntent().getParcelableExtra(HSQuickDock.EXTRA_QUICK)).minutes);
	}

	@Test
	public void realQuickWidgetAsksTheTimeAndStartsTheQuick() {
		int id = mWidgets.createWidget(HSRealQuickWidgetProvider.class, R.layout.hs_widget_real_quick);
		widget(id, R.id.hs_widget_real_quick_button).performClick();
		HSHost.idle();
		HSRealQuickTimeInputor inputor = HSHost.openStarted(HSRealQuickTimeInputor.class);
		// One double-up tap gives 10 minutes.
		inputor.findViewById(R.id.hs_quick_time_inputor_minute_double_up_button).performClick();
		inputor.findViewById(R.id.hs_quick_time_inputor_ok_button).performClick();

		// The real quick, at index 0, keeps the typed time at 0 hours 10 minutes, and the dock
		// opens on that same quick's id.
		HSQuick real = HSProviderHelper.getAllQuicks(mContext, null).get(0);
		assertEquals(0, real.hour);
		assertEquals(10, real.minutes);
		HSQuickDock dock = HSHost.openStarted(HSQuickDock.class);
		assertEquals(real.id, ((HSQuick) dock.getIntent().getParcelableExtra(HSQuickDock.EXTRA_QUICK)).id);
	}
}
