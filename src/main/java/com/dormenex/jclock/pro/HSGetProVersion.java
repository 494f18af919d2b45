/*
 * Offers the pro upgrade: when the pro_version preference is already set the button is disabled
 * with a thank-you label, otherwise a billing service is created and this activity registers as
 * its delegate to hear the outcome through purchased.
 */
package com.dormenex.jclock.pro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dormenex.jclock.R;
import com.dormenex.jclock.billing.HSBillingFactory;
import com.dormenex.jclock.billing.HSBillingService;
import com.dormenex.jclock.manager.HSPreferenceManager;

public class HSGetProVersion extends Activity implements HSBillingService.Delegate {
	/**
	 * Stays null when the user is already pro; buttonClicked reaches it only through the button,
	 * which setButton has disabled in that case.
	 */
	HSBillingService mBillingService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hs_get_pro_version);

		boolean is_pro = HSPreferenceManager.getBoolean(this, "pro_version");

		if (is_pro) {
			setButton();
		} else {
			mBillingService = HSBillingFactory.createBillingService(this);
			mBillingService.setDelegate(this);
		}
	}
	
	private void setButton() {
		Button button = (Button)findViewById(R.id.hs_get_pro_version_button);
		button.setText("thank you!");
		button.setEnabled(false);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	public void buttonClicked(View view) {
		switch (view.getId()) {
		case R.id.hs_get_pro_version_button:
			mBillingService.requestPurchase(null);
			break;
		default: break;
		}
	}

	@Override
	public void purchased(boolean b) {
		// A failed purchase leaves the button enabled; in both cases the button is made visible.
		if (b) {
			setButton();
		}
		Button button = (Button)findViewById(R.id.hs_get_pro_version_button);
		button.setVisibility(View.VISIBLE);
	}
}
