/*
 * Binds a list of HSQuick entries to rows that show time and alert name in a typeface from
 * HSResourceManager, plus a volume icon, a vibrate marker and a start button, on a patterned title
 * background. Rows are inflated once and their child views are cached in a ViewHolder held as the
 * row tag. Every bind sets text, background, icon, visibility and button tag again, because
 * recycled rows keep values from earlier positions. Row 0 gets a fixed label and a different
 * background pattern from the others. A start button click turns its tag back into a position and
 * passes it to launchDock.
 */
package com.dormenex.jclock.tab.quick;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSQuick;
import com.dormenex.jclock.helper.HSTimeFormatter;
import com.dormenex.jclock.manager.HSResourceManager;

import java.util.ArrayList;

/**
 * Adapter for the normal quick view with pattern backgrounds
 *
 */
public class HSQuicksAdapterNormal extends HSQuicksAdapter implements View.OnClickListener {

	/**
	 * Members
	 */
	Typeface 				mTypeface;
	private ArrayList<HSQuick>	mQuickList;
	private final LayoutInflater 	mInflater;
	Context 				mContext;
	HSQuicksAdapterDelegate 	mDelegate;

	/** 
	 * Constructor
	 * @param context
	 * @param quick_list
	 */
	public HSQuicksAdapterNormal(Context context, ArrayList<HSQuick> quick_list) {
		mInflater = LayoutInflater.from(context);
		mQuickList = quick_list;
		mContext = context;
		// The typeface is loaded once per adapter and applied only when a row is inflated, because
		// recycled rows keep it.
		mTypeface = HSResourceManager.getTypeface(context, HSResourceManager.TYPE_FACE_COMFORTAA);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested and getItem never indexes into it.
		return mQuickList == null? 0: mQuickList.size();
	}

	@Override
	public HSQuick getItem(int position) {
		return mQuickList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final HSQuick quick = getItem(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.hs_quick_cell_sort_normal, null);

			holder.title_layout = (LinearLayout) convertView.findViewById(R.id.hs_quick_cell_sort_normal_title_layout);

			holder.time_textview = (TextView) convertView.findViewById(R.id.hs_quick_cell_sort_normal_time_textview);
			holder.time_textview.setTypeface(mTypeface);
			holder.alert_textview = (TextView) convertView.findViewById(R.id.hs_quick_cell_sort_normal_alert_name_textview);
			holder.alert_textview.setTypeface(mTypeface);
			holder.volume_image = (ImageView) convertView.findViewById(R.id.hs_quick_cell_sort_normal_volume_image_view);
			holder.volume_image.setFocusable(false);

			holder.vibrate_image = (ImageView) convertView.findViewById(R.id.hs_quick_cell_sort_normal_vibrate_image_view);
			holder.vibrate_image.setFocusable(false);

			holder.start_button = (ImageButton) convertView.findViewById(R.id.hs_quick_cell_sort_normal_dock_button);
			holder.start_button.setFocusable(false);
			holder.start_button.setOnClickListener(this);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		holder.time_textview.setText(HSTimeFormatter.getTimerString(mContext, quick.hour, quick.minutes, quick.seconds));
		// The alert name is set for every row, including row 0, whose time text is replaced just
		// below.
		holder.alert_textview.setText(quick.alert_name);

		if(position == 0){
			String real_quick = mContext.getString(R.string.real_quick);
			// Row 0 shows the fixed string in lower case instead of the entry's formatted time.
			holder.time_textview.setText(real_quick.toLowerCase());
			// A background is set in both branches so that a recycled row 0 does not carry pattern
			// 3 into another position.
			holder.title_layout.setBackgroundResource(R.drawable.dock_background_pattern_3);

		} else {
			holder.title_layout.setBackgroundResource(R.drawable.dock_background_pattern_1);
		}

		holder.volume_image.setImageResource(HSResourceManager.getVolumeImage(quick.volume));

		if(quick.vibrate){
			holder.vibrate_image.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the icon's space in the layout, unlike GONE.
			holder.vibrate_image.setVisibility(View.INVISIBLE);
		}

		// The position is stored on the button on every bind so that onClick reports the current
		// row, not one from before recycling.
		holder.start_button.setTag(position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		launchDock(position);
	}

	/**
	 * Holder class
	 */
	class ViewHolder {
		LinearLayout	title_layout;
		TextView 	time_textview;
		TextView 	alert_textview;
		ImageView 	volume_image;
		ImageView 	vibrate_image;
		ImageButton 	start_button;
	}
}
