/*
 * Lets the user pick a time zone to add in up to two steps. The first screen lists one id per
 * area, and choosing a two-part id reopens the activity for that area, whose screen lists that
 * area's two-part ids. A search box filters the last loaded zone ids by substring in either step.
 * All three lists share mList, which the adapter holds; each load clears it, shows the footer,
 * fills it in a posted runnable and then hides the footer. Picking a final id appends it to the
 * saved ids string and closes the screen.
 */
package com.dormenex.jclock.tab.world_clock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.manager.HSResourceManager;

import java.util.ArrayList;
import java.util.TimeZone;

public class HSWorldClockAreaLocationAppender extends Activity implements AdapterView.OnItemClickListener
{
	public static final int		MODE_AREA		= 0;
	public static final int		MODE_LOCATION	= 1;
	public static final int		MODE_SEARCH		= 2;

	public static final String	EXTRA_AREA		= "area";
	
	Typeface		mTypeface;
	ListView		mListView;
	
	LayoutInflater	mInflater;
	View			mFooterView;
	
	HSWorldClockAreaLocationAppenderAdapter	mAdapter;
	
	int				mMode;
	String []		mTimeZoneIds;
	String			mSearchWord;
	String			mArea;
	ArrayList<String> mList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mTypeface	= HSResourceManager.getTypeface(this,HSResourceManager.TYPE_FACE_COMFORTAA);
		mInflater	= LayoutInflater.from(this);
		mFooterView	= mInflater.inflate(R.layout.hs_listview_footer, null);
		mList		= new ArrayList<String>();

		Intent	i	= getIntent();
		
		// The area extra marks the second step; without it the screen starts at the area list.
		if(i.hasExtra(EXTRA_AREA)==true)
		{
			mMode	= MODE_LOCATION;
			mArea	= i.getStringExtra(EXTRA_AREA);
		}
		else
		{
			mMode	= MODE_AREA;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		init();
	}

	private void init()
	{
		setContentView(R.layout.hs_world_clock_area_location_appender);

		TextView	title_textview	= (TextView) findViewById(R.id.hs_world_clock_area_location_title_textview);
		title_textview.setTypeface(mTypeface);

		// The adapter gets the same mList that the loaders fill, so a notify is enough to show new
		// entries.
		mAdapter	= new HSWorldClockAreaLocationAppenderAdapter(this,mList);
		mListView	= (ListView) findViewById(R.id.hs_world_clock_area_location_list_view);
		mListView.addFooterView(mFooterView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		if(mMode==MODE_AREA)
		{
			title_textview.setText("Area Selector");
		}
		else if(mMode==MODE_LOCATION)
		{
			title_textview.setText("Location Selector");
		}

		loadList();
	}

	private void loadList()
	{
		switch(mMode)
		{
			case MODE_AREA:
				loadAreaList();
				break;
				
			case MODE_LOCATION:
				loadLocationList();
				break;
		}
	}

	private void loadAreaList()
	{
		mMode	= MODE_AREA;
		mList.clear();
		// Clearing first and notifying at once empties the visible list before the refill runs.
		mAdapter.notifyDataSetChanged(mMode);
		mFooterView.setVisibility(View.VISIBLE);
		
		Runnable	run	= new Runnable()
		{
			@Override
			public void run()
			{
				mTimeZoneIds		= TimeZone.getAvailableIDs();

				String	current	= "";
				// Only consecutive ids are compared, so the first id of each run sharing an area
				// is kept: "Africa/Abidjan", "Africa/Accra", "America/Adak" yield "Africa/Abidjan"
				// and "America/Adak". The kept entry is a full id, and onItemClick takes the area
				// from it.
				for(String id: mTimeZoneIds)
				{
					String	area	= id.split("/")[0];
					if(current.equals(area)==false)
					{
						mList.add(id);
						current	= area;
					}
				}
				
				mAdapter.notifyDataSetChanged();
				mFooterView.setVisibility(View.INVISIBLE);
			}
		};
		Handler handler	= new Handler();
		handler.post(run);
	}

	private void loadLocationList()
	{
		mMode	= MODE_LOCATION;
		mList.clear();
		mAdapter.notifyDataSetChanged(mMode);
		mFooterView.setVisibility(View.VISIBLE);
		
		Runnable	run	= new Runnable()
		{
			@Override
			public void run()
			{
				mTimeZoneIds		= TimeZone.getAvailableIDs();
				
				for(String id: mTimeZoneIds)
				{
					String []	cnc	= id.split("/");
					String	area	= cnc[0];
					
					// Only ids with exactly two parts count, so three-part ids such as
					// "America/Argentina/Salta" never appear in the location list.
					if(cnc.length==2)
					{
						if(area.equals(mArea)==true)
						{
							mList.add(id);
						}
					}
				}
				
				mAdapter.notifyDataSetChanged();
				mFooterView.setVisibility(View.INVISIBLE);
			}
		};
		Handler handler	= new Handler();
		handler.post(run);
	}

	public void buttonClicked(View view)
	{
		int			id				= view.getId();
		EditText	edit			= (EditText) findViewById(R.id.hs_world_clock_area_location_edit_text);
		
		switch(id)
		{
			case R.id.hs_world_clock_area_location_search_button:
				search(""+edit.getText());
				break;
				
			case R.id.hs_world_clock_area_location_cancel_button:
				edit.setText("");
				// back to the list that the search started from
				mMode	= (mArea==null) ? MODE_AREA : MODE_LOCATION;
				loadList();
				break;
		}
	}

	private void search(final String word)
	{
		mMode		= MODE_SEARCH;
		mList.clear();
		mAdapter.notifyDataSetChanged(mMode);
		mFooterView.setVisibility(View.VISIBLE);
		mSearchWord	= word.toLowerCase();
		
		Runnable	run	= new Runnable()
		{
			@Override
			public void run()
			{
				// Searches mTimeZoneIds as left by the last area or location load, so that load
				// must have run first. Matching ignores case, e.g. "seoul" finds "Asia/Seoul".
				for(String id: mTimeZoneIds)
				{
					String	low_id	= id.toLowerCase();
					if(low_id.contains(mSearchWord)==true)
					{
						mList.add(id);
					}
				}

				mAdapter.notifyDataSetChanged();
				mFooterView.setVisibility(View.INVISIBLE);
			}
		};
		Handler handler	= new Handler();
		handler.post(run);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The footer comes after the items, so the position indexes mList directly; the footer
		// row has no id behind it.
		if(position>=mList.size())
		{
			return;
		}
		String	id_	= mList.get(position);

		if(mMode==MODE_AREA)
		{
			String []	cnc	= id_.split("/");
			
			// Only a two-part id leads to the location step; single-part ids such as "UTC" and
			// longer ones are added straight away. The new activity takes over and this one
			// finishes, so finishing the location step does not land back here.
			if(cnc.length==2)
			{
				String	area	= id_.split("/")[0];
				Intent	i		= new Intent(this,HSWorldClockAreaLocationAppender.class);
				i.putExtra(EXTRA_AREA, area);
				startActivity(i);
				finish();
			}
			else
			{
				save(id_);
			}
		}
		else
		{
			save(id_);
		}
	}

	private void save(String id_)
	{
		String	ids				= HSPreferenceManager.getString(this,"world_clock_ids_string");
		// Each id is stored followed by "@", the separator the world clock adapter splits on.
		ids						+= id_+"@";
		HSPreferenceManager.putString(this,"world_clock_ids_string",ids);

		// Finishing returns to the world clock screen, whose onResume reloads the ids.
		finish();
	}
}
