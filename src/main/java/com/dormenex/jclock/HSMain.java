/*
 * Hosts a five-tab screen whose first four tabs come from HSTabManager and whose fifth opens
 * HSMore, above an ad area that is hidden for pro users. onCreate inflates the layout and hands
 * tab building to TabHandler. onResume rebuilds the tabs when the stored "tab_index" preference
 * has changed, then posts to AdHandler, which attaches the ad view and may start a billing check.
 * The billing service reports back through purchased, which hides the ad area. Every tab indicator
 * is a TabIndicatorView, which updateTabs and onTabChanged cast to, and onDestroy removes pending
 * handler messages before the handlers are dropped.
 */
package com.dormenex.jclock;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dormenex.jclock.billing.HSBillingFactory;
import com.dormenex.jclock.billing.HSBillingService;
import com.dormenex.jclock.helper.HSTabInfo;
import com.dormenex.jclock.manager.HSAdManager;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.manager.HSResourceManager;
import com.dormenex.jclock.manager.HSTabManager;
import com.dormenex.jclock.tab.more.HSMore;

import java.util.Calendar;

public class HSMain extends ActivityGroup implements TabHost.OnTabChangeListener, HSBillingService.Delegate {
	public static final String EXTRA_TAB_INDEX = "tab_index";
	
	TabHost tabHost;
	TabHost.TabSpec[] mTabSpec;
	HSAdManager mAdManager;
	
	HSBillingService mBillingService;
	
	Typeface mTypeFace;
	String mIdStrings;
	
	AdHandler mAdHandler;
	TabHandler mTabHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mTypeFace = HSResourceManager.getTypeface(this, HSResourceManager.TYPE_FACE_COMFORTAA_BOLD);
		
		sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		
		setContentView(R.layout.hs_main);

		tabHost = (TabHost) findViewById(R.id.hs_tab_host);
		// Indexes 0 to 3 are filled from HSTabManager and index 4 is the More tab; updateTabs
		// writes into the first four.
		mTabSpec = new TabHost.TabSpec[5];
		
		mAdHandler = new AdHandler();
		mTabHandler = new TabHandler();
		
		// The thread only posts a message. The handler was created here on the main thread, so
		// initTabs runs on the UI thread after onCreate has returned. onDestroy nulls the handler,
		// and a thread that runs after it posts nothing.
		new Thread() {
			public void run() {
				TabHandler handler = mTabHandler;
				if (handler != null) {
					handler.sendEmptyMessage(TabHandler.START);
				}
			};
		}.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tabHost = null;
		mTypeFace = null;
		mTabSpec = null;
		mAdManager = null;
		mBillingService = null;
		
		// A message posted before this would run on the cleared fields.
		mAdHandler.removeMessages(AdHandler.START);
		mTabHandler.removeMessages(TabHandler.START);
		mAdHandler = null;
		mTabHandler = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		String id_strings = HSPreferenceManager.getString(this, "tab_index");
		// mIdStrings stays null until initTabs runs from the tab handler, so a resume that comes
		// before the tabs exist skips the comparison and never calls updateTabs on an empty tab
		// widget.
		if (mIdStrings != null) {
			if (!mIdStrings.equals(id_strings)) {
				mIdStrings = id_strings;
				updateTabs();
			}
		}

		// The ad itself is not attached here: initAdView, reached through AdHandler, reads the
		// same flag again.
		boolean pro = HSPreferenceManager.getBoolean(this, "pro_version");
		if (pro == true) {
			findViewById(R.id.hs_main_ad_layout).setVisibility(View.GONE);
		}
		else{
			TextView dormenex = (TextView) findViewById(R.id.hs_main_dormenex_textview);
			dormenex.setTypeface(mTypeFace);
		}
		
		// Posted on every resume, so initAdView runs each time on the UI thread; the children of
		// the ad container are removed before the banner is added, so repeated resumes do not
		// stack banners.
		new Thread() {
			public void run() {
				AdHandler handler = mAdHandler;
				if (handler != null) {
					handler.sendEmptyMessage(AdHandler.START);
				}
			};
		}.start();
	}

	private void initAdView() {
		LinearLayout ad_linear = (LinearLayout) findViewById(R.id.hs_main_adview);
		boolean pro = HSPreferenceManager.getBoolean(this, "pro_version");
		if (pro == false) {
			// One ad manager is reused across resumes until purchased clears it.
			if (mAdManager == null) {
				mAdManager = new HSAdManager(this);
			}
			
			if (ad_linear.getChildCount() != 0) {
				ad_linear.removeAllViews();
			}
			ad_linear.addView(mAdManager.getAdView());
		}
		
		// Re-check the pro version on first run and then at most once a week
		Long last_check = HSPreferenceManager.getLong(this, "pro_version_last_check");
		// A stored 0 is treated as "never checked".
		if(last_check == 0l){
			checkProVersion();
		}
		else{
			Calendar now = Calendar.getInstance();
			now.setTimeInMillis(System.currentTimeMillis());
			
			Calendar last = Calendar.getInstance();
			last.setTimeInMillis(last_check);
			
			// This is the absolute gap in day of year. For example, day 10 to day 17 gives 7,
			// which is over 6, so a check runs. Across a year change, day 365 to day 2 gives 363,
			// so a check also runs.
			int day = Math.abs(now.get(Calendar.DAY_OF_YEAR) - last.get(Calendar.DAY_OF_YEAR));
			if(day > 6){
				checkProVersion();
			}
		}
	}
	
	/**
	 * Rewrites the first four tabs in place and leaves tab 4 alone. It relies on each indicator
	 * being the TabIndicatorView built in initTabs.
	 */
	private void updateTabs() {
		HSTabManager tab_manager = new HSTabManager();
		for (int i = 0; i < 4; i++) {
			TabIndicatorView view = (TabIndicatorView) tabHost.getTabWidget().getChildAt(i);
			HSTabInfo info = tab_manager.getTabInfo(this, i);
			// Lowercased the same way as in the TabIndicatorView constructor.
			view.tv.setText(info.mTitle.toLowerCase());
			view.select_view.setImageResource(info.mSelectedImage);
			view.deselect_view.setImageResource(info.mDeselectedImage);
			mTabSpec[i].setContent(info.mIntent);
		}
	}
	
	private void initTabs() {
		// Setting up with the local activity manager lets the tabs host the activities named by
		// their intents.
		tabHost.setup(getLocalActivityManager());
		
		mIdStrings = HSPreferenceManager.getString(this, "tab_index");
		HSTabManager tab_manager = new HSTabManager();
		for (int i = 0; i < 4; i++) {
			HSTabInfo info = tab_manager.getTabInfo(this, i);
			// The tag is the tab's index as a string, and onTabChanged parses it back into a child
			// position, so tags must stay numeric and match their order.
			mTabSpec[i] = tabHost.newTabSpec(i + "").setIndicator(new TabIndicatorView(getApplicationContext(), info.mSelectedImage, info.mDeselectedImage, info.mTitle)).setContent(info.mIntent);
			tabHost.addTab(mTabSpec[i]);
		}

		// Tag "4" keeps the More tab in the same numeric scheme that onTabChanged relies on.
		mTabSpec[4] = tabHost.newTabSpec("4").setIndicator(new TabIndicatorView(getApplicationContext(), R.drawable.tab_more_selected, R.drawable.tab_more_deselected, getString(R.string.more))).setContent(new Intent(this, HSMore.class));
		tabHost.addTab(mTabSpec[4]);

		tabHost.setOnTabChangedListener(this);
	}
	
	@Override
	public void onTabChanged(String tabId) {
		// For example, tag "2" marks child 2 as selected and deselects every other indicator.
		int id = Integer.parseInt(tabId);

		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TabIndicatorView view = (TabIndicatorView) tabHost.getTabWidget().getChildAt(i);
			if (id == i) {
				view.selected();
			} else {
				view.deselected();
			}
		}
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
        Display display = getWindowManager().getDefaultDisplay();
        display.getOrientation();
    }
	
	private void checkProVersion(){
		// The timestamp is stored before billing starts, so the next check waits out the weekly
		// gap whatever the billing outcome.
		HSPreferenceManager.putLong(this, "pro_version_last_check", System.currentTimeMillis());
		mBillingService = HSBillingFactory.createBillingService(this);
		mBillingService.setDelegate(this);
		mBillingService.init();
	}
	
	@Override
	public void purchased(boolean isPurchased) {
		// A false result changes nothing, so the ads stay.
		if(isPurchased){
			findViewById(R.id.hs_main_ad_layout).setVisibility(View.GONE);
			mAdManager = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value = false;

		// Back finishes the whole tab group; every other key returns false without reaching super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			value = true;
		}
		return value;
	}
	
	/**
	 * A vertical stack of a selected image, a deselected image and a label. selected and
	 * deselected keep exactly one of the two images visible, and a new indicator shows the
	 * deselected one.
	 */
	private class TabIndicatorView extends LinearLayout {
		TextView tv;
		ImageView select_view;
		ImageView deselect_view;
		
		public TabIndicatorView(Context context, int selected_image, int deselected_image, String str) {
			super(context);
			
			select_view = new ImageView(context);
			select_view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			select_view.setImageResource(selected_image);
			select_view.setVisibility(View.GONE);
			
			deselect_view = new ImageView(context);
			deselect_view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			deselect_view.setImageResource(deselected_image);

			tv = new TextView(context);
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			tv.setText(str.toLowerCase());
			tv.setGravity(android.view.Gravity.CENTER);
			tv.setTypeface(mTypeFace);
			tv.setSingleLine();
			
			setGravity(android.view.Gravity.CENTER);
			setOrientation(LinearLayout.VERTICAL);
			
			addView(select_view);
			addView(deselect_view);
			addView(tv);
		}

		public void selected() {
			tv.setTextColor(Color.rgb(131, 190, 156));
			select_view.setVisibility(View.VISIBLE);
			deselect_view.setVisibility(View.GONE);
		}

		public void deselected() {
			tv.setTextColor(Color.WHITE);
			select_view.setVisibility(View.GONE);
			deselect_view.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Created in onCreate, so its messages are handled on the main thread, where initAdView can
	 * touch views.
	 */
	class AdHandler extends Handler{
		public static final int START = 0x00;
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == START){
				initAdView();
			}
		}
	}
	
	class TabHandler extends Handler{
		public static final int START = 0x00;
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == START){
				initTabs();
				// The change listener was registered after tab 0 had already become current, so
				// this call paints the first selection itself.
				onTabChanged("0");
			}
		}
	}
}
