/*
 * Lets the user pick a clock style for a home-screen widget and then confirms the widget. The
 * launch intent supplies the widget id, and a preview bitmap of the clock at mCurrentClockIndex is
 * rendered while a progress bar shows. The next button cycles through the clocks. The OK button
 * either finishes setup or, for a locked clock, asks the user about getting the pro version.
 * Finishing setup schedules an update through HSWidgetService, stores the chosen index and returns
 * RESULT_OK with the widget id.
 */
package com.dormenex.jclock.widget.configure;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dormenex.jclock.R;
import com.dormenex.jclock.inputor.HSYesNoInputor;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.pro.HSGetProVersion;
import com.dormenex.jclock.widget.clock.HSClockWidgetFactory;
import com.dormenex.jclock.service.HSWidgetService;

public class HSClockWidgetConfigure extends Activity{

	private static final int	REQUEST_GET_PRO = 0;
	
	/**
	 * Sent back in the result intent; keeps its default 0 when the launch intent has no extras.
	 */
	int mAppWidgetId;
	ImageView mImageView;
	ProgressBar mProgressBar;
	ImageView mProImageView;
	int mCurrentClockIndex;
	/**
	 * True from when loadImage posts its work until the bitmap is set, so clicks on the next
	 * button are ignored while a preview is pending.
	 */
	boolean mImageLock = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
	        mAppWidgetId = extras.getInt(
	                AppWidgetManager.EXTRA_APPWIDGET_ID, 
	                AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        
        setContentView(R.layout.hs_widget_clock_configure);
        
        mImageView = (ImageView)findViewById(R.id.hs_widget_clock_configure_image_view);
        mProgressBar = (ProgressBar)findViewById(R.id.hs_widget_clock_configure_progress_bar);
        mProImageView = (ImageView)findViewById(R.id.hs_widget_clock_configure_pro_only_imageview);
        
        loadImage();
	}

	
	/**
	 * The Handler is created on the UI thread, so the bitmap is built in a later message after the
	 * progress bar has become visible. The preview is revealed half a second after the bitmap is
	 * set.
	 */
	private void loadImage(){
		
		mImageView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		
		Runnable run = new Runnable() {
			
			@Override
			public void run() {
				Bitmap b = HSClockWidgetFactory.createClockBitmap(
						HSClockWidgetConfigure.this, mCurrentClockIndex);
				mImageView.setImageBitmap(b);
				
				Runnable r = new Runnable() {
					
					@Override
					public void run() {
						mProgressBar.setVisibility(View.INVISIBLE);
						mImageView.setVisibility(View.VISIBLE);
					}
				};
				
				mImageLock = false;
				new Handler().postDelayed(r, 500);
			}
		};

		mImageLock = true;
		Handler handler = new Handler();
		handler.post(run);
		
		// The pro badge is hidden only for index 0, the one clock that isProVersion always
		// accepts.
		if(mCurrentClockIndex == 0){
			mProImageView.setVisibility(View.INVISIBLE);
		}else{
			mProImageView.setVisibility(View.VISIBLE);
		}
	}
	
	
	public void buttonClicked(View view){
		int id = view.getId();
		switch (id) {
		case R.id.hs_widget_clock_configure_ok_button:
			
			if(isProVersion()){
				Intent intent = new Intent("com.dormenex.jclock.CLOCK_WIDGET_UPDATE").setClass(getApplicationContext(), HSWidgetService.class);  
			    PendingIntent pending = PendingIntent.getService(this, 0, intent, 
			    		PendingIntent.FLAG_UPDATE_CURRENT);  
				
			    // The alarm fires 500 ms from now on the elapsed-time clock and, being a WAKEUP
			    // type, also fires if the device is asleep.
			    long alert_time = SystemClock.elapsedRealtime() + 500;
			    
			    AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
			    am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, alert_time, pending); 
			    
			    HSPreferenceManager.putInt(this, "clock_widget_index", mCurrentClockIndex);
			    
			    Intent resultValue = new Intent();  
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);  
				setResult(RESULT_OK, resultValue);
				finish();
				
			}else{
				Intent i = new Intent(this, HSYesNoInputor.class);
				i.putExtra("message", getString(R.string.need_jclock_pro_version));
				i.putExtra("ok_text", getString(R.string.get));
				startActivityForResult(i, REQUEST_GET_PRO);
			}
			break;
			
		case R.id.hs_widget_clock_configure_next_button:
			if(!mImageLock){
				// The index wraps around: with three clocks, index 2 advances to 3 and becomes 0.
				mCurrentClockIndex++;
				mCurrentClockIndex %= HSClockWidgetFactory.CLOCKS.length;
			
				loadImage();
			}
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Index 0 is always allowed; any other index depends on the stored pro_version flag.
	 */
	private boolean isProVersion(){
		
		if(mCurrentClockIndex == 0){
			return true;
		}
		
		boolean bool = HSPreferenceManager.getBoolean(this, 
				"pro_version");
		return bool;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A confirmed yes/no prompt opens the pro-version screen; a cancelled one leaves the user
		// on this screen.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case REQUEST_GET_PRO:
				Intent i = new Intent(this, HSGetProVersion.class);
				startActivity(i);
				break;
	
			default:
				break;
			}
		}
		
	}
}
