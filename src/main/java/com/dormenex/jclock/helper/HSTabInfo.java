/*
 * Holds one tab's id, title text resolved from a string resource, the selected and deselected
 * image ids, and the Intent it launches; mIndex starts at -1.
 */
package com.dormenex.jclock.helper;

import android.content.Context;
import android.content.Intent;

public class HSTabInfo
{
	public int mId;
	public int mIndex;
	public String mTitle;
	public int mSelectedImage;
	public int mDeselectedImage;
	public Intent mIntent;

	private HSTabInfo()
	{
	}
	public HSTabInfo(Context context, int id, int title, int selected_image, int deselected_image, Intent i)
	{
		mId = id;
		mTitle = context.getString(title);
		mSelectedImage = selected_image;
		mDeselectedImage = deselected_image;
		mIntent = i;
		mIndex = -1;
	}
}
