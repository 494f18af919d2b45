/*
 * Parcelable record of one MediaStore audio or video item: id, display name, album, a selection
 * flag and the media type. It is filled from a cursor row, from a Parcel, or by copying another
 * instance. The content URI is rebuilt from the type and the id whenever it is asked for.
 */
package com.dormenex.jclock.helper;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

public class HSMedia implements Parcelable
{
	/**
	 * These are instance constants. Their values are what mType holds and what gets written to the
	 * parcel.
	 */
	private final int TYPE_AUDIO = 0;
	private final int TYPE_VIDEO = 1;
	long mId;
	String mTitle;
	String mAlbum;
	boolean mIsSelected;
	int mType;

	public HSMedia(Cursor c)
	{
		// The type is found by substring match on the lowercased MIME type, so "audio/mpeg" counts
		// as audio. A null MIME type throws NullPointerException. A row that matches neither
		// leaves mId 0, null strings and mType 0, which equals TYPE_AUDIO.
		String mime_type = c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE)).toLowerCase();
		if (mime_type.contains("audio"))
		{
			mType = TYPE_AUDIO;
			mId = c.getLong(c.getColumnIndex(MediaStore.MediaColumns._ID));
			mTitle = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
			mAlbum = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM));
			mIsSelected = false;
		}
		else if (mime_type.contains("video"))
		{
			mType = TYPE_VIDEO;
			mId = c.getLong(c.getColumnIndex(MediaStore.MediaColumns._ID));
			mTitle = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
			mAlbum = c.getString(c.getColumnIndex(MediaStore.Video.Media.ALBUM));
			mIsSelected = false;
		}
	}

	public HSMedia(Parcel source)
	{
		// The fields must be read in exactly the order writeToParcel writes them.
		mId         = source.readLong();
		mTitle      = source.readString();
		mAlbum      = source.readString();
		mIsSelected = source.readInt() == 1 ? true : false;
		mType       = source.readInt();
	}

	public HSMedia(HSMedia a)
	{
		mId         = a.mId;
		// Formatting with "%s" turns a null title or album into the text "null".
		mTitle      = String.format("%s", a.mTitle);
		mAlbum      = String.format("%s", a.mAlbum);
		mIsSelected = a.mIsSelected;
		mType       = a.mType;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(mId);
		dest.writeString(mTitle);
		dest.writeString(mAlbum);
		dest.writeInt(mIsSelected ? 1 : 0);
		dest.writeInt(mType);
	}

	public String getAlbum()    { return mAlbum; }
	public String getTitle()    { return mTitle; }
	public long getId()         { return mId; }
	public boolean isSelected() { return mIsSelected; }
	public void selected(boolean selected)
	{
		mIsSelected = selected;
	}

	public String getUriString()
	{
		// Any type other than TYPE_AUDIO gets a video URI. For example, audio id 42 gives the
		// audio external content URI followed by "/42".
		if (mType == TYPE_AUDIO)
		{
			return String.format("%s/%d", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString(), mId);
		}
		else
		{
			return String.format("%s/%d", MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString(), mId);
		}
	}
	public Uri getUri()
	{
		return Uri.parse(getUriString());
	}

	public static final Parcelable.Creator<HSMedia> CREATOR = new Creator<HSMedia>()
	{
		public HSMedia createFromParcel(Parcel source)
		{
			return new HSMedia(source);
		}

		public HSMedia[] newArray(int size)
		{
			return new HSMedia[size];
		}
	};
}
