/*
 * Lists the saved cycles in one of two styles chosen by mSort: 0 is normal and 1 is detail, stored
 * under the "cycle_sort" preference. Every resume, configuration change or sort change runs
 * initUI, which sets the layout and an empty list behind a placeholder detail adapter with a
 * footer. It then posts initAdapter, which loads all cycles from the provider and swaps in the
 * adapter matching mSort, with this activity as delegate. A row tap opens HSCycleDetail in modify
 * mode, and dock buttons call back into launchDock.
 */
package com.dormenex.jclock.tab.cycle;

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
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSCycle;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.manager.HSResourceManager;
import com.dormenex.jclock.provider.HSProviderHelper;
import com.dormenex.jclock.tab.cycle.dock.HSCycleDock;

import java.util.ArrayList;

public class HSCycles extends Activity implements AdapterView.OnItemClickListener, HSCyclesAdapterDelegate{

	View mFooterView;
	LayoutInflater mInflater;
	Typeface mTypeface;
	/**
	 * The list is shared by reference with the current adapter and is filled by
	 * HSProviderHelper.getAllCycles; onStop clears and drops it.
	 */
	ArrayList<HSCycle> mCycleList;

	HSCyclesAdapter mAdapter;
	ListView mListView;
	
	/**
	 * Valid values are 0 and 1, because mSort indexes the two sort button ids and picks the
	 * portrait layout.
	 */
	int mSort;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTypeface = HSResourceManager.getTypeface( this, HSResourceManager.TYPE_FACE_COMFORTAA );
		mSort = HSPreferenceManager.getInt(this, "cycle_sort");
		
		mInflater = LayoutInflater.from(this);
		// The footer is inflated once and re-added on each initUI until loading removes it.
		mFooterView = mInflater.inflate(R.layout.hs_listview_footer, null);
	}

	@Override
	protected void onResume() {
		super.onResume();	
		initUI();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if( mCycleList != null ){
			mCycleList.clear();
			mCycleList = null;
		}
			
		mListView = null;
		mAdapter = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		mTypeface = null;
		mInflater = null;
		mFooterView = null;
	}

	private void initUI(){
		
		int ori = getWindowManager().getDefaultDisplay().getOrientation();
		if( ori == Surface.ROTATION_0 ){

		    // Only the portrait layout follows the sort choice; every other rotation uses
		    // hs_cycles2.
		    switch(mSort){
		    case 0:
			    setContentView(R.layout.hs_cycles_normal);	
		        break;
		    case 1:
			    setContentView(R.layout.hs_cycles);
		        break;
		    }			
		}
		else{
		    setContentView(R.layout.hs_cycles2);
		}

		final TextView title = (TextView) findViewById(R.id.hs_cycle_title_textview);
		if( title != null )
			title.setTypeface(mTypeface);


		// A new empty list is created each time, and the adapters below bind to it before it is
		// filled.
		mCycleList = new ArrayList<HSCycle>();

		
		mListView = (ListView) findViewById(R.id.hs_cycle_list_view);
		mListView.setOnItemClickListener(this);
		
		// A placeholder adapter shows the footer while loading; the footer is added before
		// setAdapter is called.
		mAdapter = new HSCyclesAdapterDetail(this.getApplicationContext(), mCycleList);
		mListView.addFooterView(mFooterView);
		mListView.setAdapter(mAdapter);

		pressSortButton();

		Runnable run = new Runnable(){
			@Override
			public void run() {
				initAdapter();
			}
		};

		// Posting with zero delay runs the load after the current pass, so the layout is shown
		// before the provider query.
		new Handler().postDelayed(run, 0);
	}

	private void initAdapter(){
		// Loading happens before the swap, so the notify inside it reaches the placeholder
		// adapter.
		loadCycleList();
		
		HSCyclesAdapter adapter = null;
	
	    switch(mSort){
	    case 0:
			adapter = new HSCyclesAdapterNormal(this.getApplicationContext(), mCycleList);
	        break;
	    case 1:
	    	adapter = new HSCyclesAdapterDetail(this.getApplicationContext(), mCycleList);
	        break;
	    }
		mListView.setAdapter(adapter);
		mAdapter = adapter;
		// With the delegate set, the adapter's dock buttons can reach launchDock.
		mAdapter.setDelegate(this);
	}

	private void loadCycleList() {

		// Load all cycles from the provider.
		HSProviderHelper.getAllCycles( this, mCycleList );

		mAdapter.notifyDataSetChanged();
		// The footer is removed once the data is in.
		mListView.removeFooterView(mFooterView);
		mListView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hs_listview_show_animation));
	}

	public void buttonClicked(View view){

		int id = view.getId();

		switch(id){
		case R.id.hs_cycle_add_button:
			
			Intent i = new Intent(this, HSCycleDetail.class);
			startActivity(i);
						
			break;
		}
	}

	public void sortButtonClicked(View view){
		int id = view.getId();
		switch(id){
		case R.id.hs_cycles_sort_normal_button:
			mSort = 0;
			break;
		case R.id.hs_cycles_sort_detail_button:
			mSort = 1;
			break;
		}
		
		// The choice is stored first, then initUI re-runs to switch the layout, the adapter and
		// the selected button.
		HSPreferenceManager.putInt(this, "cycle_sort", mSort);
		initUI();
	}
	
	private void pressSortButton(){

		int[] button_ids= {R.id.hs_cycles_sort_normal_button, 
					   	   R.id.hs_cycles_sort_detail_button}; 
		
		ImageButton button;
		// mSort picks the button, with 0 for normal and 1 for detail.
		button = (ImageButton)findViewById(button_ids[mSort]);
		button.setSelected(true);		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent i = new Intent(this, HSCycleDetail.class);
		// The row position indexes mCycleList directly; passing the cycle extra opens the detail
		// screen in modify mode.
		i.putExtra(HSCycleDetail.EXTRA_CYCLE, mCycleList.get(position) );
		startActivity(i);
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		initUI();
	}

	@Override
	public void launchDock(int position) {
		
		// The position comes from the dock button's tag, which is set in the adapter's getView.
		HSCycle cycle = mCycleList.get(position);
		Intent i = new Intent(this, HSCycleDock.class);
		i.putExtra(HSCycleDetail.EXTRA_CYCLE, cycle);
		startActivity(i);
	}
}
