/*
 * Edits one alarm through a list of header and value rows. onCreate chooses modify mode and loads
 * the stored alarm when the launching intent carries an alarm id; otherwise it chooses add mode
 * with a fresh HSAlarm. Tapping a row either toggles a flag in place or starts an inputor
 * activity, whose result onActivityResult copies into mAlarm before the adapter is refreshed. The
 * command button then inserts or updates the alarm through HSProviderHelper and finishes. The
 * layout and adapter are rebuilt on every resume and configuration change, while mAlarm lives
 * until destroy.
 */
package com.dormenex.jclock.tab.alarm;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.view.Surface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSAlarm;
import com.dormenex.jclock.inputor.HSAlarmTimeInputor;
import com.dormenex.jclock.inputor.HSAlarmTypeInputor;
import com.dormenex.jclock.inputor.HSAlertInputor;
import com.dormenex.jclock.inputor.HSDaysInputor;
import com.dormenex.jclock.inputor.HSMessageInputor;
import com.dormenex.jclock.inputor.HSVolumeInputor;
import com.dormenex.jclock.inputor.HSYesNoInputor;
import com.dormenex.jclock.provider.HSProviderHelper;

/**
 * 
 * Activity for Add or Modify Alarm
 * 
 * 
 */
public class HSAlarmDetail extends Activity implements OnItemClickListener {

	// View & Layout
	HSAlarmDetailAdapter mAdapter;
	ListView mListView;
	/**
	 * The alarm being edited; the adapter holds this same reference, so field changes show after
	 * notifyDataSetChanged.
	 */
	HSAlarm mAlarm;

	// Mode for ADD or MODIFY
	private static final int MODE_ADD = 0;
	private static final int MODE_MODIFY = 1;
	/**
	 * Set in onCreate; decides the title, button text, delete button visibility, and whether the
	 * command button inserts or modifies.
	 */
	int mMode = MODE_ADD;

	// Interaction with Extra Activities
	private static final int INTENT_REQUEST_MESSAGE = 0;
	/**
	 * Request codes tell onActivityResult which inputor returned, so each value must be unique.
	 */
	private static final int INTENT_REQUEST_TIME = 1;
	private static final int INTENT_REQUEST_DAYS = 2;
	private static final int INTENT_REQUEST_ALERT = 3;
	private static final int INTENT_REQUEST_VOLUME = 4;
	private static final int INTENT_REQUEST_DELETE = 5;
	private static final int INTENT_REQUEST_TYPE = 6;
	private static final int INTENT_REQUEST_PICTURE = 7;

	// Extra Notation
	public static String EXTRA_ALARM = "alarm";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get mAlarm & Mode
		Intent i = this.getIntent();
		if (i.hasExtra(EXTRA_ALARM)) {
			mMode = MODE_MODIFY;
			// The extra is the stored alarm's id, used to load that alarm from the provider.
			mAlarm = HSProviderHelper.getAlarm(this, i.getIntExtra(EXTRA_ALARM, 0));
		} else {
			mMode = MODE_ADD;
			mAlarm = new HSAlarm();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onStop drops the adapter and list view, so returning from an inputor needs them rebuilt
		// here.
		initUI();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// After this, onActivityResult can run while mAdapter is null, which is why it checks for
		// null before refreshing.
		mAdapter = null;
		mListView = null;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mAlarm = null;
	}

	// Init User Interface
	private void initUI() {
		// Check orientation first
		int ori = getWindowManager().getDefaultDisplay().getOrientation();

		// Layout for portrait
		if (ori == Surface.ROTATION_0) {
			// Only ROTATION_0 gets the portrait layout; rotations of 90, 180 and 270 all use the
			// landscape layout.
			setContentView(R.layout.hs_alarm_detail);
		}
		// Layout for landscape
		else {
			setContentView(R.layout.hs_alarm_detail2);
		}

		// Get views
		TextView subject_textview = (TextView) findViewById(R.id.hs_alarm_detail_subject_textview);
		Button command_button = (Button) findViewById(R.id.hs_alarm_detail_command_button);
		ImageButton delete_button = (ImageButton) findViewById(R.id.hs_alarm_detail_delete_button);

		// Set texts depending on Mode
		if (mMode == MODE_MODIFY) {
			subject_textview.setText("Modify Alarm");
			command_button.setText(getString(R.string.save));
			delete_button.setVisibility(View.VISIBLE);
		} else if (mMode == MODE_ADD) {
			subject_textview.setText("Add Alarm");
			command_button.setText(getString(R.string.add));
			delete_button.setVisibility(View.INVISIBLE);
		}

		// Setup Adapter
		mAdapter = new HSAlarmDetailAdapter(this, mAlarm);
		mListView = (ListView) findViewById(R.id.hs_alarm_detail_list_view);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	// When button is clicked
	public void buttonClicked(View view) {
		int id = view.getId();

		// finish() called if added or modified
		if (id == R.id.hs_alarm_detail_command_button) {
			// Add mAlarm, Mode = ADD
			if (mMode == MODE_ADD) {
				// Add mode finishes without setting a result, unlike modify mode below.
				HSProviderHelper.insertAlarm(this, mAlarm);
				finish();
			}
			// Finish Activity, Mode = Modify
			else if (mMode == MODE_MODIFY) {
				HSProviderHelper.modifyAlarm(this, mAlarm);
				// Returns the launching intent, so the caller gets back its own alarm id extra.
				setResult(RESULT_OK, getIntent());
				finish();
			}
		}
		// Test for Alarm
		else if (id == R.id.hs_alarm_detail_test_button){
			Intent alarm_receiver = new Intent("com.dormenex.jclock.ALARM_ALERT");
			// The id is set to -1 only while the alarm is serialized, then restored, so a later
			// save still uses the real id.
			int temp_id = mAlarm.id;
			mAlarm.id = -1;
			Parcel out = Parcel.obtain();
			mAlarm.writeToParcel(out, 0);
			out.setDataPosition(0);
			// The alarm goes out as raw marshalled Parcel bytes rather than as a Parcelable extra.
			alarm_receiver.putExtra("intent.extra.alarm_raw", out.marshall()); 
			out.recycle();

			sendBroadcast(alarm_receiver);
			mAlarm.id = temp_id;
		}
		// Delete Alarm, confirm with yes
		else if (id == R.id.hs_alarm_detail_delete_button) {
			Intent ii = new Intent(this, HSYesNoInputor.class);
			ii.putExtra("message", this.getString(R.string.delete_it));
			// Deletion happens later, only if this yes/no inputor returns RESULT_OK.
			startActivityForResult(ii, INTENT_REQUEST_DELETE);
		}
	}

	// When activity returns from other inputor
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// If no error, update
		if (resultCode == RESULT_OK) {
			// Request code MESSAGE
			if (requestCode == INTENT_REQUEST_MESSAGE) {
				mAlarm.message = data.getStringExtra("message");
			}

			// Request code TIME
			else if (requestCode == INTENT_REQUEST_TIME) {
				// Defaults of 9 and 30 apply only when the inputor omits the extras.
				mAlarm.hour = data.getIntExtra("hour", 9);
				mAlarm.minutes = data.getIntExtra("minute", 30);
			}

			// Request code DAYS
			else if (requestCode == INTENT_REQUEST_DAYS) {
				// days_code is a weekday bitmask; the default 0b1111111 sets all seven days.
				int days_code = data.getIntExtra("days_code", 0b1111111);

				// An empty day set disables the alarm, but the zero code is still stored.
				if (days_code == 0)
					mAlarm.enabled = false;

				mAlarm.daysOfWeek.set(days_code);
			}

			// Request code ALERT
			else if (requestCode == INTENT_REQUEST_ALERT) {
				Uri alert = Uri.parse(data.getStringExtra("alert"));
				if (alert != null) {
					String alert_name = data.getStringExtra("alert_name");
					mAlarm.alert = alert;
					mAlarm.alert_name = alert_name;
					mAlarm.alert_type = data.getIntExtra("alert_type", 0);
				}
			}

			// Request code VOLUME
			else if (requestCode == INTENT_REQUEST_VOLUME) {
				// The adapter lights this many of its ten volume bars.
				mAlarm.volume = data.getIntExtra("volume", 0);
			}

			// Request code DELETE
			else if (requestCode == INTENT_REQUEST_DELETE) {
				// Deletes the stored alarm and closes without going back to the list.
				HSProviderHelper.deleteAlarm(this, mAlarm);
				finish();
			}
			// Request code Type
			else if (requestCode == INTENT_REQUEST_TYPE) {
				mAlarm.type = data.getIntExtra("type", 0);
			}
			// Request code Picture
			else if (requestCode == INTENT_REQUEST_PICTURE) {
				try {
					// Concatenating with "" stores the URI as a string; with no data returned,
					// this stores the text "null". Any exception leaves the previous value.
					mAlarm.type_background = "" + data.getData();
				} catch (Exception e) {
				}
			}

			// The adapter may have been dropped in onStop; onResume rebuilds it afterward in any
			// case.
			if (mAdapter != null)
				mAdapter.notifyDataSetChanged();
		}
	}

	// Invoked when orientation changed, should make new layout
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Rebuilding picks the layout for the new orientation and reattaches the adapter.
		initUI();
	}

	// When Item on List is clicked
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent i;

		// List holds a header and a content row per label, so divide it by 2
		switch (position / 2) {
		case HSAlarmDetailAdapter.LABEL_MESSAGE_INDEX:
			i = new Intent(this, HSMessageInputor.class);
			i.putExtra("message", mAlarm.message);
			startActivityForResult(i, INTENT_REQUEST_MESSAGE);
			break;

		case HSAlarmDetailAdapter.LABEL_TIME_INDEX:
			i = new Intent(this, HSAlarmTimeInputor.class);
			i.putExtra("hour", mAlarm.hour);
			i.putExtra("minute", mAlarm.minutes);
			startActivityForResult(i, INTENT_REQUEST_TIME);
			break;

		case HSAlarmDetailAdapter.LABEL_DAYS_INDEX:
			i = new Intent(this, HSDaysInputor.class);
			i.putExtra("days_code", mAlarm.daysOfWeek.getDayCode());
			startActivityForResult(i, INTENT_REQUEST_DAYS);
			break;

		case HSAlarmDetailAdapter.LABEL_ALERT_INDEX:
			i = new Intent(this, HSAlertInputor.class);
			i.putExtra("alert_name", mAlarm.alert_name);
			i.putExtra("alert", mAlarm.alert.toString());
			startActivityForResult(i, INTENT_REQUEST_ALERT);
			break;

		case HSAlarmDetailAdapter.LABEL_VOLUME_INDEX:
			i = new Intent(this, HSVolumeInputor.class);
			i.putExtra("volume", mAlarm.volume);
			startActivityForResult(i, INTENT_REQUEST_VOLUME);
			break;

		case HSAlarmDetailAdapter.LABEL_TYPE_INDEX:
			i = new Intent(this, HSAlarmTypeInputor.class);
			// The type inputor receives no current value.
			startActivityForResult(i, INTENT_REQUEST_TYPE);
			break;
			
		case HSAlarmDetailAdapter.LABEL_TYPE_BACKGROUND_INDEX:
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// The chooser returns the picked image's content URI through getData(), which is
			// handled as INTENT_REQUEST_PICTURE.
			startActivityForResult(Intent.createChooser(intent, "Select Picture"), INTENT_REQUEST_PICTURE);
			break;
			
		case HSAlarmDetailAdapter.LABEL_VIBRATE_INDEX:
			// Flags toggle in place without another activity; mAdapter exists here because the
			// click came from its list.
			mAlarm.vibrate = !mAlarm.vibrate;
			mAdapter.notifyDataSetChanged();
			break;

		case HSAlarmDetailAdapter.LABEL_CRESCENDO_INDEX:
			mAlarm.crescendo = !mAlarm.crescendo;
			mAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Only the command button writes to the provider, so leaving with back discards unsaved
		// edits.
		finish();
	}
}
