/*
 * Builds one banner ad view per instance for the caller to fetch with getAdView and place in a
 * layout. The constructor picks the ad network once: a Cauly view when the device locale's country
 * or the SIM country is Korea, otherwise an AdMob banner that starts loading immediately.
 */
package com.dormenex.jclock.manager;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.cauly.android.ad.AdInfo;
import com.cauly.android.ad.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Locale;

public class HSAdManager {
	
	View mView = null;
	
	public HSAdManager(Activity activity) {
		if (mView==null) {
			Locale locale = activity.getResources().getConfiguration().locale;
			TelephonyManager tel_manager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
			String country_iso = tel_manager.getSimCountryIso();
			// The locale country must match Locale.KOREA's code exactly, while the SIM code is
			// compared ignoring case.
			if (locale.getCountry().equals(Locale.KOREA.getCountry())||country_iso.equalsIgnoreCase("kr")) {
				AdInfo adinfo = new AdInfo();
				adinfo.initData("YOUR_CAULY_APP_CODE", "cpc", "all", "all", "off", "top_slide", "no", 30);
				com.cauly.android.ad.AdView cauly_view = new com.cauly.android.ad.AdView(activity.getApplicationContext()); // creates the AdView object. 
				cauly_view.setAdListener(new CaulyAdListener());
				mView = cauly_view;
			} else {
				AdView adview = new AdView(activity, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
				adview.loadAd(new AdRequest());
				mView = adview;
			}
		}
	}
	
	public View getAdView() {
		return mView;
	}
	
	class CaulyAdListener implements AdListener {
		/**
		 * Hides the Cauly banner when no ad comes and shows it again once one arrives, so an empty
		 * slot takes no layout space.
		 */
		public void onFailedToReceiveAd(boolean arg0) {
			mView.setVisibility(View.GONE);
			Log.v("jClock", "cauly failed");
		}
		public void onReceiveAd() {
			mView.setVisibility(View.VISIBLE);
		}
	}
}
