// Stand-in for the Cauly banner view (com.cauly.android.ad.AdView). It reaches no ad network: it
// is an empty LinearLayout whose load always reports "no ad" to its listener.
package com.cauly.android.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {

	public AdView(Context context) {
		super(context);
	}

	/**
	 * Setting the listener starts the load. No ad is ever found, so onFailedToReceiveAd is posted
	 * to the listener on the main thread.
	 */
	public void setAdListener(final AdListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onFailedToReceiveAd(false);
			}
		});
	}
}
