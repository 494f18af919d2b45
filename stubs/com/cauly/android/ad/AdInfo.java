// Stand-in for Cauly's ad settings (com.cauly.android.ad.AdInfo). It keeps nothing and reaches no
// ad network.
package com.cauly.android.ad;

public class AdInfo {

	public void initData(String appCode, String adType, String gender, String age, String gps,
			String effect, String allowCall, int reloadInterval) {
	}
}
