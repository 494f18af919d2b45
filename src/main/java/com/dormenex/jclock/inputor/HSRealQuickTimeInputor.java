/*
 * Uses the same step-button time picker layout and wrap rules as HSQuickTimeInputor, but OK
 * returns no result. Instead it loads the first row from HSQuickProvider, writes the chosen time
 * into it, saves it through HSProviderHelper.modifyQuick and opens HSQuickDock with it. onCreate
 * seeds the fields from the intent extras, and buttonClicked edits, wraps and redraws them.
 */
package com.dormenex.jclock.inputor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSQuick;
import com.dormenex.jclock.provider.HSProviderHelper;
import com.dormenex.jclock.provider.HSQuickProvider;
import com.dormenex.jclock.tab.quick.dock.HSQuickDock;

public class HSRealQuickTimeInputor extends Activity{

	public static final String EXTRA_HOUR = "hour";
	public static final String EXTRA_MINUTE = "minute";
	public static final String EXTRA_SECOND = "second";

	/**
	 * Fields start at zero, so an extra missing from the launching intent leaves its field at
	 * zero.
	 */
	int mHour = 0;
	int mMinute = 0;
	int mSecond = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hs_quick_time_inputor);
		
		Intent intent = getIntent();

		if(intent.hasExtra(EXTRA_HOUR)){
			mHour = intent.getIntExtra(EXTRA_HOUR, 0);
		}
		if(intent.hasExtra(EXTRA_MINUTE)){
			mMinute = intent.getIntExtra(EXTRA_MINUTE, 0);
		}
		if(intent.hasExtra(EXTRA_SECOND)){
			mSecond = intent.getIntExtra(EXTRA_SECOND, 0);
		}
		
		setTimeTextViews();
	}

	/**
	 * Click handler for every button in the layout, chosen by view id; ids not listed only trigger
	 * the wrap and redraw.
	 */
	public void buttonClicked(View view){
		int id = view.getId();
		switch(id){
			case R.id.hs_quick_time_inputor_hour_up_button:
				mHour++;
				break;
			case R.id.hs_quick_time_inputor_hour_down_button:
				mHour--;
				break;
			case R.id.hs_quick_time_inputor_minute_double_up_button:
				mMinute+=10;
				break;
			case R.id.hs_quick_time_inputor_minute_up_button:
				mMinute++;
				break;
			case R.id.hs_quick_time_inputor_minute_double_down_button:
				mMinute-=10;
				break;
			case R.id.hs_quick_time_inputor_minute_down_button:
				mMinute--;
				break;
			case R.id.hs_quick_time_inputor_second_up_button:
				mSecond++;
				break;
			case R.id.hs_quick_time_inputor_second_down_button:
				mSecond--;
				break;
			case R.id.hs_quick_time_inputor_cancel_button:
				// Cancel closes the screen with no result and no change to the provider.
				finish();
				break;
			case R.id.hs_quick_time_inputor_ok_button:
				okButtonClicked();
				break;
			default:
				break;
		}
		
		// Same single-step wrap as the other picker: 65 becomes 5, -7 becomes 53, and a minute or
		// second of 60 becomes 0.
		if(mHour > 60)
			mHour -= 60;
		if(mHour < 0)
			mHour += 60;
		if(mMinute >= 60)
			mMinute -= 60;
		if(mMinute < 0)
			mMinute += 60;
		if(mSecond >= 60)
			mSecond -= 60;
		if(mSecond < 0)
			mSecond += 60;
		
		setTimeTextViews();
	}
	
	private void setTimeTextViews(){
		TextView tvHour, tvMin, tvSec;
		tvHour = (TextView)findViewById(R.id.hs_quick_time_inputor_hour_textview);
		tvMin = (TextView)findViewById(R.id.hs_quick_time_inputor_minute_textview);
		tvSec = (TextView)findViewById(R.id.hs_quick_time_inputor_second_textview);
		tvHour.setText(String.format("%02d", mHour));
		tvMin.setText(String.format("%02d", mMinute));
		tvSec.setText(String.format("%02d", mSecond));
	}

	/**
	 * A zero total is ignored and the screen stays open; otherwise the screen always finishes,
	 * whether or not a row was found.
	 */
	private void okButtonClicked(){
		if(mHour + mMinute + mSecond > 0){

			// No projection, selection or sort order is given, so all columns of all rows come
			// back in the provider's default order; only the first row is used.
			Cursor c = getContentResolver().query(HSQuickProvider.CONTENT_URI, null, null, null, null);
			
			if((c != null) && (c.getCount() > 0)) {
				// A fresh cursor sits before the first row, so moveToNext lands on row 0.
				if(c.moveToNext()){
					HSQuick quick = new HSQuick(c);
					Intent startQuickIntent = new Intent(this, HSQuickDock.class);
					
					// Only the three time fields are overwritten; every other field of the quick
					// keeps what was read from the row.
					quick.hour = mHour;
					quick.minutes = mMinute;
					quick.seconds = mSecond;
					// The edited quick is saved first and then passed to HSQuickDock under the
					// "quick" extra, which needs HSQuick to be a type an Intent extra can hold.
					HSProviderHelper.modifyQuick(this, quick);
					startQuickIntent.putExtra("quick", quick);
					startActivity(startQuickIntent);
				}
			}
			// The cursor is closed whenever it is non-null, including when it held no rows.
			if(c != null)
				c.close();
			finish();
		}
	}
}
