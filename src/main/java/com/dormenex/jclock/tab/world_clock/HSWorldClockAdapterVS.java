/*
 * Drives the two-clock comparison. One clock shows the device time labelled as here, and the other
 * shows one saved time zone picked by an index stored in preferences. Each clock is its own
 * inflation of the same clock layout, placed into a container owned by the activity. A click on
 * the attached button bumps the stored index and redraws only the second clock. Each time that
 * clock is drawn, the index is reduced modulo the number of saved ids, so it cycles through them.
 */
package com.dormenex.jclock.tab.world_clock;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.manager.HSResourceManager;

import java.util.Calendar;
import java.util.TimeZone;

public class HSWorldClockAdapterVS implements View.OnClickListener
{
	Typeface		mTypeface;
	Context			mContext;
	LayoutInflater	mInflater;
	
	LinearLayout	mTimeHere;
	LinearLayout	mTimeThere;

	public HSWorldClockAdapterVS(Context context, LinearLayout clock_1_layout, LinearLayout clock_2_layout)
	{
		mContext	= context;
		mInflater	= LayoutInflater.from(context);
		mTypeface	= HSResourceManager.getTypeface(context,HSResourceManager.TYPE_FACE_COMFORTAA);

		mTimeHere	= (LinearLayout) mInflater.inflate(R.layout.hs_world_clock_vs_clock,null);
		// Both clocks use the same layout, so their child views share ids; every lookup below goes
		// through mTimeHere or mTimeThere rather than the activity.
		clock_1_layout.addView(mTimeHere);
		
		mTimeThere	= (LinearLayout) mInflater.inflate(R.layout.hs_world_clock_vs_clock,null);
		clock_2_layout.addView(mTimeThere);
		
		loadHere();
		loadThere();
	}
	
	private void loadHere()
	{
		// The device's default zone; the date is always today because this is the reference clock.
		Calendar	cal	= Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());

		TextView	location_textview	= (TextView) mTimeHere.findViewById(R.id.hs_world_clock_vs_clock_location_textview);
		location_textview.setTypeface(mTypeface);
		location_textview.setText(mContext.getString(R.string.here));
		
		TextView	time_textview	= (TextView) mTimeHere.findViewById(R.id.hs_world_clock_vs_clock_time_textview);
		time_textview.setBackgroundDrawable(HSResourceManager.getDockBackground(mContext,HSResourceManager.DOCK_BACKGROUND_GREEN));
		time_textview.setTypeface(mTypeface);
		time_textview.setText(String.format("%02d:%02d",cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE)));
		
		TextView	date_textview	= (TextView) mTimeHere.findViewById(R.id.hs_world_clock_vs_clock_date_textview);
		date_textview.setTypeface(mTypeface);
		date_textview.setText(mContext.getString(R.string.today));

		TextView	area_textview	= (TextView) mTimeHere.findViewById(R.id.hs_world_clock_vs_clock_area_textview);
		area_textview.setTypeface(mTypeface);
	}

	private void loadThere()
	{
		String	ids_string	= HSPreferenceManager.getString(mContext,"world_clock_ids_string");
		// Trailing "@" separators leave no empty element, so the count matches the saved ids.
		String []	ids	= ids_string.split("@");
		
		TextView	time_textview		= (TextView) mTimeThere.findViewById(R.id.hs_world_clock_vs_clock_time_textview);
		TextView	location_textview	= (TextView) mTimeThere.findViewById(R.id.hs_world_clock_vs_clock_location_textview);
		TextView	date_textview		= (TextView) mTimeThere.findViewById(R.id.hs_world_clock_vs_clock_date_textview);
		
		time_textview.setBackgroundDrawable(HSResourceManager.getDockBackground(mContext,HSResourceManager.DOCK_BACKGROUND_PINK));
		time_textview.setTypeface(mTypeface);
		location_textview.setTypeface(mTypeface);
		date_textview.setTypeface(mTypeface);

		// The length check on ids_string is needed because "" splits to one element, so ids.length
		// alone is never 0.
		if(ids_string.length()>0&&ids.length>0)
		{
			int	index			= HSPreferenceManager.getInt(mContext,"world_clock_vs_time_zone_index");
			// Wraps the stored index, e.g. 5 with three ids becomes 2, and saves it back so the
			// next click counts on from there.
			index				= index%ids.length;
			HSPreferenceManager.putInt(mContext,"world_clock_vs_time_zone_index",index);
			
			TimeZone	time_zone	= TimeZone.getTimeZone(ids[index]);
			Calendar	cal			= Calendar.getInstance(time_zone);

			// Same split as the list cells: "Asia/Seoul" gives area Asia and city Seoul, while
			// other shapes keep the whole id as the city and leave the area empty.
			String [] cnc		= ids[index].split("/");
			
			String	city			= null;
			String	country			= "";
			
			if(cnc.length==2)
			{
				country		= cnc[0];
				city		= cnc[1];
			}
			else
			{
				city		= ids[index];
			}
			
			location_textview.setText(city);
			
			TextView	area_textview	= (TextView) mTimeThere.findViewById(R.id.hs_world_clock_vs_clock_area_textview);
			area_textview.setTypeface(mTypeface);
			area_textview.setText(country);

			time_textview.setText(String.format("%02d:%02d",cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE)));
			
			Calendar	current			= Calendar.getInstance();
			current.setTimeInMillis(System.currentTimeMillis());
			
			int	today		= current.get(Calendar.DAY_OF_YEAR);
			int	local_today	= cal.get(Calendar.DAY_OF_YEAR);
			
			// Same day-of-year difference as the list cells, with the years deciding across a year
			// boundary.
			int	btw			= today-local_today;
			if(current.get(Calendar.YEAR)!=cal.get(Calendar.YEAR)) btw = current.get(Calendar.YEAR)-cal.get(Calendar.YEAR);

			// Uses the localised strings, unlike the list cells; a gap outside -1..1 shows as the
			// bare number.
			if(btw==-1)
			{
				// tomorrow
				date_textview.setText(mContext.getString(R.string.tomorrow));
			}
			else if(btw==0)
			{
				// today
				date_textview.setText(mContext.getString(R.string.today));
			}
			else if(btw==1)
			{
				// yesterday
				date_textview.setText(mContext.getString(R.string.yesterday));
			}
			else
			{
				date_textview.setText(""+btw);
			}
		}
		else
		{
			// With no saved ids, the second clock is blanked.
			time_textview.setText("");
			location_textview.setText("");
			date_textview.setText("");
		}
	}

	@Override
	public void onClick(View v)
	{
		int	index			= HSPreferenceManager.getInt(mContext,"world_clock_vs_time_zone_index");
		// The increment is not bounded here; loadThere wraps it against the current id count.
		index++;
		HSPreferenceManager.putInt(mContext,"world_clock_vs_time_zone_index",index);
		loadThere();
	}
}
