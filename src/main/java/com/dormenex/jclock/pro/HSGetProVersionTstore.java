/*
 * The same pro-upgrade screen built on an in-app purchase activity: the billing service is always
 * created and, through the Tstore delegate, calls back here to initialise the library, authorise
 * an item and open the purchase dialog, which this class forwards to the inherited IAPActivity
 * methods. For non-pro users the button stays invisible until purchased reports a result.
 */
package com.dormenex.jclock.pro;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLibSetting;
import com.dormenex.jclock.R;
import com.dormenex.jclock.billing.HSBillingFactory;
import com.dormenex.jclock.billing.HSBillingService;
import com.dormenex.jclock.manager.HSPreferenceManager;

public class HSGetProVersionTstore extends IAPActivity implements HSBillingService.Delegate, HSBillingService.DelegateTstore {
	HSBillingService mBillingService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hs_get_pro_version);

		boolean is_pro = HSPreferenceManager.getBoolean(this, "pro_version");
		Button button = (Button)findViewById(R.id.hs_get_pro_version_button);

		mBillingService = HSBillingFactory.createBillingService(this);
		// Both delegates are registered before init so any callback init makes reaches this
		// activity.
		mBillingService.setDelegate(this);
		mBillingService.setDelegateTstore(this);
		mBillingService.init();
		
		if (is_pro) {
			button.setVisibility(View.VISIBLE);
			setButton();
		} else {
			button.setVisibility(View.INVISIBLE);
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
			// Unlike the plain screen, which passes null, this passes itself as the purchase
			// argument.
			mBillingService.requestPurchase(this);
			break;
		default: break;
		}
	}

	@Override
	public void purchased(boolean b) {
		if (b) {
			setButton();
		}
		Button button = (Button)findViewById(R.id.hs_get_pro_version_button);
		button.setVisibility(View.VISIBLE);
	}

	@Override
	public void sendItemAuthWithPID(String pid) {
		sendItemAuth(pid);
	}

	@Override
	public void initWithSetting(IAPLibSetting iapLibSetting) {
		IAPLibInit(iapLibSetting);
	}

	@Override
	public void requestPurchaseWithTstore(String pid) {
		// Opens the library's purchase dialog for pid with the product title shown.
		this.popPurchaseDlg(pid, "jClock Pro");
	}
}
