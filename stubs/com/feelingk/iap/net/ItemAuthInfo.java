// Stand-in for a T store item auth answer (com.feelingk.iap.net.ItemAuthInfo). It reaches no
// billing service; a null pToken means the item was not bought.
package com.feelingk.iap.net;

public class ItemAuthInfo {
	public String pToken;
}
