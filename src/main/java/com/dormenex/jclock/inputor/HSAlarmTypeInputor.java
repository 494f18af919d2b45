/*
 * Lets the user step through alarm types and returns the chosen one. onResume and each press of
 * the next button redraw the picture, caption and pro badge for the current index, which wraps
 * over HSAlarm.TYPE_MAP. On OK, the index is returned only if the pro preference is set or the
 * index is 0 or 1. Otherwise a yes/no prompt opens, and an OK answer to it starts the pro version
 * screen.
 */
package com.dormenex.jclock.inputor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSAlarm;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.pro.HSGetProVersion;

public class HSAlarmTypeInputor extends Activity {
	public final static String EXTRA_TYPE = "type";
	
	/**
	 * Position in HSAlarm.TYPE_MAP, starting at 0; the next button only increments it and
	 * loadTypeLayout wraps it.
	 */
	int mCurrentTypeIndex;
	ImageView mProImageView;

	private final static int REQUEST_GET_PRO = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hs_alarm_type_inputor);

		mProImageView = (ImageView) findViewById(R.id.hs_alarm_type_inputor_pro_only_imageview);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadTypeLayout();
	}

	private void loadTypeLayout() {
		// Wrapping happens here rather than in the next button, so the index never leaves the
		// map's range; with a map of length n, an index of n becomes 0.
		mCurrentTypeIndex %= HSAlarm.TYPE_MAP.length;
		int type = HSAlarm.TYPE_MAP[mCurrentTypeIndex];

		ImageView image = (ImageView) findViewById(R.id.hs_alarm_type_inputor_image_view);
		TextView text = (TextView) findViewById(R.id.hs_alarm_type_inputor_textview);
		// The badge starts visible and only the normal and one-to-nine branches hide it, so every
		// other type shows it; a type matching no branch leaves the previous image and caption in
		// place.
		mProImageView.setVisibility(View.VISIBLE);

		if (type == HSAlarm.TYPE_NORMAL) {
			mProImageView.setVisibility(View.INVISIBLE);
			image.setImageResource(R.drawable.alarm_type_normal);
			text.setText("< " + getString(R.string.type_normal) + " >");
		} else if (type == HSAlarm.TYPE_ONE_TO_NINE) {
			mProImageView.setVisibility(View.INVISIBLE);
			image.setImageResource(R.drawable.alarm_type_one_to_nine);
			text.setText("< " + getString(R.string.type_one_to_nine) + " >");
		} else if (type == HSAlarm.TYPE_COUNTDOWN) {
			image.setImageResource(R.drawable.alarm_type_countdown);
			text.setText("< " + getString(R.string.type_countdown) + " >");
		} else if (type == HSAlarm.TYPE_SHAKE) {
			image.setImageResource(R.drawable.alarm_type_shake);
			text.setText("< " + getString(R.string.type_shake) + " >");
		} else if (type == HSAlarm.TYPE_MEMORY_PIC) {
			image.setImageResource(R.drawable.alarm_type_memory_pic);
			text.setText("< " + getString(R.string.type_memory_pic) + " >");
		}
	}

	public void buttonClicked(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.hs_alarm_type_next_button: {
			mCurrentTypeIndex++;
			loadTypeLayout();
			break;
		}
		case R.id.hs_alarm_type_ok_button: {
			if (checkProVersion()) {
				Intent intent = getIntent();
				// The position in TYPE_MAP is what goes back under EXTRA_TYPE, not the TYPE_MAP
				// value at that position.
				intent.putExtra(EXTRA_TYPE, mCurrentTypeIndex);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Intent i = new Intent(this, HSYesNoInputor.class);
				i.putExtra("message", getString(R.string.need_jclock_pro_version));
				i.putExtra("ok_text", getString(R.string.get));
				startActivityForResult(i, REQUEST_GET_PRO);
			}
			break;
		}
		}
	}

	/**
	 * Without the pro preference, only positions 0 and 1 pass; the check is on the list position,
	 * the same index loadTypeLayout uses.
	 */
	private boolean checkProVersion() {
		boolean is_pro = HSPreferenceManager.getBoolean(this, "pro_version");
		if (is_pro)
			return true;
		else {
			switch (mCurrentTypeIndex) {
			case 0: // normal type
				return true;
			case 1: // 1to9
				return true;
			default:
				return false;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK answer to the pro prompt opens the pro screen; this activity stays open
		// underneath it.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_GET_PRO) {
				Intent i = new Intent(this, HSGetProVersion.class);
				startActivity(i);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without setResult, so the caller gets no type; other keys return false and
		// are reported as not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}
}
