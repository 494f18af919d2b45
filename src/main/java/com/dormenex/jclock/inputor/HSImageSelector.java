/*
 * Lets the user pick a dock background from a Gallery fed by
 * HSResourceManager.getDockBackgroundArray. onCreate selects the saved index, and onItemClick
 * writes the tapped position back through HSPreferenceManager and closes the screen. The inner
 * adapter draws each resource id into a 120dp square ImageView.
 */
package com.dormenex.jclock.inputor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.manager.HSDip;
import com.dormenex.jclock.manager.HSPreferenceManager;
import com.dormenex.jclock.manager.HSResourceManager;

/**
 * Shows the dock backgrounds in a gallery. A pick is stored in "dock_background_index" and the
 * screen finishes with RESULT_OK.
 */
public class HSImageSelector extends Activity implements AdapterView.OnItemClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hs_image_selector);

		Gallery gallery = (Gallery)findViewById(R.id.hs_image_selector_gallery);
		gallery.setAdapter(new ImageAdapter());
		// The modulo keeps a stored index inside the array's bounds: with 5 backgrounds, a saved 7
		// selects item 2.
		gallery.setSelection(HSPreferenceManager.getInt(this, HSPreferenceManager.PREFERENCE_DOCK_BACKGROUND_INDEX_INT)
				% HSResourceManager.getDockBackgroundArray().length);
		gallery.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The gallery position is saved as is, so it matches the index into the background array.
		HSPreferenceManager.putInt(this, HSPreferenceManager.PREFERENCE_DOCK_BACKGROUND_INDEX_INT, position);
		setResult(RESULT_OK);
		finish();
	}

	class ImageAdapter extends BaseAdapter {
		public int getCount() {
			return HSResourceManager.getDockBackgroundArray().length;
		}

		public Object getItem(int position) {
			return HSResourceManager.getDockBackgroundArray()[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused as is; only a new one gets its size and scale type, and
			// every view gets the image for its position.
			ImageView image_view = (ImageView)convertView;
			if (image_view == null) {
				image_view = new ImageView(HSImageSelector.this);
				int size = HSDip.getPx(HSImageSelector.this, 120);
				image_view.setLayoutParams(new Gallery.LayoutParams(size, size));
				image_view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			image_view.setImageResource(HSResourceManager.getDockBackgroundArray()[position]);
			return image_view;
		}
	}
}
