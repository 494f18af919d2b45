// Stand-in for Cauly's ad listener (com.cauly.android.ad.AdListener). It reaches no ad network.
package com.cauly.android.ad;

public interface AdListener {
	public void onFailedToReceiveAd(boolean arg0);
	public void onReceiveAd();
}
