// Stand-in for the AdMob banner view (com.google.ads.AdView). It reaches no ad network: it is an
// empty LinearLayout that never shows an ad.
package com.google.ads;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	/**
	 * Requests nothing; the view stays empty.
	 */
	public void loadAd(AdRequest request) {
	}
}
