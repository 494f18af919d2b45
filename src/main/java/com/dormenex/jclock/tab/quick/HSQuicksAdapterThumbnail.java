/*
 * Packs a list of HSQuick entries into rows of three buttons. Each button shows an entry's total
 * minutes, and the first entry is labelled "RQ" in yellow instead. Rows are shaded alternately,
 * counting from the last row so that it is always shaded. Buttons past the end of the list are
 * hidden. A click passes the entry's index in the list, not the row number, to launchDock.
 */
package com.dormenex.jclock.tab.quick;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSQuick;

import java.util.ArrayList;

public class HSQuicksAdapterThumbnail extends HSQuicksAdapter implements View.OnClickListener {

    private final LayoutInflater 	mInflater;
    private ArrayList<HSQuick>		mQuickList;

    public HSQuicksAdapterThumbnail(Context context, ArrayList<HSQuick> quick_list) {
        mInflater = LayoutInflater.from(context);
        mQuickList = quick_list;
    }

    @Override
    public int getCount() {
        // The row count is a ceiling division by three. For example, 7 entries give 7 / 3 = 2 plus
        // 1 for the remainder, which is 3 rows, while 6 entries give exactly 2.
        return (mQuickList.size() % 3 == 0 ? mQuickList.size() / 3 : mQuickList.size() / 3 + 1);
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
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;

        if(view == null) {
        	
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.hs_quick_cell_sort_thumbnail, null);
            
            // The three buttons are looked up only once, at inflation, and their listener is
            // attached at each bind.
            holder.buttons = new Button[] {
            	(Button)view.findViewById(R.id.hs_quick_cell_sort_thumbnail_button_0),
                (Button)view.findViewById(R.id.hs_quick_cell_sort_thumbnail_button_1),
                (Button)view.findViewById(R.id.hs_quick_cell_sort_thumbnail_button_2)
            };

            view.setTag(holder);

        } else {
                        
            holder = (ViewHolder)view.getTag();
        
        }

        // For example, 3 rows give an odd count, so rows 0 and 2 are shaded, while 4 rows shade
        // rows 1 and 3.
        if (getCount() % 2 == 0) {
            if (position % 2 == 1)
                view.setBackgroundColor(0x50000000);
            else
                view.setBackgroundColor(Color.parseColor("#00000000"));
        } else {
            if (position % 2 == 0)
                view.setBackgroundColor(0x50000000);
            else
                view.setBackgroundColor(Color.parseColor("#00000000"));
        }

        // each row shows up to three quicks
        int next_three_items = position * 3; 
        
        // The loop stops at the end of the list, so on a partial last row only the first buttons
        // are filled; the rest are hidden, as a recycled row may still show them.
        for(int b = 0; (b + next_three_items < mQuickList.size()) && (b < 3); b++) {
            // The button is made visible again because an earlier bind of this recycled row may
            // have hidden it.
            holder.buttons[b].setVisibility(View.VISIBLE);
            final HSQuick quick = mQuickList.get(b + next_three_items);
            
            // The "RQ" label depends on the global index being 0, so it can only appear on the
            // first button of row 0.
            if (b + next_three_items != 0) {
                // The label counts hours and minutes but ignores seconds. For example, 1 hour 30
                // minutes shows "90".
                holder.buttons[b].setText(String.valueOf(quick.hour * 60 + quick.minutes));
                holder.buttons[b].setTextColor(Color.WHITE);
            } else {
                holder.buttons[b].setText("RQ");
                holder.buttons[b].setTextColor(Color.rgb(0xff, 0xee, 0x2f));
            } 
           
            // The tag is the entry's index in mQuickList, so onClick reports the entry rather than
            // the row.
            holder.buttons[b].setTag(b + next_three_items);
            holder.buttons[b].setOnClickListener(this);
        }
        // Hiding starts at the number of entries left for this row. For example, 7 entries on row
        // 2 leave 1, so buttons 1 and 2 are hidden, while a full row leaves 3 or more and hides
        // nothing.
        for(int b = Math.max(0, mQuickList.size() - next_three_items); b < 3; b++) {
            holder.buttons[b].setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer)v.getTag();
        launchDock(position);
    }

     class ViewHolder {
        Button[] buttons;
    }    
}
