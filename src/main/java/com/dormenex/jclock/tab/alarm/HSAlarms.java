/*
 * Shows the stored alarms in one of four layouts chosen by a saved sort index, and rebuilds the
 * screen on resume, on a sort change and on a configuration change. initUI picks a layout from the
 * display rotation and mSort, then posts loadListView, which installs the adapter for that sort
 * and fills mAlarmList from the alarm content provider. While the list loads, it relabels alarms
 * whose alert media cannot be found. mAlarmList belongs to the activity and is shared by reference
 * with the adapters, and mListViewLock makes row taps be ignored during a reload. Editing an alarm
 * or toggling its checkbox resets the stored next alarm time to -1, and mHandler polls until a new
 * value appears and then shows it.
 */
package com.dormenex.jclock.tab.alarm;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSAlarm;
import com.dormenex.jclock.helper.HSTimeFormatter;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.manager.HSResourceManager;
import com.dormenex.jclock.provider.HSAlarmProvider;
import com.dormenex.jclock.provider.HSProviderHelper;
import com.dormenex.jclock.tab.alarm.dock.HSDock;

import java.util.ArrayList;
import java.util.Calendar;

public class HSAlarms extends Activity implements AdapterView.OnItemClickListener, HSAlarmsAdapterDelegate {
	/**
	 * Passed by onItemClick and matched in onActivityResult, so only edits opened from a row lead
	 * to a recalculation wait.
	 */
	private static final int INTENT_REQUEST_MODIFY = 0;

	/**
	 * Created empty in initUI and handed by reference to each adapter, so filling it and calling
	 * notifyDataSetChanged redraws the rows; onStop clears it and sets it to null.
	 */
	ArrayList<HSAlarm> mAlarmList;
	HSAlarmsAdapter mAdapter;
	
	LayoutInflater mInflater;
	Typeface mTypeface;
	ListView mListView;
	View mFooterView;
	/**
	 * Sort index from 0 to 3, saved under "alarm_sort"; it must stay in that range because
	 * pressSortButton uses it to index SORT_BUTTON_ID.
	 */
	int mSort;
	/**
	 * True while loadAlarmList rebuilds the list; onItemClick does nothing while it is set.
	 */
	boolean mListViewLock;
	TextView mNextAlarmTimeTextview;
	/**
	 * Ordered by sort index: 0 normal, 1 detail, 2 time table, 3 next.
	 */
	private static final int[] SORT_BUTTON_ID = {
		R.id.hs_alarms_sort_normal_button,
		R.id.hs_alarms_sort_detail_button,
		R.id.hs_alarms_sort_time_table_button,
		R.id.hs_alarms_sort_next_button
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mTypeface = HSResourceManager.getTypeface(this, HSResourceManager.TYPE_FACE_COMFORTAA);
		mInflater = LayoutInflater.from(getApplicationContext());
		// Inflated once and reused: initUI adds it below the list and loadAlarmList removes it
		// once the rows are loaded.
		mFooterView = mInflater.inflate(R.layout.hs_listview_footer, null);

		// Read only here; after this, sortButtonClicked is the only code that changes mSort, and
		// it writes the value back.
		mSort = HSPreferenceManager.getInt(this, "alarm_sort");
	}
	
	private void initUI() {
		// display rotation: 0 is the natural (unrotated) orientation
		int ori = getWindowManager().getDefaultDisplay().getOrientation();
		// The natural orientation has a layout for each sort, while a rotated display has only
		// two: one for sort 3 and one shared by sorts 0 to 2.
		if (ori == Surface.ROTATION_0) {
			switch (mSort) {
			case 0:
				setContentView(R.layout.hs_alarms_normal);
				break;
			case 1:
				setContentView(R.layout.hs_alarms_detail);
				break;
			case 2:
				setContentView(R.layout.hs_alarms_time_table);
				break;
			case 3:
				setContentView(R.layout.hs_alarms_next);
				initNextLayout();
				break;
			}
		}
		else {
			if (mSort == 3) {
				setContentView(R.layout.hs_alarms2_next);
				initNextLayout();
			}
			else {
				setContentView(R.layout.hs_alarms2);
			}
		}
		
		// Null checks let the same code serve layout variants that lack a title or a next-alarm
		// text view.
		TextView title = (TextView) findViewById(R.id.hs_alarm_title_textview);
		if (title != null) title.setTypeface(mTypeface);
		mNextAlarmTimeTextview = (TextView) findViewById(R.id.hs_alarms_next_alarm_textview);
		if (mNextAlarmTimeTextview != null) {
			// Only the normal sort uses the custom typeface for the next-alarm line.
			if (mSort == 0) mNextAlarmTimeTextview.setTypeface(mTypeface);
			loadNextAlarmTime();
		}
		// Expects the current layout to contain the button for mSort, since the lookup result is
		// used without a null check.
		pressSortButton();
		
		
		mListView = (ListView) findViewById(R.id.hs_alarm_list_view);
		// List setup is skipped entirely when the current layout has no list view.
		if (mListView != null) {
			mListView.setOnItemClickListener(this);
			mListView.addFooterView(mFooterView);
			
			// A new empty list on every rebuild makes the size check in loadListView always query
			// the provider again.
			mAlarmList = new ArrayList<HSAlarm>();
			// Placeholder adapter so the footer shows at once; loadListView replaces it with the
			// adapter for the current sort.
			mAdapter = new HSAlarmsAdapterNormal(getApplicationContext(), mAlarmList);
			mListView.setAdapter(mAdapter);
			
			Runnable run = new Runnable() {

				@Override
				public void run() {
					loadListView();
				}
				
			};
			// A zero delay still defers loading until the current main-thread message, this
			// lifecycle callback, has returned.
			new Handler().postDelayed(run, 0);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding on each resume reloads alarms from the provider, so alarms added or edited in
		// HSAlarmDetail appear on return.
		initUI();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Dropping the list and adapter here is undone on the next onResume, when initUI recreates
		// both.
		if (mAlarmList != null) {
			mAlarmList.clear();
			mAlarmList = null;
		}
		mAdapter = null;
		mListView = null;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTypeface = null;
		mInflater = null;
		mFooterView = null;
		mNextAlarmTimeTextview = null;
	}
	
	private void loadListView() {
		// Refreshes the header line first, then installs an adapter sharing mAlarmList;
		// setDelegate routes checkbox taps to alarmEnableChanged.
		loadNextAlarmTime();
		
		HSAlarmsAdapter adapter = null;
		switch (mSort) {
		case 0:
			adapter = new HSAlarmsAdapterNormal(getApplicationContext(), mAlarmList);
			break;
		case 1:
			adapter = new HSAlarmsAdapterDetail(getApplicationContext(), mAlarmList);
			break;
		case 2:
			adapter = new HSAlarmsAdapterTimeTable(getApplicationContext(), mAlarmList);
			break;
		}
		
		mListView.setAdapter(adapter);
		mAdapter = adapter;
		mAdapter.setDelegate(this);
		// The list is empty after each initUI, so this reaches the provider query on every rebuild
		// that has a list view.
		if (mAlarmList.size() == 0) loadAlarmList();
	}

	/**
	 * Maps the tapped button to a sort index, saves it and rebuilds; an unknown id keeps the old
	 * index but still saves and rebuilds.
	 */
	public void sortButtonClicked(View view) {
		int id = view.getId();
		
		switch (id) {
		case R.id.hs_alarms_sort_normal_button:
			mSort = 0;
			break;
		case R.id.hs_alarms_sort_detail_button:
			mSort = 1;
			break;
		case R.id.hs_alarms_sort_time_table_button:
			mSort = 2;
			break;
		case R.id.hs_alarms_sort_next_button:
			mSort = 3;
			break;
		}
		HSPreferenceManager.putInt(this, "alarm_sort", mSort);
		initUI();
	}
	
	private void pressSortButton() {
		int resId = SORT_BUTTON_ID[mSort];
		ImageButton button = (ImageButton) findViewById(resId);
		button.setSelected(true);
	}
	
	public void buttonClicked(View view) {
		int id = view.getId();
		
		switch (id) {
		case R.id.hs_alarm_add_button:
			// Opens the editor with no alarm id and without waiting for a result; the new alarm
			// shows up on the next onResume.
			Intent i = new Intent(this, HSAlarmDetail.class);
			startActivity(i);
			break;
		case R.id.hs_alarms_side_dock_button:
			launchDock();
			break;
		}
	}

	private void loadAlarmList() {
		// Raised before the list is emptied, and lowered only after the reload, animation start
		// and footer removal.
		mListViewLock = true;
		mAdapter.notifyDataSetChanged();
		
		mAlarmList.clear();
		ContentResolver cr = getContentResolver();
		Cursor result = cr.query(HSAlarmProvider.CONTENT_URI, null, null, null, null);
		// Each cursor row becomes one HSAlarm; the cursor is closed on both non-null paths.
		if (result != null && result.getCount() > 0) {
			while (result.moveToNext()) {
				HSAlarm alarm = new HSAlarm(result);
				mAlarmList.add(alarm);
				// alert types 0 and 1 refer to media that may have been removed
				if (alarm.alert_type == 0 || alarm.alert_type == 1) {
					// If external storage is mounted, the media is gone, so the alert is cleared
					// and the label marks the default alert as used. If storage is unmounted, the
					// alert is kept and only the label changes.
					if (!hasMedia(alarm.alert)) {
						String state = Environment.getExternalStorageState();
						if (state.equals(Environment.MEDIA_MOUNTED)) {
							alarm.alert = null;
							alarm.alert_name = String.format("%s (%s)", getString(R.string.default_alert), getString(R.string.does_not_exist));
						}
						else {
							alarm.alert_name = getString(R.string.external_storage_was_unmounted);
						}
					}
				}
			}
			result.close();
		}
		else if (result != null) {
			result.close();
		}
		
		// For the time table, selecting position getCount(), which counts the footer, scrolls the
		// list to its end.
		if (mSort == 2) mListView.setSelectionFromTop(mListView.getCount(), 0);
		mAdapter.notifyDataSetChanged();
		
		// Removed after the first load; the next initUI adds it again.
		mListView.removeFooterView(mFooterView);
		Animation upToDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hs_listview_show_animation);
		mListView.startAnimation(upToDown);
		
		mListViewLock = false;
	}
	
	/**
	 * Returns true only when the query gives a non-null cursor with at least one row; a null
	 * cursor or an empty one gives false.
	 */
	private boolean hasMedia(Uri uri) {
		ContentResolver cr = getContentResolver();
		Cursor result = cr.query(uri, null, null, null, null);
		if (result != null && result.getCount() > 0) {
			result.close();
			return true;
		}
		if (result != null) result.close();
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case INTENT_REQUEST_MODIFY:
			if (resultCode == Activity.RESULT_OK) {
				// Cancelled edits leave the shown next alarm time as it is.
				requestAlarmUpdate();
			}
			break;
		}
	}
	
	private void requestAlarmUpdate() {
		// -1 marks the time as being recalculated; checkAlarmUpdate stops polling as soon as the
		// stored value is anything else.
		if (mNextAlarmTimeTextview != null) mNextAlarmTimeTextview.setText("updating...");
		HSPreferenceManager.putLong(this, "next_alarm_time", -1L);
		mHandler.sendEmptyMessage(MESSAGE_START);
	}
	
	private void checkAlarmUpdate() {
		long lastAlarmTime = HSPreferenceManager.getLong(this, "next_alarm_time");
		// Any value other than -1, including 0, ends the polling; loadNextAlarmTime then blanks
		// the text for 0.
		if (lastAlarmTime != -1L) {
			mHandler.sendEmptyMessage(MESSAGE_STOP);
			loadNextAlarmTime();
		}
	}

	public final int MESSAGE_START = 0;
	public final int MESSAGE_NEXT = 1;
	public final int MESSAGE_STOP = 2;
	// polls every 500 ms, at most 100 times, until the next alarm time has been recalculated
	Handler mHandler = new Handler() {
		// START sets count to 0, and each NEXT adds one. checkAlarmUpdate runs for counts 1 to 99,
		// the first at once and the last about 49 s later; count 100 sends STOP.
		int count;
		boolean running = false;
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_NEXT) {
				// A NEXT that arrives after STOP is dropped because running is false, which ends
				// the chain of delayed messages.
				if (running) {
					count++;
					if (count < 100) {
						checkAlarmUpdate();
						this.sendEmptyMessageDelayed(MESSAGE_NEXT, 500);
					}
					else {
						this.sendEmptyMessage(MESSAGE_STOP);
					}
				}
			}
			else if (msg.what == MESSAGE_START) {
				// Resetting count gives each new request a full window of checks.
				count = 0;
				running = true;
				this.sendEmptyMessage(MESSAGE_NEXT);
			}
			else if (msg.what == MESSAGE_STOP) {
				running = false;
			}
		}
	};

	private void loadNextAlarmTime() {
		long lastAlarmTime = HSPreferenceManager.getLong(this, "next_alarm_time");
		// Both 0 and the -1 marker blank the text instead of showing a time.
		if (lastAlarmTime != 0 && lastAlarmTime != -1L) {
			if (mNextAlarmTimeTextview != null) {
				Animation downToUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hs_show_animation);
				mNextAlarmTimeTextview.startAnimation(downToUp);
				mNextAlarmTimeTextview.setText(getString(R.string.next_alarm) + " - " + HSTimeFormatter.getFullTimeString(this, lastAlarmTime));
			}
		}
		else {
			if (mNextAlarmTimeTextview != null) mNextAlarmTimeTextview.setText("");
		}
	}
	
	private void launchDock() {
		Intent i = new Intent(this, HSDock.class);
		startActivity(i);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilding lets initUI choose the layout that matches the new rotation.
		initUI();
	}
	
	/**
	 * Opens the row's alarm; the time table's rows are hours and hold no alarm, so a tap there does
	 * nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer row yields null here, which the null check skips.
		HSAlarm alarm = (HSAlarm) parent.getItemAtPosition(position);
		if (!mListViewLock && alarm != null) {
			Intent i = new Intent(this, HSAlarmDetail.class);
			// Only the alarm id is passed; the result comes back through onActivityResult under
			// INTENT_REQUEST_MODIFY.
			i.putExtra(HSAlarmDetail.EXTRA_ALARM, alarm.id);
			startActivityForResult(i, INTENT_REQUEST_MODIFY);
		}
	}

	@Override
	public void alarmEnableChanged(int position) {
		// The position indexes mAlarmList directly. A day code of 0 means no days are chosen; such
		// an alarm cannot be toggled, and a toast is shown instead.
		HSAlarm alarm = mAlarmList.get(position);
		int day_code = alarm.daysOfWeek.getDayCode();
		if (day_code != 0) {
			// Toggles and saves the alarm, redraws the rows, then starts waiting for the next
			// alarm time to be recalculated.
			alarm.enabled = !alarm.enabled;
			HSProviderHelper.modifyAlarm(this, alarm);
			mAdapter.notifyDataSetChanged();
			requestAlarmUpdate();
		}
		else {
			// makeText builds the toast, but its view is replaced by an inflated layout that
			// carries the same text.
			View view = mInflater.inflate(R.layout.hs_message_toast, null);
			Toast toast = Toast.makeText(this, "set alarm day first", Toast.LENGTH_SHORT);
			TextView textview = (TextView) view.findViewById(R.id.hs_message_toast_textview);
			textview.setText("set alarm day first");

			toast.setView(view);
			toast.show();
		}
	}

	private void initNextLayout() {
		initNextText();
		initNextBackground();
	}

	private void initNextBackground() {
		LinearLayout day_of_week = (LinearLayout) findViewById(R.id.hs_alarms_next_day_of_week_layout);
		LinearLayout day_of_month = (LinearLayout) findViewById(R.id.hs_alarms_next_day_of_month_layout);
		LinearLayout info = (LinearLayout) findViewById(R.id.hs_alarms_next_info_layout);
		LinearLayout time = (LinearLayout) findViewById(R.id.hs_alarms_next_time_layout);
		day_of_week.setBackgroundResource(R.drawable.dock_background_pattern_3);
		day_of_month.setBackgroundResource(R.drawable.dock_background_pattern_1);
		info.setBackgroundResource(R.drawable.dock_background_pattern_1);
		time.setBackgroundResource(R.drawable.dock_background_pattern_3);
	}

	private void initNextText() {
		TextView day_of_week = (TextView) findViewById(R.id.hs_alarms_next_day_of_week_textview);
		TextView day_of_month = (TextView) findViewById(R.id.hs_alarms_next_day_of_month_textview);
		TextView message = (TextView) findViewById(R.id.hs_alarms_next_message_textview);
		TextView alert_name = (TextView) findViewById(R.id.hs_alarms_next_alert_name_textview);
		TextView time = (TextView) findViewById(R.id.hs_alarms_next_time_textview);
		TextView next_alarm_is = (TextView) findViewById(R.id.hs_alarms_next_next_alarm_is_textview);
		TextView left_day = (TextView) findViewById(R.id.hs_alarms_next_left_day_textview);
		day_of_week.setTypeface(mTypeface);
		day_of_month.setTypeface(mTypeface);
		message.setTypeface(mTypeface);
		alert_name.setTypeface(mTypeface);
		time.setTypeface(mTypeface);
		next_alarm_is.setTypeface(mTypeface);
		left_day.setTypeface(mTypeface);
		
		// If no alarm has the saved id, only the typefaces are applied and the texts keep their
		// layout defaults.
		int alarm_id = HSPreferenceManager.getInt(this, "next_alarm_id");
		HSAlarm alarm = HSProviderHelper.getAlarm(this, alarm_id);
		if (alarm != null) {
			// The helper class is written out in full because it has the same simple name as this
			// activity.
			Calendar calender = com.dormenex.jclock.helper.HSAlarms.calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek);
			day_of_week.setText(getString(mDayStringArray[calender.get(Calendar.DAY_OF_WEEK)]));
			day_of_month.setText("" + calender.get(Calendar.DAY_OF_MONTH));
			message.setText(alarm.message);
			alert_name.setText(alarm.alert_name);
			time.setText(HSTimeFormatter.getTimeString(this, alarm.hour, alarm.minutes));
			Calendar today = Calendar.getInstance();
			// This is a difference of day-of-year numbers. For example, an alarm on day 40 with
			// today on day 38 gives 2, shown as "due in 2 days". An alarm in the next year adds
			// this year's days.
			long left_time = calender.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
			// Example: an alarm on day 3 with today on day 364 of a 365-day year gives 3 - 364 =
			// -361, plus 365 = 4, shown as "due in 4 days".
			if (left_time < 0) left_time += today.getActualMaximum(Calendar.DAY_OF_YEAR);
			// 0 shows as due today, 1 as due tomorrow, and anything larger as due in N days.
			if (left_time < 1) {
				left_day.setText(getString(R.string.due_today));
			}
			else if (left_time < 2) {
				left_day.setText(getString(R.string.due_tomorrow));
			}
			else {
				left_day.setText(getString(R.string.due_in) + " " + left_time + " " + getString(R.string.days));
			}
		}
	}
	
	// indexed by Calendar.DAY_OF_WEEK (1 = Sunday)
	final int[] mDayStringArray = {
		0,
		R.string.sun,
		R.string.mon,
		R.string.tue,
		R.string.wed,
		R.string.thu,
		R.string.fri,
		R.string.sat,
	};
}
