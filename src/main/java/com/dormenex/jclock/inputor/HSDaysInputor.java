package com.dormenex.jclock.inputor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.dormenex.jclock.R;

import java.util.ArrayList;

public class HSDaysInputor extends Activity {
	/**
	 * Bit mask of days: bit i is set for toggle i in Mon..Sun order (bit 0 Monday, bit 6 Sunday).
	 * 0x7F = 127 means all seven days, shown as "every day".
	 */
	int mDaysCode = 0x7F;
	ArrayList<ToggleButton> mToggleButtons;
	
	public final static String EXTRA_DAYS_CODE = "days_code";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hs_days_inputor);
		
		// 받아와야할 인텐트 데이터들을 받아온다.
		Intent i = getIntent();
		if(i.hasExtra(EXTRA_DAYS_CODE)) mDaysCode = i.getIntExtra(EXTRA_DAYS_CODE, 0x7F);
		// 버튼들 초기화
		mToggleButtons = new ArrayList<ToggleButton>();
		mToggleButtons.add((ToggleButton) findViewById(R.id.hs_alarm_days_inputor_mon_toggle_button));
		mToggleButtons.add((ToggleButton) findViewById(R.id.hs_alarm_days_inputor_tue_toggle_button));
		mToggleButtons.add((ToggleButton) findViewById(R.id.hs_alarm_days_inputor_wed_toggle_button));
		mToggleButtons.add((ToggleButton) findViewById(R.id.hs_alarm_days_inputor_thu_toggle_button));
		mToggleButtons.add((ToggleButton) findViewById(R.id.hs_alarm_days_inputor_fri_toggle_button));
		mToggleButtons.add((ToggleButton) findViewById(R.id.hs_alarm_days_inputor_sat_toggle_button));
		mToggleButtons.add((ToggleButton) findViewById(R.id.hs_alarm_days_inputor_sun_toggle_button));
		mToggleButtons.add((ToggleButton) findViewById(R.id.hs_alarm_days_inputor_every_toggle_button));
		initDayToggleButtons();
	}
	
	// 요일수 코드를 바탕으로 스위치 버튼들을 관리한다.
	private void initDayToggleButtons() {
		// A code of 127 checks only the "every" toggle, not the seven separate days.
		if(mDaysCode == 127) 
			mToggleButtons.get(mToggleButtons.size()-1).setChecked(true);
		else {
			int day_code = mDaysCode;
			// Bits are decoded from high to low by subtracting powers of two. For example, 5 = 4 +
			// 1 checks Wednesday and Monday. The loop starts at the "every" toggle (128), so only
			// a code of 128 or more would check it.
			for( int i=mToggleButtons.size()-1; i>=0; i-- ) {
				if(day_code >= (int)Math.pow(2, i)) {
					day_code -= (int)Math.pow(2, i);
					ToggleButton b = mToggleButtons.get(i);
					b.setChecked(true);
				}
			}
		}
	}
	
	public void buttonClicked( View view ) {
		int id = view.getId();
		switch(id) {
		case R.id.hs_alarm_days_inputor_ok_button:		{ 
			Intent intent = getIntent();
			intent.putExtra(EXTRA_DAYS_CODE, mDaysCode);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
		case R.id.hs_alarm_days_inputor_cancel_button:	{ finish(); 							break; }
		}
	}
	
	public void daysButtonClicked( View view ) {
		// 요일 코드를 초기화한다.
        mDaysCode = 0;
        
        // 클릭된 버튼이 매일 버튼이 아닐 경우
        ToggleButton button = (ToggleButton) view;
        // The "every" toggle is recognised by object identity, as the last entry in the list.
        if(mToggleButtons.get(mToggleButtons.size()-1) != button) {
        	// 매일 버튼을 끈다.
	        mToggleButtons.get(mToggleButtons.size()-1).setChecked(false);	
        	
        	// 현재 실행 여부를 토대로 각 요일 코드 계산해냄.
	        for(int i=0;i<mToggleButtons.size()-1;i++) {
	        	ToggleButton b = mToggleButtons.get(i);
	        	if(b.isChecked()) {
	        		// For example, Monday, Wednesday and Friday give 1 + 4 + 16 = 21.
	        		mDaysCode += (int)Math.pow(2, i);
	        	}
	        }
	        // 전부 눌렷는지 여부 확인
	        this.checkAllDay();
        } 
        // 누른 버튼이 매일 버튼인 경우.
        else {
        	allDayButtonClicked();
        }
	}

	// 모든 날짜 버튼이 눌렷는지 체크하여, 눌려잇을 시 매일을 체크해준다.
	private void checkAllDay() {
		boolean isAllDay = true;
        for(int i=0;i<mToggleButtons.size()-1;i++) {
        	ToggleButton b = mToggleButtons.get(i);
        	if(!b.isChecked()) isAllDay=false;
        }
        // Seven checked days collapse into the single "every day" state.
        if(isAllDay) allDayButtonClicked();
	}
	
	// 매일 set을 설정하는 함수.
	private void allDayButtonClicked() {
		// Clicking "every" always leaves it checked with code 127, even if it was already on.
		mDaysCode = 127;
		// 다른 버튼들을 전부 끄고, 매일 버튼만 on 시킨다.
		for(ToggleButton button : mToggleButtons) {
			button.setChecked(false);
		}
		mToggleButtons.get(mToggleButtons.size()-1).setChecked(true);
	}
}
