/*
 * Square text clock view. It draws the hour as a word, am/pm above it, and the minute as two rows
 * of digits with the current tens and units digits highlighted. The weekday and date go in the
 * bottom right. Each onDraw reads the current time and rebuilds sizes and paints through getInfo,
 * so nothing carries over between frames. findHourTextSize must run before findTextSize, because
 * the smaller text size is derived from the hour size.
 */
package com.dormenex.jclock.cui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

public class HSDockTypoClock extends View {
	/**
	 * Indexed by the hour, which getInfo maps into 1 to 12, so "zero" is never drawn.
	 */
	final String[] mNumberStringArray = { "zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine" , "ten", "eleven", "twelve"};
	final String[] mMonthStringArray = { "Jan", "Feb", "Mar", "Apr", "May" , "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	/**
	 * Indexed directly by Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7, so slot 0 is
	 * padding.
	 */
	final String[] mDayStringArray = {"", "Sun", "Mon", "Tue", "Wed", "Thr", "Fri", "Sat"};
	
    public HSDockTypoClock(Context context) {
        super(context);
    }

    public HSDockTypoClock(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = 0;
        if (MeasureSpec.getSize(widthMeasureSpec) > MeasureSpec.getSize(heightMeasureSpec))
        	length = MeasureSpec.getSize(heightMeasureSpec);
        else
        	length = MeasureSpec.getSize(widthMeasureSpec);
        // Uses the smaller of the two spec sizes and ignores the spec modes; for example, 800 by
        // 480 gives a 480 by 480 square.
        setMeasuredDimension(length, length); //to make this as a square
    }
	
	public void setSize(int x, int y) {
		this.setMeasuredDimension(x, y);
	}	

	
	int mHeight, mWidth;
	int mLength;
	
	int mYear, mMonth, mDayOfMonth, mDayOfWeek;
	int mHour;
	
	String mApm;
	int mMinute;
	
	int mHourTextSize;
	int mTextSize;

	int mPaddingLeft, mPaddingTop;

	Paint mHourPaint;
	Paint mMonthAndDayPaint;
	Paint mTextPaint;
	
	/**
	 * Loaded from the app assets once per view instance, during field initialization.
	 */
	Typeface mTypeFace = Typeface.createFromAsset(getContext().getAssets(),"fonts/Comfortaa-Regular.ttf");

	private void getInfo(){
		mHeight = getHeight();
		mWidth = getWidth();
		
        // mLength is the side of the largest square that fits; the paddings below centre that
        // square.
        if (mHeight > mWidth)
        	mLength = mWidth;
        else
        	mLength = mHeight;
        
        long time = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
       
        mYear = cal.get(Calendar.YEAR);
    	mMonth = cal.get(Calendar.MONTH);
    	mDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
    	mDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
    	
    	
    	mHour = cal.get(Calendar.HOUR);
    	// Calendar.HOUR reports 12 o'clock as 0
    	if (mHour == 0)
    		mHour = 12;
    	mMinute = cal.get(Calendar.MINUTE);
    	
    	int ap = cal.get(Calendar.AM_PM);
    	if (ap == Calendar.AM)
    		mApm = "am";
    	else
    		mApm = "pm";
    	
    	findHourTextSize();
    	findTextSize();
	}
	
	private void findHourTextSize() {
		mHourTextSize = mLength;
        mHourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHourPaint.setColor(Color.WHITE);
        mHourPaint.setTextSize(mHourTextSize);
        mHourPaint.setStyle(Paint.Style.FILL);
        mHourPaint.setTypeface(mTypeFace);
        // Starting above mLength makes the loop run at least once.
        int width = mLength * 2;
        
        while (width > mLength){
        	// Measures "eleven" at the current size, then shrinks by one. When the loop exits, the
        	// size is one below the first size that fitted, and width keeps that fitting
        	// measurement.
        	width = (int)Math.ceil(mHourPaint.measureText(mNumberStringArray[11]));
			mHourTextSize--;
			mHourPaint.setTextSize(mHourTextSize);
        }
        
        // Caps the hour text at a third of the side; for example, mLength 480 gives at most 160.
        if (mHourTextSize > mLength / 3) {
        	mHourTextSize = mLength / 3;
        	mHourPaint.setTextSize(mHourTextSize);
        }
        
    	// Centres the "eleven" width horizontally, so shorter hour words start at the same left
    	// edge.
    	mPaddingLeft = (mWidth-width) / 2;
    	mPaddingTop = (mHeight-mLength) / 2;
	}
	
	private void findTextSize() {
		mTextSize = mHourTextSize / 2;
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(mTextSize);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setTypeface(mTypeFace);
	    int width = mLength * 2;
	    
	    // Shrinks until the digit "0" is no wider than a tenth of the side, so ten digits fit in a
	    // row; for example, mLength 480 allows 48 pixels.
	    while (width > mLength / 10){
	    	width = (int)Math.ceil(mTextPaint.measureText("0"));
			mTextSize--;
			mTextPaint.setTextSize(mTextSize);
	    }
		
		if (mTextSize > mLength / 6) {
			mTextSize = mLength / 6;
			mTextPaint.setTextSize(mTextSize);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		getInfo();

		drawAPM(canvas);
		drawMin(canvas);
		drawMonthAndDay(canvas);
			
        // The hour baseline sits on the vertical centre of the square; the minute rows hang below
        // it.
        canvas.drawText(mNumberStringArray[mHour], mPaddingLeft, mPaddingTop+mLength/2 , mHourPaint);
	}

	private void drawAPM(Canvas canvas) {
		// The baseline sits three quarters of the hour text size above the hour baseline, indented
		// by a third of mTextSize.
		canvas.drawText(mApm, mPaddingLeft+mTextSize/3, mPaddingTop+mLength/2 -3*mHourTextSize/4, mTextPaint);
	}
	
	private void drawMonthAndDay(Canvas canvas) {
		mMonthAndDayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mMonthAndDayPaint.setColor(Color.WHITE);
		mMonthAndDayPaint.setTextSize(mTextSize/2);
		mMonthAndDayPaint.setStyle(Paint.Style.FILL);
		mMonthAndDayPaint.setTypeface(mTypeFace);
		
		String text = String.format("%s  %s/%d/%d", mDayStringArray[mDayOfWeek], mMonthStringArray[mMonth], mDayOfMonth, mYear);
		int width = (int)Math.ceil(mMonthAndDayPaint.measureText(text));
		// Right-aligned with a margin of half mTextSize. Both coordinates come from mLength alone,
		// without the padding offsets.
		canvas.drawText(text , mLength-width-mTextSize/2 , mLength-mTextSize/2, mMonthAndDayPaint);
	}

	private void drawMin(Canvas canvas) {
        int top = mLength/2 - (mTextSize * 2);
        int min_item = 6;
        int text_space = (top/min_item);
        
        // Digit i is drawn i tenths of the side from the left edge, so the tens row 0 to 5 shares
        // columns with the units row 0 to 9.
        int cur = 10;
        for (int i = 0 ; i < min_item ; i++){
        	// For example, minute 37 highlights 3 in the tens row and 7 in the units row; all
        	// other digits are drawn grey.
        	if (i == mMinute/10)
        		mTextPaint.setColor(Color.WHITE);
        	else
        		mTextPaint.setColor(Color.rgb(87, 87, 87));
        	// The tens row baseline is one mTextSize below the centre and the units row two, which
        	// keeps them from overlapping.
        	canvas.drawText(""+i, mPaddingLeft + (mLength*i)/cur, mPaddingTop+mLength/2+mTextSize, mTextPaint);
        }
        
        for (int i = 0 ; i < cur ; i++){
        	if (i == mMinute%10)
        		mTextPaint.setColor(Color.WHITE);
        	else
        		mTextPaint.setColor(Color.rgb(87, 87, 87));
        	
        	canvas.drawText("" + i, mPaddingLeft + (mLength*i)/cur, mPaddingTop+mLength/2+mTextSize*2, mTextPaint);
        }

           
	}
	
}
