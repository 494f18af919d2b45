/*
 * Turns purchase state changes into the stored pro_version flag and delegate calls. The
 * billing-support and response callbacks take no action.
 */
package com.dormenex.jclock.billing.market;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.dormenex.jclock.manager.HSPreferenceManager;

/**
 * A {@link PurchaseObserver} that stores the pro version state in the
 * preferences and notifies its delegate of purchases and refunds.
 */
public class ProVersionPurchaseObserver extends PurchaseObserver {
	
	Context mContext;
	public ProVersionPurchaseObserver(Activity activity, Handler handler) {
		super(activity, handler);
		// Keeps the application context, not the activity, for the preference reads and writes
		// below.
		mContext = activity.getApplicationContext();
	}

	public interface Delegate {
		public void purchased();
		public void refunded();
	}

	Delegate mDelegate;
	public void setDelegate(Delegate delegate){
		mDelegate = delegate;
	}
	
    @Override
    public void onBillingSupported(boolean supported) {
    }

    @Override
    public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
            int quantity, long purchaseTime, String developerPayload) {
        // itemId is not checked, so a state change for any product sets or clears the flag. Every
        // state other than PURCHASED is reported as refunded.
        if (purchaseState == Consts.PurchaseState.PURCHASED) {
            HSPreferenceManager.putBoolean(mContext, "pro_version", true);
            // Counts PURCHASED notifications in pro_check_count. The starting value depends on
            // what HSPreferenceManager.getInt returns for a missing key.
            int check_count = HSPreferenceManager.getInt(mContext, "pro_check_count");
            check_count += 1;
            HSPreferenceManager.putInt(mContext, "pro_check_count", check_count);
            
            
            // The delegate is optional here; without one, only the preferences change.
            if (mDelegate != null)
            	mDelegate.purchased();
        }
        else {
        	HSPreferenceManager.putBoolean(mContext, "pro_version", false);
        	
        	if (mDelegate != null)
        		mDelegate.refunded();
            
        }
    }

    @Override
    public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
            Consts.ResponseCode responseCode) {
        if (responseCode == Consts.ResponseCode.RESULT_OK) {
        } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
        } else {
        }
        
    }

    @Override
    public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            Consts.ResponseCode responseCode) {
        if (responseCode == Consts.ResponseCode.RESULT_OK) {
        }
    }
    
}
