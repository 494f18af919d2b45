/*
 * Shows the saved world clocks either as a list or as a two-clock comparison. The choice comes
 * from the stored "world_clock_sort" value and the display rotation, and init rebuilds the whole
 * screen on every resume, configuration change and sort change. In list mode a handler redraws the
 * adapter once a minute from resume until pause. Tapping a row asks for confirmation in a separate
 * activity; the tapped position is kept in a field until the result comes back, and the adapter
 * then removes that clock. The add button opens the area and location picker.
 */
package com.dormenex.jclock.tab.world_clock;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.inputor.HSYesNoInputor;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.manager.HSResourceManager;

public class HSWorldClock extends Activity implements AdapterView.OnItemClickListener
{
	Typeface	mTypeface;
	ListView	mListView;

	HSWorldClockAdapter	mAdapter;
	LayoutInflater	mInflater;
	View			mFooterView;

	int	mSort;
	
	final int	MESSAGE_START	= 0;
	final int	MESSAGE_NEXT	= 1;
	final int	MESSAGE_STOP	= 2;

	final int	INTENT_REQUEST_DELETE	= 0;
	
	/**
	 * Minute ticker: START turns the loop on and fires NEXT at once. Each NEXT redraws the list
	 * and, while the loop is on, queues the next one 60000 ms later. STOP clears the flag and
	 * drops any queued NEXT, so the chain ends.
	 */
	Handler	mHandler	= new Handler()
	{
		boolean	mRunning	= false;

		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what==MESSAGE_START)
			{
				mRunning	= true;
				sendEmptyMessage(MESSAGE_NEXT);
			}
			else if(msg.what==MESSAGE_NEXT)
			{
				if(mAdapter != null)
				{
					mAdapter.notifyDataSetChanged();
				}
				if(mRunning)
				{
					sendEmptyMessageDelayed(MESSAGE_NEXT,60000);
				}
			}
			else if(msg.what==MESSAGE_STOP)
			{
				mRunning	= false;
				mHandler.removeMessages(MESSAGE_NEXT);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mTypeface	= HSResourceManager.getTypeface(this,HSResourceManager.TYPE_FACE_COMFORTAA);
		mInflater	= LayoutInflater.from(this);
		// Inflated once here and reused by each init, which adds it to the new list and removes it
		// again once the adapter is attached.
		mFooterView	= mInflater.inflate(R.layout.hs_listview_footer, null);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		init();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Ends the minute refresh while the screen is hidden; onResume restarts it through init.
		mHandler.sendEmptyMessage(MESSAGE_STOP);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		init();
	}

	private void init()
	{
		// 0 picks the list layouts and 1 the two-clock layouts; the same value indexes the sort
		// buttons in pressSortButton.
		mSort	= HSPreferenceManager.getInt(this,"world_clock_sort");

		int ori		= getWindowManager().getDefaultDisplay().getOrientation();

		// display rotation 0 uses the default layouts
		if(ori==Surface.ROTATION_0)
		{
			switch(mSort)
			{
				case 0:
					setContentView(R.layout.hs_world_clock);
					break;

				case 1:
					setContentView(R.layout.hs_world_clock_vs);
					break;
			}
		}
		else
		{
			switch(mSort)
			{
				case 0:
					setContentView(R.layout.hs_world_clock2);
					break;
					
				case 1:
					setContentView(R.layout.hs_world_clock_vs2);
					break;
			}
		}

		pressSortButton();

		TextView	title_textview	= (TextView) findViewById(R.id.hs_world_clock_title_textview);
		
		if(title_textview!=null)
		{
			title_textview.setTypeface(mTypeface);
		}

		mListView	= (ListView) findViewById(R.id.hs_world_clock_list_view);

		if(mListView!=null)
		{
			// The footer goes in before setAdapter, since older ListView versions reject footers
			// added after an adapter is set.
			mListView.addFooterView(mFooterView);
			mListView.setOnItemClickListener(this);

			// Posted to the main thread's queue so the adapter is built after this pass through
			// init returns; the runnable then starts the minute refresh.
			Runnable	run	= new Runnable()
			{
				@Override
				public void run()
				{
					mAdapter	= new HSWorldClockAdapter(HSWorldClock.this);
					mListView.setAdapter(mAdapter);
					mListView.removeFooterView(mFooterView);
					mHandler.sendEmptyMessage(MESSAGE_START);
				}
			};
			Handler handler	= new Handler();
			handler.post(run);
		}
		else
		{
			// A layout without the list view takes the two-clock path instead.
			loadVSLayout();
		}
	}

	private void loadVSLayout()
	{
		LinearLayout clock_1_layout	= (LinearLayout) findViewById(R.id.hs_world_clock_vs_clock_1_layout);
		LinearLayout clock_2_layout	= (LinearLayout) findViewById(R.id.hs_world_clock_vs_clock_2_layout);

		HSWorldClockAdapterVS vs	= new HSWorldClockAdapterVS(this,clock_1_layout,clock_2_layout);
		
		ImageButton	next_button	= (ImageButton) findViewById(R.id.hs_world_clock_vs_next_button);
		next_button.setVisibility(View.VISIBLE);
		next_button.setOnClickListener(vs);

		ImageButton	add_button	= (ImageButton) findViewById(R.id.hs_world_clock_add_button);
		add_button.setVisibility(View.GONE);
	}

	public void buttonClicked(View view)
	{
		int		id	= view.getId();

		switch(id)
		{
			case R.id.hs_world_clock_add_button:
			{
				Intent	i	= new Intent(this,HSWorldClockAreaLocationAppender.class);
				startActivity(i);
			}
			break;
		}
	}

	public void sortButtonClicked(View view)
	{
		int		id	= view.getId();

		switch(id)
		{
			case R.id.hs_world_clock_sort_normal_button:
				HSPreferenceManager.putInt(this,"world_clock_sort",0);
				break;

			case R.id.hs_world_clock_sort_vs_button:
				HSPreferenceManager.putInt(this,"world_clock_sort",1);
				break;
		}

		// The preference is written first so that init reads the new value and swaps the layout.
		init();
	}

	private void pressSortButton()
	{
		int []	sort_id		= {
						R.id.hs_world_clock_sort_normal_button,
						R.id.hs_world_clock_sort_vs_button,
					};

		ImageButton	sort_button	= (ImageButton) findViewById(sort_id[mSort]);
		// Marks the button for the current sort; the layout was just set, so its views are new.
		sort_button.setSelected(true);
	}

	int	mWillBeDeletedPosition;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Held across the confirmation activity so onActivityResult knows which row to remove.
		mWillBeDeletedPosition	= position;

		Intent	i	= new Intent(this,HSYesNoInputor.class);
		i.putExtra("message",getString(R.string.delete_it));
		startActivityForResult(i,INTENT_REQUEST_DELETE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode==RESULT_OK)
		{
			switch(requestCode)
			{
				case INTENT_REQUEST_DELETE:
					// Any result other than RESULT_OK, such as backing out of the dialog, leaves
					// the list as it is.
					mAdapter.deleteIdAtPosition(mWillBeDeletedPosition);
					break;
			}
		}
	}
}
