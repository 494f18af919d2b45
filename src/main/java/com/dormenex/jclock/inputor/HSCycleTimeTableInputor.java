/*
 * Edits a cycle's list of times and returns the cycle. The list is shown through
 * HSCycleTimeTableInputorAdapter, with this activity as its delegate for row deletions. The add
 * button opens HSQuickTimeInputor starting at 0:00:00 and inserts the returned hour, minute and
 * second; OK puts the cycle back on the starting intent.
 */
package com.dormenex.jclock.inputor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSCycle;
import com.dormenex.jclock.popup.HSMessagePopup;

// Time inputor: takes a cycle's time table.
public class HSCycleTimeTableInputor extends Activity implements HSCycleTimeTableInputorAdapterDelegate {
	public static final String EXTRA_CYCLE = "cycle";

	private static final int INTENT_REQUEST_TIME = 0;

	HSCycle mCycle;
	HSCycleTimeTableInputorAdapter mAdapter;
	ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hs_cycle_time_table_inputor);

		Intent i = getIntent();
		// Without this extra, editing starts from a new HSCycle.
		if (i.hasExtra(EXTRA_CYCLE))
			mCycle = i.getParcelableExtra(EXTRA_CYCLE);
		else
			mCycle = new HSCycle();

		initTimeTableListView();
	}

	private void initTimeTableListView() {
		// The adapter holds the same HSCycle object, so edits made here show after
		// notifyDataSetChanged.
		mAdapter = new HSCycleTimeTableInputorAdapter(this, mCycle);
		mAdapter.setDelegate(this);
		mListView = (ListView) findViewById(R.id.hs_cycle_time_table_inputor_list_view);
		mListView.setAdapter(mAdapter);
	}

	public void buttonClicked(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.hs_cycle_time_table_inputor_ok_button: {
			Intent intent = getIntent();
			intent.putExtra(EXTRA_CYCLE, mCycle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
		case R.id.hs_cycle_time_table_inputor_add_button: {
			Intent i = new Intent(this, HSQuickTimeInputor.class);
			i.putExtra("hour", 0);
			i.putExtra("minute", 0);
			i.putExtra("second", 0);
			startActivityForResult(i, INTENT_REQUEST_TIME);
			break;
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == INTENT_REQUEST_TIME) {
				int hour = data.getIntExtra("hour", 0);
				int minutes = data.getIntExtra("minute", 0);
				int seconds = data.getIntExtra("second", 0);
				mCycle.insertTime(hour, minutes, seconds);
			}
			// Any OK result refreshes the list, whatever the request code.
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void listItemClicked(int position) {
		// A cycle keeps at least one time: with one left, deletion is refused and a popup explains
		// why.
		if (mCycle.getTimeCount() > 1) {
			mCycle.deleteTime(position);
		} else {
			Intent i = new Intent(this, HSMessagePopup.class);
			i.putExtra("message", getString(R.string.alert_message_time_table_need_at_least_one_time));
			startActivity(i);
		}
		mAdapter.notifyDataSetChanged();
	}
}
