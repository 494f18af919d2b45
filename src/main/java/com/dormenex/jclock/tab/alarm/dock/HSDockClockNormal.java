/*
 * Draws an HSDockTypoClock offscreen at 320 by 320 pixels, takes its drawing cache as a bitmap and
 * shows it in an ImageView. The ImageView is added to the frame on the first update.
 */
package com.dormenex.jclock.tab.alarm.dock;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dormenex.jclock.cui.HSDockTypoClock;

public class HSDockClockNormal extends HSDockClock {
	ImageView mImageView;
	Context mContext;
	
	public HSDockClockNormal(Context context, FrameLayout frame) {
		super(context, frame);
		mContext = context;
	}

	@Override
	public void update() {
		// The image view is created on the first update only; later updates just swap the bitmap.
		if (mImageView == null) {
			mImageView = new ImageView(mContext);
			mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mImageView.setScaleType(ImageView.ScaleType.CENTER);
			mFrameLayout.addView(mImageView);
		}
		
		// A new typo clock is built on each update. It is never attached, so it is measured and
		// laid out by hand before its drawing cache yields a bitmap.
		HSDockTypoClock clock = new HSDockTypoClock(mContext);
		clock.measure(320, 320);
		clock.layout(0, 0, 320, 320);
		clock.setDrawingCacheEnabled(true);
		Bitmap b = clock.getDrawingCache();
			
		mImageView.setImageBitmap(b);
	}

	@Override
	public void release() {
		if (mImageView != null) {
			mFrameLayout.removeView(mImageView);
		}
	}
}
