/*
 * Memory matching challenge on a 3x3 grid whose center cell is hidden, leaving eight tiles that
 * hold four pictures twice each. initBoard builds the rows, deals the pictures by storing a
 * drawable id in each tile's tag, and attaches one shared PicClickListener. The listener reveals
 * tapped tiles two at a time, covers a mismatched pair again after half a second, and locks
 * matched pairs. It calls the delegate shortly after the fourth match.
 */
package com.dormenex.jclock.alert.type;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.manager.HSDip;
import com.dormenex.jclock.manager.HSResourceManager;

import java.util.ArrayList;
import java.util.Random;

public class HSAlarmAlertTypeMemoryPic extends HSAlarmAlertType {
	public HSAlarmAlertTypeMemoryPic(Context context, Delegate delegate) 
	{
		super(context, delegate);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout v = (LinearLayout)inflater.inflate(R.layout.hs_alarm_alert_memory_pic, null);
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		mView = v;
		
		mTimeTextView = (TextView)v.findViewById(R.id.hs_alarm_alert_memory_pic_time_textview);
		mMessageTextView = (TextView)v.findViewById(R.id.hs_alarm_alert_memory_pic_message_textview);
		
		mTimeTextView.setTypeface(HSResourceManager.getTypeface(context, HSResourceManager.TYPE_FACE_COMFORTAA));
		mMessageTextView.setTypeface(HSResourceManager.getTypeface(context, HSResourceManager.TYPE_FACE_COMFORTAA));
		
		LinearLayout board_layout = (LinearLayout)v.findViewById(R.id.hs_alarm_alert_memory_pic_game_board_layout);
		board_layout.setOrientation(LinearLayout.VERTICAL);
		initBoard(board_layout);
	}
	
	private void initBoard(LinearLayout board_layout) {
		int icons[] = {R.drawable.memory_pic0, R.drawable.memory_pic1, R.drawable.memory_pic2, R.drawable.memory_pic3};
		
		int i, j;
		ArrayList<ImageButton> buttons = new ArrayList<ImageButton>();
		for(i = 0; i < 3; i ++) {
			LinearLayout layout = new LinearLayout(mContext);
			layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layout.setGravity(Gravity.CENTER);
			for(j = 0; j < 3; j ++) {
				ImageButton button = new ImageButton(mContext);
				button.setLayoutParams(new ViewGroup.LayoutParams(HSDip.getPx(mContext, 50), HSDip.getPx(mContext, 50)));
				button.setBackgroundResource(R.drawable.hs_gray_green_button);
				// the center cell of the 3x3 grid stays empty
				if(i != 1 || j != 1) {
					buttons.add(button);
				} else {
					button.setVisibility(View.INVISIBLE);
				}
				layout.addView(button);
			}
			
			board_layout.addView(layout);
		}
		
		// deal each picture onto two random tiles
		Random ran = new Random();
		PicClickListener listener = new PicClickListener();
		for(i = 0; i < 4; i ++) {
			for(j = 0; j < 2; j ++) {
				// The list starts with eight tiles and loses one per pick, so its size runs from 8
				// down to 1 and the modulo always gives a valid index. All eight tiles get a
				// picture and none gets two.
				ImageButton button = buttons.get((ran.nextInt(100)+1) % buttons.size());
				button.setTag(icons[i]);
				button.setOnClickListener(listener);
				buttons.remove(button);
			}
		}
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}
	
	class PicClickListener implements View.OnClickListener
	{
		/**
		 * mLock blocks taps while a mismatched pair waits to be covered; mCount is how many tiles
		 * of the current pair are face up, either 0 or 1.
		 */
		boolean mLock = false;
		int mCount = 0;
		int mCorrectCount = 0;
		ImageButton mButton0, mButton1;
		
		@Override
		public void onClick(View v) {
			if(mLock)
				return;
			
			ImageButton button = (ImageButton)v;
			// Tapping the already revealed first tile again must not count as its own match.
			if(mCount == 1 && button == mButton0)
				return;
			
			int id = (Integer)v.getTag();
			button.setImageResource(id);
			
			if(mCount == 0) {
				mButton0 = button;
				mCount ++;
			}
			else if(mCount == 1) {
				mButton1 = button;
				
				int id0 = (Integer)mButton0.getTag();
				int id1 = (Integer)mButton1.getTag();
				if(id1 != id0) {
					// Mismatch: both tiles stay visible for 500 ms, then go back to the blank
					// image and taps are accepted again.
					Runnable run = new Runnable() {
						
						@Override
						public void run() {
							mButton0.setImageResource(R.drawable.hs_00_rect);
							mButton1.setImageResource(R.drawable.hs_00_rect);
							mLock = false;
						}
					};
					
					mLock = true;
					Handler handler = new Handler();
					handler.postDelayed(run, 500);
				}
				else {
					// A matched pair stays face up and can no longer be tapped, so it cannot be
					// counted again.
					mButton0.setClickable(false);
					mButton1.setClickable(false);
					mCorrectCount ++;
					
					// Four pairs fill all eight tiles, so the fourth match solves the board; the
					// delay lets the last picture show before the unlock.
					if(mCorrectCount == 4) {
						Runnable run = new Runnable() {
							
							@Override
							public void run() {
								mDelegate.alarmUnlocked();
							}
						};
						
						Handler handler = new Handler();
						handler.postDelayed(run, 500);
					}
				}
				
				// Both outcomes end the pair here. While the lock is held, every tap returns
				// early, so mButton0 and mButton1 cannot change before the cover runnable reads
				// them.
				mCount = 0;
			}
		}
		
	}
}
