/*
 * Shows the stored quicks in one of four list styles and launches them in the dock. The style
 * index mSort is read from and saved to the quick_sort preference, and it chooses both the layout
 * and the adapter. On each resume initUI builds the screen with a placeholder adapter and a
 * footer, then posts loadListView, which swaps in the style's adapter, fills the list from the
 * provider and removes the footer. onStop drops the list and views. Entry 0 of the list is the
 * real quick, which the dock can start with an entered or given time.
 */
package com.dormenex.jclock.tab.quick;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSQuick;
import com.dormenex.jclock.inputor.HSQuickTimeInputor;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.manager.HSResourceManager;
import com.dormenex.jclock.provider.HSProviderHelper;
import com.dormenex.jclock.tab.quick.dock.HSQuickDock;

import java.util.ArrayList;

public class HSQuicks extends Activity implements AdapterView.OnItemClickListener, HSQuicksAdapterDelegate {

	/**
	 * Request code for the time inputor opened from dock position 0.
	 */
	static final int INTENT_REQUEST_QUICK_TIME = 0;

	HSQuicksAdapter  mAdapter;
	ListView    mListView;
	View        mFooterView;
	ArrayList <HSQuick>  mQuickList;
	Typeface    mTypeface;
	LayoutInflater  mInflater;

	/**
	 * Style index from 0 to 3 (normal, detail, thumbnail, quick); it indexes the sort button ids
	 * directly, so it must stay in that range.
	 */
	int mSort;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mTypeface = HSResourceManager.getTypeface( this, HSResourceManager.TYPE_FACE_COMFORTAA );
		mInflater = LayoutInflater.from(this);
		mFooterView = mInflater.inflate( R.layout.hs_listview_footer, null );

		// The saved style is read once here; sortButtonClicked later updates both this field and
		// the preference.
		mSort = HSPreferenceManager.getInt(this, "quick_sort");

	}

	private void initUI () {

		int ori = getWindowManager().getDefaultDisplay().getOrientation();

		// Portrait has a layout for each style, with detail and thumbnail sharing one; any other
		// rotation has only a quick-style layout and a general one.
		if ( ori == Surface.ROTATION_0 ) {

			switch ( mSort ) {

			case 0 :
				setContentView(R.layout.hs_quicks_normal );
				break;
			case 1 :
			case 2 :
				setContentView(R.layout.hs_quicks );
				break;
			case 3 :
				setContentView(R.layout.hs_quicks_quick );
				break;
			}


		} else {

			if ( mSort == 3 ) {

				setContentView(R.layout.hs_quicks2_quick);

			} else {

				setContentView(R.layout.hs_quicks2);

			}

		}

		TextView title = ( TextView ) findViewById( R.id.hs_quick_title_textview );
		// The title view may be absent from the chosen layout, so a null lookup is skipped.
		if ( title != null ) {
			title.setTypeface( mTypeface );
		}

		//init basic ui
		mListView = ( ListView ) findViewById( R.id.hs_quick_list_view );
		mListView.setOnItemClickListener( this );
		// The footer shows while the list loads and is removed by loadQuickList once the list has
		// been read.
		mListView.addFooterView( mFooterView );
		mQuickList = new ArrayList<HSQuick>();
		// A placeholder normal adapter over the empty list; loadListView replaces it with the
		// adapter for mSort.
		mAdapter = new HSQuicksAdapterNormal( getApplicationContext(), mQuickList );
		mListView.setAdapter(mAdapter);

		pressSortButton();//press sort button

		//load quick list
		Runnable run = new Runnable () {

			@Override
			public void run() {

				loadListView();

			}

		};

		Handler handler = new Handler();
		// Posting with zero delay runs loadListView on a later pass of the main thread's queue,
		// after onResume and the new layout have returned.
		handler.postDelayed( run, 0 );

	}

	@Override
	protected void onResume () {

		super.onResume();
		initUI ();

	}

	@Override
	protected void onStop () {

		super.onStop();

		if ( mQuickList != null ) {

			// Because the list is cleared and nulled here, the next resume reads it again from the
			// provider.
			mQuickList.clear();
			mQuickList = null;

		}

		mAdapter = null;
		mListView = null;

	}

	@Override
	protected void onDestroy () {

		super.onDestroy();
		mTypeface = null;
		mInflater = null;
		mFooterView = null;

	}

	private void pressSortButton () {

		// The array order matches the values that sortButtonClicked assigns, so mSort selects its
		// own button.
		int[] sort_button_id_array = new int [] { R.id.hs_quicks_sort_normal_button, R.id.hs_quicks_sort_detail_button, R.id.hs_quicks_sort_thumbnail_button,  R.id.hs_quicks_sort_quick_button };

		( (ImageButton) findViewById( sort_button_id_array[mSort] ) ).setSelected( true );

	}

	private void loadQuickList () {

		// getAllQuicks is handed the list the adapter holds, and the adapter is told to redraw
		// afterwards.
		HSProviderHelper.getAllQuicks( this, mQuickList );
		//remove Footer view
		mListView.removeFooterView( mFooterView );
		mAdapter.notifyDataSetChanged();
		mListView.startAnimation( AnimationUtils.loadAnimation( getApplicationContext(), R.anim.hs_listview_show_animation ) );

		// The real quick's alert, vibrate and volume info is shown only in quick style.
		if ( mSort == 3 ) {

			initQuickInfo();

		}

	}

	private void loadListView() {

		// The list is hidden while its adapter is swapped.
		mListView.setVisibility( ListView.INVISIBLE );

		mAdapter = null;

		switch ( mSort ) {
		case 0 :
			mAdapter = new HSQuicksAdapterNormal( getApplicationContext(), mQuickList );
			break;
		case 1 :
			mAdapter = new HSQuicksAdapterDetail( getApplicationContext(), mQuickList );
			break;
		case 2 :
			mAdapter = new HSQuicksAdapterThumbnail( getApplicationContext(), mQuickList );
			break;
		case 3 :
			// The quick-style adapter is built without the list.
			mAdapter = new HSQuicksAdapterQuick( getApplicationContext() );
			break;
		}

		// Through the delegate the adapter hands dock launches back to launchDockItemClicked and
		// launchDockWithQuickTime.
		mAdapter.setDelegate(this);

		mListView.setAdapter( mAdapter );
		mListView.setVisibility( ListView.VISIBLE );

		// after setting the adapter, load mQuickList
		loadQuickList();

	}

	public void buttonClicked ( View view ) {

		int id = view.getId();

		switch ( id ) {

		case R.id.hs_quicks_add_button :

			Intent i = new Intent ( this, HSQuickDetail.class );
			startActivity ( i );

			break;

		}

	}

	public void sortButtonClicked ( View view ) {

		int id = view.getId();

		switch ( id ) {

		case R.id.hs_quicks_sort_quick_button :
			mSort = 3;
			break;

		case R.id.hs_quicks_sort_normal_button :
			mSort = 0;
			break;

		case R.id.hs_quicks_sort_detail_button :
			mSort = 1;
			break;

		case R.id.hs_quicks_sort_thumbnail_button :
			mSort = 2;
			break;

		}

		// Saving the style before initUI keeps it for later launches; initUI then rebuilds the
		// layout, adapter and list in the new style.
		HSPreferenceManager.putInt ( this, "quick_sort", mSort );

		initUI();

	}

	@Override
	protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {

		super.onActivityResult(requestCode, resultCode, data);

		if ( resultCode == RESULT_OK && requestCode == INTENT_REQUEST_QUICK_TIME ) {

			// The entered time is saved on the real quick before the dock starts with it. A tab
			// stopped under the inputor has dropped its list, so the real quick is read again.
			HSQuick quick = ( mQuickList != null ) ? mQuickList.get(0) : HSProviderHelper.getAllQuicks( this, null ).get(0);

			quick.hour = data.getIntExtra( "hour", 0 );
			quick.minutes = data.getIntExtra( "minute", 0 );
			quick.seconds = data.getIntExtra( "second", 0 );

			HSProviderHelper.modifyQuick( this, quick );

			//start Quick
			Intent i = new Intent ( this, HSQuickDock.class );
			i.putExtra ( "quick", quick );
			startActivity ( i );

		}

	}

	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {

		// In thumbnail (2) and quick (3) modes, row taps open nothing.
		if ( mSort != 2 && mSort != 3 ) {

			Intent i = new Intent( this, HSQuickDetail.class );

			// Row 0 is the real quick and is sent under its own key, so the detail screen ignores
			// taps on its time row.
			if ( position == 0 ) {

				i.putExtra( HSQuickDetail.EXTRA_REAL_QUICK, mQuickList.get( position ) );

			} else {

				i.putExtra( HSQuickDetail.EXTRA_QUICK, mQuickList.get( position ) );

			}

			startActivity( i );

		}

	}

	@Override
	public void launchDockItemClicked ( int position ) {

		// Position 0 asks for a time first; the dock is then started from onActivityResult once a
		// time is entered.
		if ( position == 0 ) {

			Intent i = new Intent ( this, HSQuickTimeInputor.class );
			startActivityForResult ( i, INTENT_REQUEST_QUICK_TIME );

		} else {

			HSQuick quick = null;

			// Positions past the end of the list start nothing; with three quicks, position 3 is
			// ignored.
			if ( mQuickList.size() > position ) {

				quick = mQuickList.get( position );

			}

			if ( quick != null ) {

				Intent i = new Intent ( this, HSQuickDock.class );
				i.putExtra ( "quick", quick );
				startActivity( i );

			}

		}

	}

	@Override
	public void launchDockWithQuickTime( int min ) {

		// Sets the real quick to exactly min minutes (min 5 gives 0:05:00), saves it and starts
		// the dock; mQuickList must be loaded when this runs.
		HSQuick quick = mQuickList.get(0);
		quick.hour = 0;
		quick.minutes = min;
		quick.seconds = 0;

		HSProviderHelper.modifyQuick( this, quick );

		//start Quick
		Intent i = new Intent ( this, HSQuickDock.class );
		i.putExtra ( "quick", quick );
		startActivity ( i );

	}

	@Override
	public void onConfigurationChanged ( Configuration newConfig ) {

		super.onConfigurationChanged(newConfig);
		// Rebuilding on rotation picks the layout for the new orientation and reloads the list.
		initUI ();

	}

	private void initQuickInfo () {

		// Reads entry 0, the real quick, so the list must already be loaded when this runs.
		HSQuick quick = mQuickList.get(0);

		TextView alert_name = ( TextView ) findViewById( R.id.hs_quicks_quick_alert_name_textview );

		if ( alert_name != null ) {
			alert_name.setTypeface( mTypeface );
			alert_name.setText( quick.alert_name );
		}

		ImageView vibrate = ( ImageView ) findViewById( R.id.hs_quicks_quick_vibrate_image_view );
		ImageView volume = ( ImageView ) findViewById( R.id.hs_quicks_quick_volume_image_view );

		// The vibrate image is only made visible here and never hidden.
		if ( vibrate != null ) {
			if ( quick.vibrate ) vibrate.setVisibility(View.VISIBLE);
		}

		if ( volume != null ) {
			volume.setImageResource(HSResourceManager.getVolumeImage( quick.volume ) );
		}

	}

}
