// Stand-in for the market billing client (BillingService). No billing service is bound: billing
// is supported, a restore finds no purchase and a purchase request is never fulfilled.
package com.dormenex.jclock.billing.market;

import android.content.Context;

public class BillingService {

	public static class RequestPurchase {
	}

	public static class RestoreTransactions {
	}

	/**
	 * No service is bound, so the context is not needed.
	 */
	public void setContext(Context context) {
	}

	public boolean checkBillingSupported() {
		ResponseHandler.billingSupported(true);
		return true;
	}

	/**
	 * Finds no purchase: the observer hears RESULT_OK and no purchase state change.
	 */
	public boolean restoreTransactions() {
		ResponseHandler.restoreTransactionsResponse(new RestoreTransactions(), Consts.ResponseCode.RESULT_OK);
		return true;
	}

	/**
	 * The request is accepted but never fulfilled: the observer hears RESULT_USER_CANCELED.
	 */
	public boolean requestPurchase(String productId, String developerPayload) {
		ResponseHandler.requestPurchaseResponse(new RequestPurchase(), Consts.ResponseCode.RESULT_USER_CANCELED);
		return true;
	}
}
