/*
 * Shows a list whose first rows are the tabs HSTabManager.getMoreTabs returns and whose last three
 * are fixed command rows. Both onItemClick and the adapter split on mMoreTabs.length: positions
 * below it are tabs and start that tab's intent, and higher ones are offset by it to index the
 * ROW_ arrays. The tab list is read again on every resume, so a new tab order made in
 * HSMoreModifyTab shows when the user comes back.
 */
package com.dormenex.jclock.tab.more;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSTabInfo;
import com.dormenex.jclock.manager.HSResourceManager;
import com.dormenex.jclock.manager.HSTabManager;
import com.dormenex.jclock.pro.HSGetProVersion;
import com.dormenex.jclock.pro.HSProVersionAd;

/**
 * The "more" tab: lists the tabs left out of the four slots, then modify tab, get pro version
 * and what's new in pro.
 */
public class HSMore extends Activity implements AdapterView.OnItemClickListener {
	// Rows after the more tabs, in this order
	static final int ROW_MODIFY_TAB = 0;
	/**
	 * The ROW_ constants are indexes into ROW_TITLES and ROW_IMAGES, so the three must stay in the
	 * same order.
	 */
	static final int ROW_GET_PRO_VERSION = 1;
	static final int ROW_WHATS_NEW_IN_PRO = 2;
	static final int[] ROW_TITLES = { R.string.modify_tab, R.string.get_pro_version, R.string.whats_new_in_pro_version };
	static final int[] ROW_IMAGES = { R.drawable.icon_modify, R.drawable.pro_only, R.drawable.pro_only };

	ListView mListView;
	/**
	 * Refilled in onResume; getCount and onItemClick both rely on it having been set.
	 */
	HSTabInfo[] mMoreTabs;
	Typeface mTypeface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hs_more);
		mTypeface = HSResourceManager.getTypeface(this, HSResourceManager.TYPE_FACE_COMFORTAA);
		((TextView)findViewById(R.id.hs_more_title_textview)).setTypeface(mTypeface);

		mListView = (ListView)findViewById(R.id.hs_more_list_view);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		HSTabManager tab_manager = new HSTabManager();
		mMoreTabs = tab_manager.getMoreTabs(this);
		// A new adapter is set each time because mMoreTabs has been replaced.
		mListView.setAdapter(new HSMoreAdapter());
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < mMoreTabs.length) {
			startActivity(mMoreTabs[position].mIntent);
			return;
		}
		// With two more tabs, position 3 becomes 3 - 2 = 1, the get pro version row.
		switch (position - mMoreTabs.length) {
		case ROW_MODIFY_TAB:
			startActivity(new Intent(this, HSMoreModifyTab.class));
			break;
		case ROW_GET_PRO_VERSION:
			startActivity(new Intent(this, HSGetProVersion.class));
			break;
		case ROW_WHATS_NEW_IN_PRO:
			startActivity(new Intent(this, HSProVersionAd.class));
			break;
		}
	}

	class HSMoreAdapter extends BaseAdapter {
		public int getCount() {
			// Two more tabs plus three fixed rows give five rows.
			return mMoreTabs.length + ROW_TITLES.length;
		}

		/**
		 * Returns the row number, not a tab or title; no caller here needs more.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(HSMore.this).inflate(R.layout.hs_more_cell, parent, false);
			ImageView image_view = (ImageView)convertView.findViewById(R.id.hs_more_cell_image_view);
			TextView title_textview = (TextView)convertView.findViewById(R.id.hs_more_cell_title_textview);
			title_textview.setTypeface(mTypeface);
			// The same split as in onItemClick: tab rows show the tab's deselected image and
			// title, and the fixed rows take theirs from the ROW_ arrays.
			if (position < mMoreTabs.length) {
				image_view.setImageResource(mMoreTabs[position].mDeselectedImage);
				title_textview.setText(mMoreTabs[position].mTitle);
			} else {
				image_view.setImageResource(ROW_IMAGES[position - mMoreTabs.length]);
				title_textview.setText(ROW_TITLES[position - mMoreTabs.length]);
			}
			return convertView;
		}
	}
}
