/*
 * Static tables that turn small integers into display strings, volume icons, tiled dock
 * backgrounds and the app's two Comfortaa typefaces. Lookups reduce the index modulo the table
 * length, so large positive values wrap, while a negative value keeps its sign under % and throws
 * ArrayIndexOutOfBoundsException. Typefaces load from assets on first request and stay cached in
 * static fields.
 */
package com.dormenex.jclock.manager;

import android.content.Context;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import com.dormenex.jclock.R;

@SuppressWarnings("unused")
public class HSResourceManager {
	
	public static final int TYPE_FACE_COMFORTAA = 0;
	public static final int TYPE_FACE_COMFORTAA_BOLD = 1;
	
	public static final int DOCK_BACKGROUND_GREEN = 0;
	public static final int DOCK_BACKGROUND_BLACK = 1;
	public static final int DOCK_BACKGROUND_PINK = 2;
	public static final int DOCK_BACKGROUND_PURPLE = 3;
	public static final int DOCK_BACKGROUND_GRAY = 4;
	
	static final int [] mDockBackgroundArray = new int [] {
			R.drawable.dock_background_pattern_1,
			R.drawable.dock_background_pattern_2,
			R.drawable.dock_background_pattern_3,
			R.drawable.dock_background_pattern_4,
			R.drawable.dock_background_pattern_5,
	};
	
	private static final String [] mDayStringArray = new String [] {
			"",
			"Sun",
			"Mon",
			"Tue",
			"Wed",
			"Thu",
			"Fri",
			"Sat",
	};
	
	/**
	 * Entry 0 is blank so Sunday is 1 and Saturday 7, as Calendar.DAY_OF_WEEK numbers them; 8
	 * wraps to 8 % 8 = 0 and gives the blank entry.
	 */
	private static final String [] mFullDayStringArray = new String [] {
			"",
			"Sunday",
			"Monday",
			"Tuesday",
			"Wednesday",
			"Thursday",
			"Friday",
			"Saturday",
	};
	
	private static final String [] mNumberStringArray = new String [] {
			"zero",
			"one",
			"two",
			"three",
			"four",
			"five",
			"six",
			"seven",
			"eight",
			"nine",
			"ten",
			"eleven",
			"twelve",
	};
	
	/**
	 * Thirteen names so Calendar's 0-based months map January to 0 and the thirteenth month to 12;
	 * 13 wraps to January.
	 */
	private static final String [] mMonthStringArray = new String [] {
			"January",
			"February",
			"March",
			"April",
			"May",
			"June",
			"July",
			"August",
			"September",
			"October",
			"November",
			"December",
			"Undecimber",
	};
	
	public static String getMonthString(int month) {
		return mMonthStringArray[month%mMonthStringArray.length];
	}
	
	public static String getFullDayString(int day) {
		return mFullDayStringArray[day%mFullDayStringArray.length];
	}
	
	public static String getNumberString(int num) {
		// Covers 0 to 12; 13 wraps to "zero".
		return mNumberStringArray[num%mNumberStringArray.length];
	}
	
	/**
	 * Maps volume levels in pairs to five icons, e.g. 7 and 8 give mini_volume4; 0, negatives and
	 * anything above 10 give the mute icon.
	 */
	public static int getVolumeImage(int volume) {
		int volume_image = 0;
		switch(volume) {
		case 1:
		case 2:
			volume_image = R.drawable.mini_volume1;
			break;
		case 3:
		case 4:	
			volume_image = R.drawable.mini_volume2;
			break;
		case 5:
		case 6:
			volume_image = R.drawable.mini_volume3;
			break;
		case 7:
		case 8:
			volume_image = R.drawable.mini_volume4;
			break;
		case 9:
		case 10:
			volume_image = R.drawable.mini_volume5;
			break;
		default:
			volume_image = R.drawable.mini_text_mute;
			break;
		}
		return volume_image;
	}
	
	public static int [] getDockBackgroundArray() {
		return mDockBackgroundArray;
	}
	
	static Typeface sComfortaa = null;
	static Typeface sComfortaaBold = null;
	
	public static Typeface getTypeface(Context context, int type_face) {
		Typeface type_face_ = null;
		// Any value other than TYPE_FACE_COMFORTAA, not only TYPE_FACE_COMFORTAA_BOLD, yields the
		// bold face.
		if (type_face==TYPE_FACE_COMFORTAA) {
			if (sComfortaa==null) {
				sComfortaa = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/Comfortaa-Regular.ttf");
			}
			type_face_ = sComfortaa;
		} else {
			if (sComfortaaBold==null) {
				sComfortaaBold = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/Comfortaa-Bold.ttf");
			}
			type_face_ = sComfortaaBold;
		}
		return type_face_;
	}
	
	public static BitmapDrawable getDockBackground(Context context, int index) {
		// Index 7 with five patterns wraps to 7 % 5 = 2, the value of DOCK_BACKGROUND_PINK.
		index = index%mDockBackgroundArray.length;
		BitmapDrawable background = (BitmapDrawable)context.getApplicationContext().getResources().getDrawable(mDockBackgroundArray[index]);
		// Repeating on both axes tiles the pattern across a view of any size instead of stretching
		// it.
		background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		return background;
	}
}
