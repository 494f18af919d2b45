/*
 * Turns the saved time zone ids into list rows showing city, area, local time and the day relative
 * to the device. The ids come from one preference string in which each id is followed by "@". The
 * adapter splits that string once on construction and again after a deletion, which also rewrites
 * the stored string. getView fills a cached holder per row and colours the rows alternately.
 */
package com.dormenex.jclock.tab.world_clock;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.manager.HSResourceManager;

import java.util.Calendar;
import java.util.TimeZone;

public class HSWorldClockAdapter extends BaseAdapter
{
	Typeface		mTypeface;
	Context			mContext;
	LayoutInflater	mInflater;

	String []		mIds;

	public HSWorldClockAdapter(Context context)
	{
		mContext	= context;
		mInflater	= LayoutInflater.from(context);
		mTypeface	= HSResourceManager.getTypeface(context,HSResourceManager.TYPE_FACE_COMFORTAA);
		String	ids	= HSPreferenceManager.getString(context,"world_clock_ids_string");
		// String.split drops trailing empty pieces, so "Asia/Seoul@Europe/Paris@" gives two ids.
		// An empty string still gives one empty id, hence the null below, which getCount reads as
		// zero rows.
		mIds		= ids.split("@");

		if(ids.length()==0)
		{
			mIds	= null;
		}

		Log.v("jClock","ids "+ids);
	}

	@Override
	public int getCount()
	{
		return mIds == null ? 0 : mIds.length;
	}

	@Override
	public Object getItem(int arg0)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder	holder;
		
		if(convertView==null)
		{
			holder			= new ViewHolder();

			convertView		= mInflater.inflate(R.layout.hs_world_clock_cell,null);
			holder.city_textview	= (TextView) convertView.findViewById(R.id.hs_world_clock_cell_city_textview);
			holder.city_textview.setTypeface(mTypeface);
			
			holder.country_textview	= (TextView) convertView.findViewById(R.id.hs_world_clock_cell_country_textview);
			holder.country_textview.setTypeface(mTypeface);
			
			holder.time_textview	= (TextView) convertView.findViewById(R.id.hs_world_clock_cell_time_textview);
			holder.time_textview.setTypeface(mTypeface);
			
			holder.line	= (LinearLayout) convertView.findViewById(R.id.hs_world_clock_cell_line_layout);
			
			convertView.setTag(holder);
		}
		else
		{
			holder	= (ViewHolder) convertView.getTag();
		}

		TimeZone	time_zone	= TimeZone.getTimeZone(mIds[position]);
		Calendar	cal			= Calendar.getInstance(time_zone);

		String	id			= mIds[position];
		// Two-part ids split into country and city, e.g. "Asia/Seoul" shows Seoul over Asia. Ids
		// with one or three parts, such as "UTC" or "America/Argentina/Salta", are shown whole as
		// the city with no country.
		String [] cnc		= id.split("/");

		String	country;
		String	city;
		String	time;

		if(cnc.length==2)
		{
			country		= cnc[0];
			city		= cnc[1];
		}
		else
		{
			country		= "";
			city		= id;
		}
		holder.city_textview.setText(city);
		holder.country_textview.setText(country);

		// 24-hour and zero-padded, e.g. 9:05 in the zone becomes "09:05".
		time	= String.format("%02d:%02d",cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE));
		holder.time_textview.setText(time);
		
		setDate(convertView,cal);
		
		// Even positions get the pink dock background and odd ones green, set on every bind
		// because recycled rows keep their old background.
		if(position%2==0)
		{
			holder.line.setBackgroundDrawable(HSResourceManager.getDockBackground(mContext,HSResourceManager.DOCK_BACKGROUND_PINK));
		}
		else
		{
			holder.line.setBackgroundDrawable(HSResourceManager.getDockBackground(mContext,HSResourceManager.DOCK_BACKGROUND_GREEN));
		}

		return convertView;
	}
	
	private void setDate(View view, Calendar zone_calendar)
	{
		// The date view is not in the holder, so it is looked up on each bind.
		TextView	date_textview	= (TextView) view.findViewById(R.id.hs_world_clock_cell_date_textview);
		date_textview.setTypeface(mTypeface);

		Calendar	current			= Calendar.getInstance();
		current.setTimeInMillis(System.currentTimeMillis());
		
		int	today		= current.get(Calendar.DAY_OF_YEAR);
		int	local_today	= zone_calendar.get(Calendar.DAY_OF_YEAR);
		
		// Positive when the zone is a day behind. Across a year boundary the years tell the
		// day apart, e.g. day 1 against day 365 of the year before gives 1.
		int	btw			= today-local_today;
		if(current.get(Calendar.YEAR)!=zone_calendar.get(Calendar.YEAR)) btw = current.get(Calendar.YEAR)-zone_calendar.get(Calendar.YEAR);

		// Example: the device on day 100 and the zone on day 101 of the same year gives -1, shown
		// as tomorrow. A difference outside -1..1 is shown as the bare number.
		if(btw==-1)
		{
			// tomorrow
			date_textview.setText("tomorrow");
		}
		else if(btw==0)
		{
			// today
			date_textview.setText("today");
		}
		else if(btw==1)
		{
			// yesterday
			date_textview.setText("yesterday");
		}
		else
		{
			date_textview.setText(""+btw);
		}
	}

	public void deleteIdAtPosition(int position)
	{
		String	id			= mIds[position];
		String	new_ids		= "";
		
		for(String string: mIds)
		{
			// Every entry equal to the chosen id is dropped, so duplicates of it go too, and each
			// kept id is written back followed by "@".
			if(id.equals(string)==false)
			{
				new_ids		+= string+"@";
			}
		}

		HSPreferenceManager.putString(mContext,"world_clock_ids_string",new_ids);

		mIds		= null;
		mIds		= new_ids.split("@");

		if(new_ids.length()==0)
		{
			mIds	= null;
		}

		notifyDataSetChanged();
	}

	class ViewHolder
	{
		TextView		city_textview;
		TextView		country_textview;
		TextView		time_textview;
		LinearLayout	line;
	};
}
