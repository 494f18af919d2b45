/*
 * Market purchase back end. The constructor builds an observer on a Handler for the constructing
 * thread and registers it with ResponseHandler. It then checks billing support and restores past
 * transactions, so an earlier purchase can be reported again. The observer's purchased and
 * refunded callbacks are turned into mDelegate.purchased(true) or purchased(false).
 */
package com.dormenex.jclock.billing;

import android.app.Activity;
import android.os.Handler;

import com.feelingk.iap.IAPActivity;
import com.dormenex.jclock.billing.market.BillingService;
import com.dormenex.jclock.billing.market.ProVersionPurchaseObserver;
import com.dormenex.jclock.billing.market.ResponseHandler;

public class HSBillingServiceForMarket extends HSBillingService implements ProVersionPurchaseObserver.Delegate{

	BillingService mBillingService;
	ProVersionPurchaseObserver mPurchaseObserver;
	Handler mHandler;
	
	boolean mPurchased = false;
	
	Activity mActivity;
	
	public HSBillingServiceForMarket(Activity activity){
		mActivity = activity;
		mHandler = new Handler();
		mPurchaseObserver = new ProVersionPurchaseObserver(activity, mHandler);
		mPurchaseObserver.setDelegate(this);
		mBillingService = new BillingService();
		mBillingService.setContext(activity.getApplicationContext());
		ResponseHandler.register(mPurchaseObserver);
		mBillingService.checkBillingSupported();
		mBillingService.restoreTransactions();
	}
	
	@Override
	public void purchased() {
		// setDelegate must have been called before callbacks arrive, because mDelegate is used
		// without a null check.
		mDelegate.purchased(true);
	}

	@Override
	public void refunded() {
		mDelegate.purchased(false);
	}

	@Override
	public void requestPurchase(IAPActivity action) {
		
		// If the request cannot be sent, the activity's dialog with id 2 is shown. The action
		// argument is not used.
		if (!mBillingService.requestPurchase("jclockpro", null))
	    	mActivity.showDialog(2);
	}

	public void init(){
		
	}
}
