/*
 * Builds the rows of a list of HSQuick entries, each showing a formatted time, a volume icon, a
 * vibrate marker, an alert name and a start button. getView inflates a row only when none is
 * passed in for recycling and caches its child views in a ViewHolder stored as the row's tag. Each
 * later call refills those views, so any property set for one position must be set again for every
 * other position. The start button carries its row position as a tag, and onClick reads it back
 * and hands it to launchDock.
 */
package com.dormenex.jclock.tab.quick;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSQuick;
import com.dormenex.jclock.helper.HSTimeFormatter;
import com.dormenex.jclock.manager.HSResourceManager;

import java.util.ArrayList;

public class HSQuicksAdapterDetail extends HSQuicksAdapter implements View.OnClickListener {

	private final LayoutInflater mInflater;
	private ArrayList<HSQuick> mQuickList;
	Context	mContext;

	public HSQuicksAdapterDetail(Context context, ArrayList<HSQuick> quick_list) {
		this.mInflater = LayoutInflater.from(context);
		// The list is kept by reference and must not be null, because getCount calls size() on it
		// without a check.
		this.mQuickList = quick_list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mQuickList.size();
	}

	@Override
	public HSQuick getItem(int position) {
		return mQuickList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so an entry's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final HSQuick quick = getItem(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.hs_quick_cell_sort_detail, null);

			holder.time_textview = (TextView) convertView.findViewById(R.id.hs_quick_cell_sort_detail_time_textview);
			// Child views are made non-focusable, because a focusable child in a ListView row
			// stops the row itself from receiving item clicks.
			holder.time_textview.setFocusable(false);

			holder.volume_image = (ImageView) convertView.findViewById(R.id.hs_quick_cell_sort_detail_volume_image_view);
			holder.volume_image.setFocusable(false);

			holder.vibrate_image = (ImageView) convertView.findViewById(R.id.hs_quick_cell_sort_detail_vibrate_image_view);
			holder.vibrate_image.setFocusable(false);

			holder.alert_name = (TextView) convertView.findViewById(R.id.hs_quick_cell_sort_detail_alert_name_textview);
			holder.alert_name.setFocusable(false);

			holder.start_button = (ImageButton) convertView.findViewById(R.id.hs_quick_cell_sort_detail_dock_button);
			holder.start_button.setFocusable(false);
			// The adapter is the one listener for every row's button, and it tells rows apart only
			// by the tag set at the end of getView.
			holder.start_button.setOnClickListener(this);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		// Every row first gets its formatted time. Row 0 then overwrites it with a fixed string,
		// so the first entry's time is never shown.
		holder.time_textview.setText(HSTimeFormatter.getTimerString(mContext, quick.hour, quick.minutes, quick.seconds));

		if(position == 0){
			holder.time_textview.setText(mContext.getString(R.string.real_quick));
			// Both branches set a colour, because a recycled row would otherwise keep the colour
			// from its previous position.
			holder.time_textview.setTextColor(Color.rgb(0xff, 0xee, 0x2f));
		} else {
			holder.time_textview.setTextColor(Color.parseColor("#39ae08"));
		}

		// Shaded rows are counted from the end, so the last row is always shaded. With 5 rows that
		// is positions 0, 2 and 4; with 4 rows, positions 1 and 3. Other rows are reset, as rows
		// are recycled.
		if(getCount() % 2 == 0){
			if(position % 2 == 1){
				convertView.setBackgroundColor(0x50000000);
			} else {
				convertView.setBackgroundColor(Color.parseColor("#00000000"));
			}
		} else {
			if(position % 2 == 0){
				convertView.setBackgroundColor(0x50000000);
			} else {
				convertView.setBackgroundColor(Color.parseColor("#00000000"));
			}
		}

		holder.volume_image.setImageResource(HSResourceManager.getVolumeImage(quick.volume));

		if(quick.vibrate){
			holder.vibrate_image.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the icon's space in the layout, whereas GONE would shift the views
			// next to it.
			holder.vibrate_image.setVisibility(View.INVISIBLE);
		}

		holder.alert_name.setText(quick.alert_name);
		// The tag is refreshed on every bind, because a recycled button would otherwise report its
		// old row.
		holder.start_button.setTag(position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The tag holds the boxed int stored by getView, so the cast needs that tag to have been
		// set first.
		int position = (Integer) v.getTag();
		launchDock(position);
	}

	class ViewHolder {
		TextView time_textview;
		ImageView volume_image;
		ImageView vibrate_image;
		TextView alert_name;
		ImageButton start_button;
	}
}
