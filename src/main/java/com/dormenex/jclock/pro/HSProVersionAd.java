/*
 * A plain Activity that only shows the hs_pro_version_ad layout, with no other behaviour or state.
 */
package com.dormenex.jclock.pro;

import android.app.Activity;
import android.os.Bundle;

import com.dormenex.jclock.R;

public class HSProVersionAd extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hs_pro_version_ad);
	}
}
