// Stand-in for the market billing client's observer (PurchaseObserver). It reaches no billing
// service; ResponseHandler runs its callbacks on the Handler given here.
package com.dormenex.jclock.billing.market;

import android.app.Activity;
import android.os.Handler;

public abstract class PurchaseObserver {

	Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);
}
