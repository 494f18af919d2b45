/*
 * Keeps the sleep-timer playlist in preferences as MediaStore audio ids, each followed by "/",
 * plus a list of HSMedia loaded for those ids. Loading drops ids the media store no longer has and
 * saves the pruned string. addMedia and deleteMedia change only the string, so the media list
 * catches up only after reload(), and until then getCount, which counts the string, can differ
 * from it.
 */
package com.dormenex.jclock.manager;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.dormenex.jclock.helper.HSMedia;

import java.util.ArrayList;

public class HSSleepPlaylistManager {
	
	final String TOKEN = "/";
	Context mContext = null;
	String mIdListString = null;
	ArrayList<HSMedia> mMediaArray = null;
	public HSSleepPlaylistManager(Context context) {
		mContext = context;
		mIdListString = HSPreferenceManager.getString(mContext, HSPreferenceManager.PREFERENCE_SLEEP_TIMER_PLAYLIST_STRING);
		loadMediaList(mIdListString.split(TOKEN));
	}
	
	private void loadMediaList(String [] media_id_array) {
		if (mMediaArray==null) {
			mMediaArray = new ArrayList<HSMedia>();
		} else {
			mMediaArray.clear();
		}
		final String [] PROJECTION = new String [] {
			MediaStore.Audio.Media._ID,				//int
			MediaStore.Audio.Media.TITLE,			//String
			MediaStore.Audio.Media.ARTIST,			//String
		};
		
		String new_id_list_string = "";
		for(String id : media_id_array) {
			Cursor c = mContext.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					null,
					MediaStore.Audio.Media._ID+"=?", 
					new String[] {
							id
					}, 
					null
					);
			// Only ids that return a row are kept, so "5/9/" becomes "5/" once track 9 is gone;
			// the cursor is closed in both branches.
			if (c!=null&&c.getCount()>0) {
				c.moveToFirst();
				mMediaArray.add(new HSMedia(c));
				new_id_list_string += id + TOKEN;
				c.close();
			} else if (c!=null) {
				c.close();
			}
		}
		mIdListString = new_id_list_string;
		commit();
	}
	
	public void addMedia(long id) {
		mIdListString += id+TOKEN;
		commit();
	}
	
	public void deleteMedia(long id) {
		String [] id_array = mIdListString.split(TOKEN);
		String new_id_list_string = "";
		for(String id_string : id_array) {
			// Every matching entry is dropped, duplicates included; a non-numeric part throws
			// NumberFormatException.
			if (Integer.parseInt(id_string)!=id) {
				new_id_list_string += id_string + TOKEN;
			}
		}
		mIdListString = new_id_list_string;
		commit();
	}
	
	private void commit() {
		HSPreferenceManager.putString(mContext, HSPreferenceManager.PREFERENCE_SLEEP_TIMER_PLAYLIST_STRING, mIdListString);
	}
	
	public int getCount() {
		// split drops the trailing empty part, so "5/9/" counts 2.
		return mIdListString.length() == 0 ? 0 : mIdListString.split(TOKEN).length;
	}
	
	public void reload() {
		String [] id_array = mIdListString.split(TOKEN);
		loadMediaList(id_array);
	}
	
	public ArrayList<HSMedia> getMediaArray() {
		return mMediaArray;
	}
	
	public HSMedia getMedia(int position) {
		// Wraps the position, e.g. 5 with three ids gives 2; an empty playlist makes % throw
		// ArithmeticException.
		position = position%getCount();
		return mMediaArray.get(position);
	}
}
