/*
 * Step-button picker for a volume from 0 to 10, drawn as a row of ten rectangles and returned in
 * the "volume" extra. onCreate reads the starting value. buttonClicked changes, clamps and redraws
 * it, and OK returns it with RESULT_OK.
 */
package com.dormenex.jclock.inputor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dormenex.jclock.R;

public class HSVolumeInputor extends Activity{

	public static final String EXTRA_VOLUME = "volume";

	/**
	 * Stays 0 when the launching intent has no volume extra, and the bar is then not drawn until
	 * the first button press.
	 */
	int mVolume;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hs_volume_inputor);
		
		Intent intent = getIntent();

		if(intent.hasExtra(EXTRA_VOLUME)){
			mVolume = intent.getIntExtra(EXTRA_VOLUME, 0);
			setVolumeBar();
		}
	}

	public void buttonClicked(View view){
		int id = view.getId();
		switch(id){
			case R.id.hs_alarm_volume_up_button:
				mVolume++;
				break;
			case R.id.hs_alarm_volume_down_button:
				mVolume--;
				break;
			case R.id.hs_alarm_volume_inputor_cancel_button:
				finish();
				break;
			case R.id.hs_alarm_volume_inputor_ok_button:
				Intent intent = getIntent();
				intent.putExtra(EXTRA_VOLUME, mVolume);
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
		}
		
		// The value is clamped, not wrapped: up at 10 stays 10, and down at 0 stays 0.
		if(mVolume > 10)
			mVolume = 10;
		if(mVolume < 0)
			mVolume = 0;
		
		setVolumeBar();
	}
	
	/**
	 * Resets all ten images to gray and then turns the first mVolume of them green, so a volume of
	 * 3 shows three green and seven gray. mVolume must be between 0 and 10, the array's length.
	 */
	private void setVolumeBar(){
		int i;
		ImageView[] image = {
				(ImageView)findViewById(R.id.hs_alarm_inputor_volume_0),
				(ImageView)findViewById(R.id.hs_alarm_inputor_volume_1),
				(ImageView)findViewById(R.id.hs_alarm_inputor_volume_2),
				(ImageView)findViewById(R.id.hs_alarm_inputor_volume_3),
				(ImageView)findViewById(R.id.hs_alarm_inputor_volume_4),
				(ImageView)findViewById(R.id.hs_alarm_inputor_volume_5),
				(ImageView)findViewById(R.id.hs_alarm_inputor_volume_6),
				(ImageView)findViewById(R.id.hs_alarm_inputor_volume_7),
				(ImageView)findViewById(R.id.hs_alarm_inputor_volume_8),
				(ImageView)findViewById(R.id.hs_alarm_inputor_volume_9)
		};
		
		for(i=0;i<image.length;i++){
			image[i].setImageResource(R.drawable.small_gray_rect);
		}
		for(i=0;i<mVolume;i++){
			image[i].setImageResource(R.drawable.small_green_rect);
		}
		
	}
}
