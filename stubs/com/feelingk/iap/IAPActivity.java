// Stand-in for the T store billing activity (com.feelingk.iap.IAPActivity). It reaches no billing
// service and answers unpaid: an item auth finds no purchase and a purchase is never fulfilled.
package com.feelingk.iap;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.feelingk.iap.net.ItemAuthInfo;

public class IAPActivity extends Activity {

	IAPLib.OnClientListener mClientListener;
	Handler mHandler = new Handler(Looper.getMainLooper());

	protected void IAPLibInit(IAPLibSetting setting) {
		mClientListener = setting.ClientListener;
	}

	/**
	 * Posts an auth info with no purchase token: the item was not bought.
	 */
	protected void sendItemAuth(String pid) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mClientListener != null)
					mClientListener.onItemAuthInfo(new ItemAuthInfo());
			}
		});
	}

	/**
	 * No purchase dialog is shown; the purchase is reported as cancelled.
	 */
	protected void popPurchaseDlg(String pid, String name) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mClientListener != null)
					mClientListener.onDlgPurchaseCancel();
			}
		});
	}
}
