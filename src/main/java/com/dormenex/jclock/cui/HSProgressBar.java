/*
 * Holds a maximum, a position and a text, and paints them in onDraw: a dark gray rectangle over
 * the whole view, a green rectangle from the left edge whose width is the position's share of the
 * width, and the text in white at the center. Each setter stores its value and calls invalidate so
 * the next draw shows it.
 */
package com.dormenex.jclock.cui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.dormenex.jclock.manager.HSDip;

/**
 * A bar filled to position/max with the processing text drawn over it.
 */
public class HSProgressBar extends View {
	int mMax = 100;
	int mPosition;
	String mProcessingText = "";

	Paint mBackPaint;
	Paint mBarPaint;
	Paint mTextPaint;

	public HSProgressBar(Context context) {
		super(context);
		mBackPaint = new Paint();
		mBackPaint.setColor(Color.DKGRAY);
		mBarPaint = new Paint();
		mBarPaint.setColor(Color.rgb(0x8c, 0xc6, 0x3f));
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(HSDip.getPx(context, 16));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// wrap_content gets a 30dp high bar
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(HSDip.getPx(getContext(), 30), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		canvas.drawRect(0, 0, width, height, mBackPaint);
		// With a max of zero or less no bar is drawn, which also avoids dividing by zero;
		// otherwise width 300, position 25 and max 100 give a bar 300 * 25 / 100 = 75 pixels wide,
		// computed in float.
		if (mMax > 0)
			canvas.drawRect(0, 0, (float)width * mPosition / mMax, height, mBarPaint);
		// The text is centered vertically on the bar.
		float y = (height - mTextPaint.ascent() - mTextPaint.descent()) / 2;
		canvas.drawText(mProcessingText, width / 2, y, mTextPaint);
	}

	public void setMax(int max) {
		mMax = max;
		// Lowering the max pulls a larger position down with it, so the bar never runs past the
		// right edge.
		if (mPosition > mMax) mPosition = mMax;
		invalidate();
	}

	public int getMax() {
		return mMax;
	}

	public void setPosition(int position) {
		// Keeps the position within 0..mMax, so 150 with a max of 100 is stored as 100 and -5 as
		// 0.
		mPosition = Math.max(0, Math.min(position, mMax));
		invalidate();
	}

	public void setProcessingText(String text) {
		mProcessingText = (text == null) ? "" : text;
		invalidate();
	}
}
