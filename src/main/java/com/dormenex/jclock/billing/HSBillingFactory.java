/*
 * Builds the billing back end for an activity; whatever the constants say, it always returns the
 * market implementation.
 */
package com.dormenex.jclock.billing;

import android.app.Activity;

public class HSBillingFactory {
	
	public static final int BILLING_SERVICE_FOR_MARKET = 0;
	public static final int BILLING_SERVICE_FOR_TSTORE = 1;

	public static HSBillingService createBillingService(Activity activity){
		return new HSBillingServiceForMarket(activity);
	}
}
