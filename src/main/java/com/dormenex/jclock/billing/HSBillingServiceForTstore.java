/*
 * Purchase back end that does not call the store library itself. init passes a prepared
 * IAPLibSetting and the product id to the DelegateTstore, which runs setup and an item
 * authorization check. requestPurchase forwards the same id for purchase. The listener stored in
 * the setting receives the library's results. A token in the auth info or a completed purchase
 * sets pro_version in preferences and tells mDelegate, and error 2007 clears it. Neither method
 * does anything unless setDelegateTstore was called first.
 */
package com.dormenex.jclock.billing;

import android.app.Activity;
import android.util.Log;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;
import com.dormenex.jclock.manager.HSPreferenceManager;

public class HSBillingServiceForTstore extends HSBillingService {
	
	String PID = "0900212023";
	
	Activity mActivity;
	IAPLibSetting mSetting;
	
	public HSBillingServiceForTstore(Activity activity) {
		mActivity = activity;
		mSetting = new IAPLibSetting();
		mSetting.AppID = "YOUR_TSTORE_APP_ID";
		mSetting.BP_IP = null;
		mSetting.BP_Port = 0;
		// Field initializers run before the constructor body, so mClientListener is already
		// non-null here.
		mSetting.ClientListener = mClientListener;
	}
	
	IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener () {

		@Override
		public void onWholeQuery(ItemAuth[] arg0) {
			int items = arg0.length;
			Log.v("jClock", "items " +items);
		}

		@Override
		public void onDlgError() {
			
		}

		@Override
		public void onItemAuthInfo(ItemAuthInfo arg0) {
			Log.v("jClock", "auth"+arg0.pToken);
			// A null token is reported to the delegate as not purchased, but the stored
			// pro_version flag is left unchanged.
			if (arg0.pToken != null) {
				mDelegate.purchased(true);
				HSPreferenceManager.putBoolean(mActivity.getApplicationContext(), "pro_version", true);
			}
			else {
				mDelegate.purchased(false);
			}				
			
		}

		@Override
		public void onItemPurchaseComplete() {
			Log.v("jClock", "com");
			mDelegate.purchased(true);
		    HSPreferenceManager.putBoolean(mActivity.getApplicationContext(), "pro_version", true);
		}

		@Override
		public Boolean onItemQueryComplete() {
			return true;
		}

		@Override
		public void onItemUseQuery(ItemUse item) {
			
		}

		@Override
		public void onError(int arg0, int arg1) {
			// Only error code 2007 revokes pro status; every other error code is ignored.
			if (arg0 == 2007) {
				mDelegate.purchased(false);
			    HSPreferenceManager.putBoolean(mActivity.getApplicationContext(), "pro_version", false);
			}
		}

		@Override
		public void onJuminNumberDlgCancel() {
			
		}

		@Override
		public void onDlgPurchaseCancel() {
			
		}
		
	};

	@Override
	public void requestPurchase(IAPActivity action) {
		if (mDelegateTstore != null)
			mDelegateTstore.requestPurchaseWithTstore(PID);
	}

	@Override
	public void init() {
		if (mDelegateTstore != null){
			mDelegateTstore.initWithSetting(mSetting);
			mDelegateTstore.sendItemAuthWithPID(PID);
		}
	}
}
