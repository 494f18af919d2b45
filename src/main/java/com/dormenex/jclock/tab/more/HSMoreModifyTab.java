/*
 * Keeps the tab id of each of the four slots in mSlots and every tab's info in mTabInfos, filled
 * in onCreate from HSTabManager's slot tabs and more tabs. A tap on a slot moves it on to the next
 * tab id that none of the other three slots holds, saves all four ids joined by
 * HSTabManager.TOKEN, and refreshes the list. The adapter reads both arrays to draw each slot as
 * its number, icon and title.
 */
package com.dormenex.jclock.tab.more;

import android.app.Activity;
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
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.manager.HSResourceManager;
import com.dormenex.jclock.manager.HSTabManager;

/**
 * Lists the four tab slots. Tapping a slot puts the next tab not shown in the other slots into it
 * and saves the order as "a/b/c/d" in "tab_index".
 */
public class HSMoreModifyTab extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Sized four plus the number of more tabs, so the tab ids from HSTabManager must run from 0 up
	 * to one less than that size.
	 */
	HSTabInfo[] mTabInfos;	// indexed by tab id
	/**
	 * Filled from the slot tabs in onCreate and changed only by onItemClick.
	 */
	int[] mSlots = new int[4];	// tab id of each slot
	BaseAdapter mAdapter;
	Typeface mTypeface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hs_more_modify_tab);
		mTypeface = HSResourceManager.getTypeface(this, HSResourceManager.TYPE_FACE_COMFORTAA);
		((TextView)findViewById(R.id.hs_more_modify_tab_title_textview)).setTypeface(mTypeface);

		// Every tab is either in a slot or among the more tabs.
		HSTabManager tab_manager = new HSTabManager();
		// The slot tabs come from getTabInfo for slots 0 to 3, and their ids seed mSlots in slot
		// order.
		HSTabInfo[] slot_tabs = new HSTabInfo[4];
		for (int i = 0; i < 4; i++) {
			slot_tabs[i] = tab_manager.getTabInfo(this, i);
		}
		HSTabInfo[] more_tabs = tab_manager.getMoreTabs(this);
		mTabInfos = new HSTabInfo[4 + more_tabs.length];
		for (int i = 0; i < 4; i++) {
			mSlots[i] = slot_tabs[i].mId;
			mTabInfos[slot_tabs[i].mId] = slot_tabs[i];
		}
		for (HSTabInfo info : more_tabs) {
			mTabInfos[info.mId] = info;
		}

		mAdapter = new HSMoreModifyTabAdapter();
		ListView list_view = (ListView)findViewById(R.id.hs_more_modify_tab_list_view);
		list_view.setAdapter(mAdapter);
		list_view.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Steps through ids modulo the tab count, skipping ids held by other slots. With slots
		// 0/1/2/3 and six tabs, a tap on slot 0 tries 1, 2 and 3, all taken, then settles on 4,
		// giving 4/1/2/3. The loop ends because the slot's own id is never counted as taken.
		int next = mSlots[position];
		boolean used = true;
		while (used) {
			next = (next + 1) % mTabInfos.length;
			used = false;
			for (int i = 0; i < 4; i++) {
				if (i != position && mSlots[i] == next) used = true;
			}
		}
		mSlots[position] = next;
		// The order is stored in slot order, joined by HSTabManager.TOKEN, the form HSTabManager
		// reads back.
		HSPreferenceManager.putString(this, HSPreferenceManager.PREFERENCE_TAB_ID_ORDER_STRING,
				mSlots[0] + HSTabManager.TOKEN + mSlots[1] + HSTabManager.TOKEN + mSlots[2] + HSTabManager.TOKEN + mSlots[3]);
		// Redraws the rows so the changed slot shows its new tab.
		mAdapter.notifyDataSetChanged();
	}

	class HSMoreModifyTabAdapter extends BaseAdapter {
		public int getCount() {
			return mSlots.length;
		}

		public Object getItem(int position) {
			return mTabInfos[mSlots[position]];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(HSMoreModifyTab.this).inflate(R.layout.hs_more_modify_tab_cell, parent, false);
			// The row's info is looked up through the slot's tab id, so mTabInfos must hold every
			// id that a slot can take.
			HSTabInfo info = mTabInfos[mSlots[position]];
			ImageView icon = (ImageView)convertView.findViewById(R.id.hs_more_modify_tab_cell_icon_image_view);
			TextView text = (TextView)convertView.findViewById(R.id.hs_more_modify_tab_cell_textview);
			text.setTypeface(mTypeface);
			icon.setImageResource(info.mDeselectedImage);
			// Slots are shown numbered from 1, as in "1. alarms".
			text.setText((position + 1) + ". " + info.mTitle);
			return convertView;
		}
	}
}
