/*
 * Shows a fixed grid of preset minute values, four buttons per row, and uses no data list. When a
 * button is pressed, the minute value it stands for is passed to launchDockWithQuickTime.
 */
package com.dormenex.jclock.tab.quick;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dormenex.jclock.R;
import com.dormenex.jclock.manager.HSResourceManager;

public class HSQuicksAdapterQuick extends HSQuicksAdapter implements View.OnClickListener {

	Context 			mContext;
	LayoutInflater 		mInflater;
	Typeface 			mTypeface;
	/**
	 * There are twelve values, which exactly fill the three rows of four buttons that getCount and
	 * getView use, so the bounds check in the fill loop never stops early.
	 */
	int 				mMinutesArray[] = { 3, 5, 7, 10, 15, 20, 25, 30, 40, 50, 60, 90 };

	public HSQuicksAdapterQuick(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mTypeface = HSResourceManager.getTypeface(context, HSResourceManager.TYPE_FACE_COMFORTAA_BOLD);
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Object getItem(int position) {
		// There are no backing items, so getItem returns null and every id is 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder; 
		if(view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.hs_quick_cell_sort_quick, null);
			holder.buttons = new Button[]{
					(Button)view.findViewById(R.id.hs_quick_cell_side_quick_button_0),
					(Button)view.findViewById(R.id.hs_quick_cell_side_quick_button_1),
					(Button)view.findViewById(R.id.hs_quick_cell_side_quick_button_2),
					(Button)view.findViewById(R.id.hs_quick_cell_side_quick_button_3)  
			};		
			for(Button butt: holder.buttons){
				butt.setTypeface(mTypeface);
				// Each button shares this listener, and a button's meaning comes only from its
				// tag.
				butt.setOnClickListener(this);
			}

			view.setTag(holder);

		} else {
			holder = (ViewHolder)view.getTag();
		}

		// each row shows up to four preset minute values
		int next_four_items = position * 4;   
		// For example, row 2 starts at element 8 and shows 40, 50, 60 and 90.
		for (int b = 0; (b < 4) && ((next_four_items + b) < mMinutesArray.length); b++) {
			int element = next_four_items + b;
			holder.buttons[b].setText(String.valueOf(mMinutesArray[element]));
			// The tag is the array index, not the minute value, so onClick looks the value up in
			// the same array.
			holder.buttons[b].setTag(element);
		}
		return view;
	}

	@Override
	public void onClick(View v) {		
		int index = (Integer)v.getTag();
		int min = mMinutesArray[index];
		launchDockWithQuickTime(min);
	}

	class ViewHolder {
		Button[] buttons;
	}

}
