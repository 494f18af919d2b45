/*
 * Covers the ad banner in HSMain, the pro purchase reported through ResponseHandler, the weekly
 * pro check, and the pro gates in the alarm type and widget style pickers. State passes between
 * steps through the preferences pro_version and pro_version_last_check, which pro() and the
 * assertions read. report feeds purchaseResponse a result for the jclockpro product and then
 * idles, so that listeners such as an open HSGetProVersion screen react before the next assertion.
 */
package com.dormenex.jclock.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dormenex.jclock.HSHost;
import com.dormenex.jclock.HSMain;
import com.dormenex.jclock.R;
import com.dormenex.jclock.billing.market.Consts;
import com.dormenex.jclock.billing.market.ResponseHandler;
import com.dormenex.jclock.inputor.HSAlarmTypeInputor;
import com.dormenex.jclock.inputor.HSYesNoInputor;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.widget.configure.HSClockWidgetConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * J4 and J5: the banner for users without pro, the pro check through the billing stand-in, the
 * purchase that only a test's own report makes, and the gates that lead to the pro screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HSProVersionTest {
	Context mContext = RuntimeEnvironment.getApplication();

	/**
	 * Each call builds a new HSMain, so the new activity picks up the qualifiers, SIM country and
	 * pro flag in force when it is created.
	 */
	ActivityController<HSMain> startMain() {
		ActivityController<HSMain> controller = Robolectric.buildActivity(HSMain.class).setup();
		HSHost.idle();
		return controller;
	}

	View ad(ActivityController<HSMain> main) {
		// The first child of the ad container is the ad view; once pro is set, there is no child
		// and this returns null.
		return ((LinearLayout) main.get().findViewById(R.id.hs_main_adview)).getChildAt(0);
	}

	boolean adShown(ActivityController<HSMain> main) {
		return main.get().findViewById(R.id.hs_main_ad_layout).getVisibility() == View.VISIBLE;
	}

	/** The billing stand-in reports what the market would for jclockpro. */
	void report(Consts.PurchaseState state) {
		ResponseHandler.purchaseResponse(mContext, state, "jclockpro", "order", System.currentTimeMillis(), null);
		HSHost.idle();
	}

	boolean pro() {
		return HSPreferenceManager.getBoolean(mContext, "pro_version");
	}

	@Test
	public void bannerIsAdMobOrCaulyForKoreaUntilPro() {
		ActivityController<HSMain> main = startMain();
		assertTrue(adShown(main));
		assertTrue(ad(main) instanceof com.google.ads.AdView);

		// A Korean locale alone switches the banner to Cauly. Further down, an en-US locale with a
		// Korean SIM country does the same.
		RuntimeEnvironment.setQualifiers("ko-rKR");
		main = startMain();
		assertTrue(ad(main) instanceof com.cauly.android.ad.AdView);
		// Cauly gets no ad, so its view is hidden
		assertEquals(View.GONE, ad(main).getVisibility());

		RuntimeEnvironment.setQualifiers("en-rUS");
		shadowOf((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("kr");
		assertTrue(ad(startMain()) instanceof com.cauly.android.ad.AdView);

		report(Consts.PurchaseState.PURCHASED);
		main = startMain();
		// After the purchase, the ad layout is not visible and its container holds no ad view.
		assertFalse(adShown(main));
		assertNull(ad(main));
	}

	@Test
	public void proVersionIsBoughtOnlyByTheReportedPurchaseAndRefunded() {
		ActivityController<HSMain> main = startMain();
		// the first start's check finds no purchase
		assertTrue(HSPreferenceManager.getLong(mContext, "pro_version_last_check") > 0);
		assertFalse(pro());
		main.pause();

		HSGetProVersion get = Robolectric.buildActivity(HSGetProVersion.class).setup().get();
		Button button = (Button) get.findViewById(R.id.hs_get_pro_version_button);
		assertTrue(button.isEnabled());
		// Tapping get alone does not grant pro; the flag and the button text change only when
		// report delivers a purchase.
		button.performClick();
		HSHost.idle();
		assertFalse(pro());
		assertEquals("get", button.getText().toString());

		report(Consts.PurchaseState.PURCHASED);
		assertTrue(pro());
		assertEquals("thank you!", button.getText().toString());
		assertFalse(button.isEnabled());
		// Resuming the existing HSMain after the purchase hides the ad layout without building a
		// new activity.
		main.resume();
		HSHost.idle();
		assertFalse(adShown(main));

		// A refund report clears pro_version again.
		report(Consts.PurchaseState.REFUNDED);
		assertFalse(pro());
	}

	@Test
	public void proCheckRunsAgainAfterAWeek() {
		// A stamp one second old is within the week, so starting HSMain leaves it unchanged.
		long recently = System.currentTimeMillis() - 1000;
		HSPreferenceManager.putLong(mContext, "pro_version_last_check", recently);
		ActivityController<HSMain> main = startMain();
		assertEquals(recently, (long) HSPreferenceManager.getLong(mContext, "pro_version_last_check"));

		// Moving the stamp back by 7 * 24 * 3600 * 1000 = 604,800,000 ms makes it a week old. The
		// resume then reruns the check and writes a stamp no earlier than recently.
		HSPreferenceManager.putLong(mContext, "pro_version_last_check", recently - 7 * 24 * 3600 * 1000L);
		main.pause().resume();
		HSHost.idle();
		assertTrue(HSPreferenceManager.getLong(mContext, "pro_version_last_check") >= recently);
	}

	/** Answers the pro prompt with "get", which opens the pro screen. */
	void getProThroughPrompt(Activity gate) {
		// The gate is expected to have opened a yes/no prompt whose OK button is the get answer.
		// The prompt's result goes back to the gate, which should then open HSGetProVersion.
		HSYesNoInputor prompt = HSHost.openStarted(HSYesNoInputor.class);
		prompt.findViewById(R.id.hs_yes_no_inputor_ok_button).performClick();
		shadowOf(gate).receiveResult(prompt.getIntent(), shadowOf(prompt).getResultCode(), shadowOf(prompt).getResultIntent());
		HSHost.openStarted(HSGetProVersion.class);
	}

	@Test
	public void proAlarmTypesAndClockStylesLeadToTheProScreen() {
		HSAlarmTypeInputor types = Robolectric.buildActivity(HSAlarmTypeInputor.class).setup().get();
		// Two next clicks move to type 2, the value that the last assertion reads from EXTRA_TYPE,
		// and that type is gated until pro.
		types.findViewById(R.id.hs_alarm_type_next_button).performClick();
		types.findViewById(R.id.hs_alarm_type_next_button).performClick();
		types.findViewById(R.id.hs_alarm_type_ok_button).performClick();
		getProThroughPrompt(types);

		HSClockWidgetConfigure styles = Robolectric.buildActivity(HSClockWidgetConfigure.class).setup().get();
		HSHost.idle();
		// One next click moves off style 0 to a style that needs pro.
		styles.findViewById(R.id.hs_widget_clock_configure_next_button).performClick();
		styles.findViewById(R.id.hs_widget_clock_configure_ok_button).performClick();
		getProThroughPrompt(styles);

		// style 0 is for everyone
		styles = Robolectric.buildActivity(HSClockWidgetConfigure.class).setup().get();
		styles.findViewById(R.id.hs_widget_clock_configure_ok_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(styles).getResultCode());

		// with pro the alarm type is taken
		// the pro screen listens to billing
		Robolectric.buildActivity(HSGetProVersion.class).setup();
		report(Consts.PurchaseState.PURCHASED);
		// The same HSAlarmTypeInputor, still at type 2, now returns RESULT_OK because the purchase
		// was reported.
		types.findViewById(R.id.hs_alarm_type_ok_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(types).getResultCode());
		assertEquals(2, shadowOf(types).getResultIntent().getIntExtra(HSAlarmTypeInputor.EXTRA_TYPE, -1));
	}
}
