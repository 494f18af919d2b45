/*
 * Edits one quick timer entry. onCreate picks a mode from the launching intent: a new HSQuick when
 * no quick extra is present, an existing stored quick, or the real quick that HSQuicks keeps at
 * index 0 of its list. initUI builds the layout and an HSQuickDetailAdapter over the same mQuick
 * object, so changes written by onActivityResult or by the in-place toggles appear after
 * notifyDataSetChanged. Row taps open inputor screens seeded with the current value, and the
 * command button inserts or modifies the quick in the provider and then closes the screen.
 */
package com.dormenex.jclock.tab.quick;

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
import com.dormenex.jclock.helper.HSQuick;
import com.dormenex.jclock.inputor.HSAlertInputor;
import com.dormenex.jclock.inputor.HSMessageInputor;
import com.dormenex.jclock.inputor.HSQuickTimeInputor;
import com.dormenex.jclock.inputor.HSVolumeInputor;
import com.dormenex.jclock.inputor.HSYesNoInputor;
import com.dormenex.jclock.popup.HSSoundTestPopup;
import com.dormenex.jclock.provider.HSProviderHelper;

public class HSQuickDetail extends Activity implements AdapterView.OnItemClickListener{

	/**
	 * Intent keys for the quick to edit; HSQuicks sends row 0 under EXTRA_REAL_QUICK and every
	 * other row under EXTRA_QUICK.
	 */
	public static final String EXTRA_QUICK = "quick";
	public static final String EXTRA_REAL_QUICK = "real_quick";

	/**
	 * The mode decides the command button text, whether the delete button is shown, whether the
	 * time row can be edited, and whether saving inserts (add) or modifies (both modify modes).
	 */
	private static final int MODE_ADD = 0;
	private static final int MODE_MODIFY = 1;
	private static final int MODE_MODIFY_REAL_QUICK = 2;
	/**
	 * Request codes for startActivityForResult; onActivityResult matches on them to know which
	 * field of mQuick to overwrite.
	 */
	private static final int INTENT_REQUEST_MESSAGE = 0;
	private static final int INTENT_REQUEST_TIME = 1;
	private static final int INTENT_REQUEST_ALERT = 2;
	private static final int INTENT_REQUEST_VOLUME = 3;
	private static final int INTENT_REQUEST_DELETE = 4;

	int mMode;
	HSQuick mQuick;

	HSQuickDetailAdapter  mAdapter;
	ListView  mListView;

	@Override
	protected void onCreate (Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Intent i = getIntent();

		// EXTRA_QUICK is checked first, so an intent carrying both keys is handled as a plain
		// modify.
		if ( i.hasExtra( EXTRA_QUICK ) ) {

			mQuick = i.getParcelableExtra(EXTRA_QUICK);
			mMode = MODE_MODIFY;

		} else if ( i.hasExtra ( EXTRA_REAL_QUICK ) ) {

			mQuick = i.getParcelableExtra(EXTRA_REAL_QUICK);
			mMode = MODE_MODIFY_REAL_QUICK;

		} else {

			// No quick in the intent means a new entry, starting from a fresh HSQuick that is
			// inserted on save.
			mMode = MODE_ADD;
			mQuick = new HSQuick();

		}

	}

	@Override
	protected void onResume () {

		super.onResume();

		// The layout and adapter are rebuilt on every resume, but mQuick stays in its field, so
		// edits made before a pause are shown again.
		initUI ();

	}

	@Override
	protected void onDestroy () {

		super.onDestroy();
		mQuick = null;
		mAdapter = null;
		mListView = null;


	}

	private void initUI () {

		// Only ROTATION_0 uses the portrait layout; any other rotation uses hs_quick_detail2.
		int ori = getWindowManager().getDefaultDisplay().getOrientation();

		if ( ori == Surface.ROTATION_0 ) {

			setContentView( R.layout.hs_quick_detail );

		} else {

			setContentView( R.layout.hs_quick_detail2 );

		}

		TextView      subject_textview = ( TextView ) findViewById ( R.id.hs_quick_detail_subject_textview );
		Button        command_button = ( Button ) findViewById ( R.id.hs_quick_detail_command_button );
		ImageButton   delete_button = ( ImageButton ) findViewById ( R.id.hs_quick_detail_delete_button );

		mAdapter = new HSQuickDetailAdapter ( this, mQuick );
		mListView = ( ListView ) findViewById ( R.id.hs_quick_detail_list_view );
		mListView.setOnItemClickListener( this );
		mListView.setAdapter( mAdapter );

		// In real quick mode the adapter shows fixed text in the time cell instead of the stored
		// time.
		if ( mMode == MODE_MODIFY_REAL_QUICK ) {
			mAdapter.setRealQuickMode();	
		}

		if ( mMode == MODE_MODIFY ) {

			command_button.setText ( getString ( R.string.save ) );
			subject_textview.setText( "Modify Quick" );
			mMode = MODE_MODIFY;
			delete_button.setVisibility ( View.VISIBLE );

		} else if ( mMode == MODE_MODIFY_REAL_QUICK ) {

			command_button.setText ( getString ( R.string.save ) );
			subject_textview.setText( "Modify Quick" );
			mMode = MODE_MODIFY_REAL_QUICK;

		} else if ( mMode == MODE_ADD ) {

			command_button.setText ( getString ( R.string.add ) );
			subject_textview.setText( "Add Quick" );
			mMode = MODE_ADD;
			delete_button.setVisibility ( View.INVISIBLE );

		}

	}

	/**
	 * Shared click handler for the screen's buttons; the clicked view's id picks the action.
	 */
	public void buttonClicked ( View view ) {

		int id = view.getId();
		switch ( id ) {

		case R.id.hs_quick_detail_delete_button :

			// Deletion waits for the yes/no screen; the delete itself happens in onActivityResult,
			// and only on RESULT_OK.
			Intent ii = new Intent ( this, HSYesNoInputor.class );
			ii.putExtra ( "message", getString( R.string.delete_it ) );
			this.startActivityForResult(ii, INTENT_REQUEST_DELETE);

			break;

		case R.id.hs_quick_detail_test_button :

			// Passes the current values, including edits not yet saved, so the sound can be tried
			// before saving.
			Intent i = new Intent ( this, HSSoundTestPopup.class );
			i.putExtra( "alert_message", mQuick.message );
			i.putExtra( "uri_string", mQuick.alert.toString() );
			i.putExtra( "vibrate", mQuick.vibrate );
			i.putExtra( "volume", mQuick.volume );
			i.putExtra( "crescendo", mQuick.crescendo );
			startActivity( i );

			break;

		case R.id.hs_quick_detail_command_button :

			// Only add mode inserts; both modify modes update the existing row.
			if ( mMode == MODE_ADD ) {

				HSProviderHelper.insertQuick ( this, mQuick );

			} else {

				HSProviderHelper.modifyQuick ( this, mQuick );

			}

			finish();

			break;

		}

	}

	@Override
	protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {

		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled inputor returns early and leaves mQuick unchanged.
		if ( resultCode != RESULT_OK ) {
			return;
		}

		if ( requestCode == INTENT_REQUEST_MESSAGE ) {

			mQuick.message = data.getStringExtra( "message" );

		} else if ( requestCode == INTENT_REQUEST_TIME ) {

			// Missing extras fall back to 0, so a result without one of them sets that field to
			// zero.
			mQuick.hour = data.getIntExtra ( "hour", 0 );
			mQuick.minutes = data.getIntExtra ( "minute", 0 );
			mQuick.seconds = data.getIntExtra ( "second", 0 );

		} else if ( requestCode == INTENT_REQUEST_ALERT ) {

			// The alert screen returns the URI as a string, which is parsed back into the Uri
			// field.
			Uri alert = Uri.parse( data.getStringExtra( "alert" ) );
			String alert_name = data.getStringExtra( "alert_name" );
			mQuick.alert = alert;
			mQuick.alert_name = alert_name;

		} else if ( requestCode == INTENT_REQUEST_VOLUME ) {

			mQuick.volume = data.getIntExtra( "volume", 0 );

		} else if ( requestCode == INTENT_REQUEST_DELETE ) {

			// After the delete the screen closes; HSQuicks reads its list again on its next
			// resume, so the removed row is gone there.
			HSProviderHelper.deleteQuick( this, mQuick );
			finish();
		}

		// A screen made anew under the inputor gets its result before onResume builds mAdapter;
		// that onResume then shows the returned value.
		if ( mAdapter == null ) {
			return;
		}

		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void onConfigurationChanged ( Configuration newConfig ) {

		super.onConfigurationChanged(newConfig);
		initUI ();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Each setting has a header row and a value row, so halving the position maps both rows to
		// the same label index; position 5, for example, gives 2, the alert setting.
		switch ( position / 2 ) {

		case HSQuickDetailAdapter.LABEL_MESSAGE_INDEX:

			Intent i = new Intent ( this, HSMessageInputor.class );
			i.putExtra( "message", mQuick.message );
			startActivityForResult ( i, INTENT_REQUEST_MESSAGE );

			break;

		case HSQuickDetailAdapter.LABEL_TIME_INDEX:

			// In real quick mode a tap on the time rows opens nothing.
			if ( mMode == MODE_MODIFY_REAL_QUICK  ) return;

			Intent ii = new Intent ( this, HSQuickTimeInputor.class );
			ii.putExtra ( "hour", mQuick.hour );
			ii.putExtra ( "minute", mQuick.minutes );
			ii.putExtra ( "second", mQuick.seconds );
			startActivityForResult ( ii, INTENT_REQUEST_TIME );

			break;

		case HSQuickDetailAdapter.LABEL_ALERT_INDEX:

			Intent iii = new Intent ( this, HSAlertInputor.class );
			iii.putExtra( "alert", mQuick.alert.toString() );
			iii.putExtra( "alert_name", mQuick.alert_name );
			iii.putExtra( "is_alarm_type", false );
			startActivityForResult (iii, INTENT_REQUEST_ALERT  );

			break;

		case HSQuickDetailAdapter.LABEL_VOLUME_INDEX:

			Intent iiiii = new Intent ( this, HSVolumeInputor.class );
			iiiii.putExtra( "volume", mQuick.volume );
			startActivityForResult ( iiiii, INTENT_REQUEST_VOLUME );

			break;

		// These flags toggle in place without an inputor.
		case HSQuickDetailAdapter.LABEL_VIBRATE_INDEX:

			// The flip changes only mQuick; it reaches the provider only when the command button
			// is pressed.
			mQuick.vibrate = !mQuick.vibrate;
			mAdapter.notifyDataSetChanged();

			break;

		case HSQuickDetailAdapter.LABEL_CRESCENDO_INDEX:

			mQuick.crescendo = !mQuick.crescendo;
			mAdapter.notifyDataSetChanged();

			break;

		}

	}

}
