// Stand-in for the market billing client's response dispatcher (ResponseHandler). It reaches no
// billing service. It passes answers to the registered observer on the observer's Handler;
// purchaseResponse is the only way a purchase is ever reported, and only a test calls it.
package com.dormenex.jclock.billing.market;

import android.content.Context;

public class ResponseHandler {

	private static PurchaseObserver mPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		mPurchaseObserver = observer;
	}

	/**
	 * Reports a purchase state change for productId to the registered observer. Called by tests
	 * only; nothing in the app or in the other stand-ins calls it.
	 */
	public static void purchaseResponse(Context context, final Consts.PurchaseState state,
			final String productId, String orderId, final long purchaseTime, final String developerPayload) {
		final PurchaseObserver observer = mPurchaseObserver;
		if (observer == null)
			return;
		observer.mHandler.post(new Runnable() {
			public void run() {
				observer.onPurchaseStateChange(state, productId, 1, purchaseTime, developerPayload);
			}
		});
	}

	static void billingSupported(final boolean supported) {
		final PurchaseObserver observer = mPurchaseObserver;
		if (observer == null)
			return;
		observer.mHandler.post(new Runnable() {
			public void run() {
				observer.onBillingSupported(supported);
			}
		});
	}

	static void requestPurchaseResponse(final BillingService.RequestPurchase request,
			final Consts.ResponseCode responseCode) {
		final PurchaseObserver observer = mPurchaseObserver;
		if (observer == null)
			return;
		observer.mHandler.post(new Runnable() {
			public void run() {
				observer.onRequestPurchaseResponse(request, responseCode);
			}
		});
	}

	static void restoreTransactionsResponse(final BillingService.RestoreTransactions request,
			final Consts.ResponseCode responseCode) {
		final PurchaseObserver observer = mPurchaseObserver;
		if (observer == null)
			return;
		observer.mHandler.post(new Runnable() {
			public void run() {
				observer.onRestoreTransactionsResponse(request, responseCode);
			}
		});
	}
}
