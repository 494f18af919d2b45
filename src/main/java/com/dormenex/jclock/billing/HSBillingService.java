/*
 * Abstract base for purchase back ends: subclasses implement init and requestPurchase and report
 * outcomes through whichever delegate the caller stored beforehand with the setters.
 */
package com.dormenex.jclock.billing;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLibSetting;

public abstract class HSBillingService {
	
	protected Delegate mDelegate;
	protected DelegateTstore mDelegateTstore;
	
	public void setDelegate(Delegate delegate) {
		mDelegate = delegate;
	}
	
	public void setDelegateTstore(DelegateTstore delegate) {
		mDelegateTstore = delegate;
	}
	
	public interface Delegate {
		public void purchased(boolean isPurchase);
	}
	
	/**
	 * Callbacks that let a back end hand library setup, item checks and purchase requests to the
	 * caller.
	 */
	public interface DelegateTstore {
		public void initWithSetting(IAPLibSetting setting);
		public void sendItemAuthWithPID(String PID);
		public void requestPurchaseWithTstore(String PID);
	}

	public abstract void init();
	public abstract void requestPurchase(IAPActivity action);

}
