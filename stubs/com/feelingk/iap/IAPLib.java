// Stand-in for the T store in-app billing library (com.feelingk.iap.IAPLib). It reaches no billing
// service; only the listener interface the app implements is here.
package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

public class IAPLib {

	public interface OnClientListener {
		public void onWholeQuery(ItemAuth[] items);
		public void onDlgError();
		public void onItemAuthInfo(ItemAuthInfo info);
		public void onItemPurchaseComplete();
		public Boolean onItemQueryComplete();
		public void onItemUseQuery(ItemUse item);
		public void onError(int code, int subCode);
		public void onJuminNumberDlgCancel();
		public void onDlgPurchaseCancel();
	}
}
