/*
 * Edits one cycle. onCreate picks modify mode when the launching intent carries a cycle extra, and
 * add mode with a new HSCycle otherwise. Each resume rebuilds the layout and list adapter over
 * mCycle. Tapping a row either opens an inputor activity for that field or flips vibrate or
 * crescendo in place. onActivityResult writes the returned value back into mCycle, and the
 * onResume that follows redraws it. Nothing reaches the provider until the command button inserts
 * or modifies, or a confirmed delete removes the cycle.
 */
package com.dormenex.jclock.tab.cycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSCycle;
import com.dormenex.jclock.inputor.HSAlertInputor;
import com.dormenex.jclock.inputor.HSCycleTimeTableInputor;
import com.dormenex.jclock.inputor.HSMessageInputor;
import com.dormenex.jclock.inputor.HSVolumeInputor;
import com.dormenex.jclock.inputor.HSYesNoInputor;
import com.dormenex.jclock.popup.HSSoundTestPopup;
import com.dormenex.jclock.provider.HSProviderHelper;

public class HSCycleDetail extends Activity implements AdapterView.OnItemClickListener{

	final public static String EXTRA_CYCLE = "cycle";

	/**
	 * mMode is fixed in onCreate and decides the command button's label and action, and whether
	 * the delete button is visible.
	 */
	private final static int MODE_ADD = 0;
	private final static int MODE_MODIFY = 1;
	
	/**
	 * These request codes let onActivityResult tell which inputor returned.
	 */
	private final static int INTENT_REQUEST_MESSAGE = 0;
	private final static int INTENT_REQUEST_TIME_TABLE = 1;
	private final static int INTENT_REQUEST_ALERT = 2;
	private final static int INTENT_REQUEST_VOLUME = 3;
	private final static int INTENT_REQUEST_DELETE = 4;
	
	HSCycleDetailAdapter mAdapter;
	/**
	 * This is the working copy that the rows edit in place. The detail adapter holds the same
	 * reference, so changes show after notifyDataSetChanged.
	 */
	HSCycle mCycle;
	ListView mListView;
	
	int mMode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent i = getIntent();
		if(i.hasExtra(EXTRA_CYCLE)){
			mMode = MODE_MODIFY;
			mCycle = i.getParcelableExtra(EXTRA_CYCLE);
		}
		else{
			mMode = MODE_ADD;
			mCycle = new HSCycle();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initUI();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mAdapter = null;
		mListView = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		mCycle = null;
	}
	
	 private void initUI(){
		// ROTATION_0 gets the first layout and every other rotation gets the second.
		int ori = getWindowManager().getDefaultDisplay().getOrientation();
		if( ori == Surface.ROTATION_0 ){
			setContentView(R.layout.hs_cycle_detail);
		}
		else{
			setContentView(R.layout.hs_cycle_detail2);
		}
		
		TextView subject_textview = (TextView)findViewById(R.id.hs_cycle_detail_subject_textview);
		Button command_button = (Button)findViewById(R.id.hs_cycle_detail_command_button);
		
		ImageButton delete_button = (ImageButton)findViewById(R.id.hs_cycle_detail_delete_button);
		
		// The adapter is recreated on every initUI so it binds the current mCycle object, which a
		// time-table result may have replaced.
		mAdapter = new HSCycleDetailAdapter(this, mCycle);
		mListView = (ListView)findViewById(R.id.hs_cycle_detail_list_view);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		if( mMode == MODE_MODIFY ){
			command_button.setText(getString(R.string.save));
			subject_textview.setText("Modify Cycle");
			delete_button.setVisibility(View.VISIBLE);
		}
		else if( mMode == MODE_ADD ){
			command_button.setText(getString(R.string.add));
			subject_textview.setText("Add Cycle");
			delete_button.setVisibility(View.INVISIBLE);
		}
	}

	public void buttonClicked(View view){

		int id = view.getId();
		// The method dispatches on the clicked view's id; ids not listed here do nothing.
		switch(id) {
		case R.id.hs_cycle_detail_test_button:
			
			Intent i = new Intent( this, HSSoundTestPopup.class );
			i.putExtra("alert_message", mCycle.message );
			i.putExtra("uri_string", mCycle.alert.toString() );
			i.putExtra("vibrate", mCycle.vibrate );
			i.putExtra("volume", mCycle.volume );
			i.putExtra("crescendo", mCycle.crescendo);
			startActivity(i);		
			
			break;
			
		case R.id.hs_cycle_detail_command_button:

			if( mMode == MODE_ADD ){		
				HSProviderHelper.insertCycle( this, mCycle );
			}
			else if( mMode == MODE_MODIFY){
				HSProviderHelper.modifyCycle(this, mCycle);
			}
			// In both modes the screen closes after saving, and the list screen reloads from the
			// provider on its own resume.
			finish();
	
			break;
		case R.id.hs_cycle_detail_delete_button:
			
			Intent ii = new Intent(this, HSYesNoInputor.class);
			ii.putExtra( "message", getString(R.string.delete_it));
			// Deletion is deferred until the yes/no inputor returns RESULT_OK under
			// INTENT_REQUEST_DELETE.
			startActivityForResult(ii, INTENT_REQUEST_DELETE);
			break;
		}		

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled inputor leaves mCycle untouched, and a cancelled delete prompt deletes
		// nothing.
		if( resultCode != RESULT_OK )
			return;
		
		if( requestCode == INTENT_REQUEST_MESSAGE ){
			mCycle.message = data.getStringExtra("message");
		}
		else if(requestCode == INTENT_REQUEST_TIME_TABLE){
			// The time-table inputor returns a whole cycle, which replaces mCycle rather than one
			// field.
			mCycle = data.getParcelableExtra("cycle");
		}
		else if(requestCode == INTENT_REQUEST_ALERT){
			Uri alert = Uri.parse(data.getStringExtra("alert"));
			String alert_name = data.getStringExtra("alert_name");

			mCycle.alert = alert;
			mCycle.alert_name = alert_name;
		}
		else if(requestCode == INTENT_REQUEST_VOLUME){
			// If the extra is missing, the volume falls back to 0.
			mCycle.volume = data.getIntExtra("volume", 0);
		}
		else if(requestCode == INTENT_REQUEST_DELETE){
			HSProviderHelper.deleteCycle( this, mCycle );
			finish();
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilding here lets the layout follow the new orientation.
		initUI();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The adapter shows each field as a header row followed by a value row, so halving the
		// position maps both rows to one field index; for example positions 6 and 7 both give 3,
		// the volume.
		switch(position/2){
		case HSCycleDetailAdapter.LABEL_MESSAGE_INDEX:
		{
			Intent i = new Intent( this, HSMessageInputor.class);
			i.putExtra("message", mCycle.message);
			startActivityForResult( i, INTENT_REQUEST_MESSAGE );
			break;
		}
		case HSCycleDetailAdapter.LABEL_TIME_TABLE_INDEX:
		{
			Intent i = new Intent( this, HSCycleTimeTableInputor.class);
			i.putExtra("cycle", mCycle);
			startActivityForResult( i, INTENT_REQUEST_TIME_TABLE );
			break;
		}
		case HSCycleDetailAdapter.LABEL_ALERT_INDEX:
		{
			Intent i = new Intent( this, HSAlertInputor.class);
			i.putExtra("alert", mCycle.alert.toString() );
			i.putExtra("alert_name", mCycle.alert_name );
			i.putExtra("is_alarm_type", false);
			startActivityForResult( i, INTENT_REQUEST_ALERT);
			break;
		}
		case HSCycleDetailAdapter.LABEL_VOLUME_INDEX:
		{
			Intent i = new Intent( this, HSVolumeInputor.class);
			i.putExtra("volume", mCycle.volume );
			startActivityForResult(i, INTENT_REQUEST_VOLUME);
			break;
		}
		case HSCycleDetailAdapter.LABEL_VIBRATE_INDEX:
		{
			// The toggle only changes the in-memory cycle and redraws the list; it is stored when
			// the command button is pressed.
			mCycle.vibrate = !mCycle.vibrate;
			mAdapter.notifyDataSetChanged();
			break;
		}
		case HSCycleDetailAdapter.LABEL_CRESCENDO_INDEX:
		{
			mCycle.crescendo = !mCycle.crescendo;
			mAdapter.notifyDataSetChanged();
			break;
		}

		}
	}
}
