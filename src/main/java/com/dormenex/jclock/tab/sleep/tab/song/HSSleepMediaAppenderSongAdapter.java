/*
 * Binds HSMedia rows to cells showing title, album and a plus button. Tapping plus marks the media
 * selected, adds its id to the sleep playlist through HSSleepPlaylistManager and hides the button.
 * The list is held by reference and can be swapped with setList, as the activity does for search
 * results. One footer view is inflated up front and handed out by getFooterView for the activity
 * to attach and remove.
 */
package com.dormenex.jclock.tab.sleep.tab.song;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dormenex.jclock.R;
import com.dormenex.jclock.helper.HSMedia;
import com.dormenex.jclock.manager.HSSleepPlaylistManager;

import java.util.ArrayList;

public class HSSleepMediaAppenderSongAdapter extends BaseAdapter implements View.OnClickListener{
    Context mContext;
    ArrayList<HSMedia> mMediaList;
    LayoutInflater mInflater;
    View mFooterView;
    
    public HSSleepMediaAppenderSongAdapter(Context context, ArrayList<HSMedia> media_list) {
        this.mContext = context;
        this.mMediaList = media_list;
        this.mInflater = LayoutInflater.from(context);
        // Inflated once; getFooterView returns this same instance, so the activity can later
        // remove exactly the view it added.
        this.mFooterView = mInflater.inflate(R.layout.hs_listview_footer, null);
    }
    
    public void setList(ArrayList<HSMedia> list){
        // Replaces the reference, not the contents; later clicks index into whichever list was set
        // last.
        this.mMediaList = list;
        notifyDataSetChanged();
    }
    
    public View getFooterView(){
        return mFooterView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mMediaList == null ? 0 : mMediaList.size();
    }

    @Override
    public HSMedia getItem(int position) {
        return mMediaList.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        
        if(convertView==null){
            convertView = mInflater.inflate(R.layout.hs_sleep_media_appender_song_cell, null);
            holder = new ViewHolder();
            
            holder.title = (TextView) convertView.findViewById(R.id.hs_sleep_media_appender_song_cell_title_textview);
            holder.album = (TextView) convertView.findViewById(R.id.hs_sleep_media_appender_song_cell_album_textview);
            holder.button = (ImageButton) convertView.findViewById(R.id.hs_sleep_media_appender_song_cell_plus_button);
            // The listener is attached once per inflated cell; the row is identified through the
            // button's tag instead.
            holder.button.setOnClickListener(this);
            
            convertView.setTag(holder);
            
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        HSMedia media = getItem(position);
        
        // Re-tagged on every bind because a recycled cell may now show a different row.
        holder.button.setTag(position);
        holder.title.setText(media.getTitle());
        holder.album.setText(media.getAlbum());
        
        // INVISIBLE keeps the button's space, so selected and unselected rows stay aligned.
        if(media.isSelected()){
            holder.button.setVisibility(View.INVISIBLE);
        }else{
            holder.button.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    
    class ViewHolder{
        TextView title;
        TextView album;
        ImageButton button;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the row position set in getView, which indexes the list currently bound.
        int position = (Integer) v.getTag();
        HSMedia media = mMediaList.get(position);
        media.selected(true);
        
        HSSleepPlaylistManager manager = new HSSleepPlaylistManager(mContext);
        manager.addMedia(media.getId());
        
        // Hides the tapped button right away instead of waiting for a rebind.
        v.setVisibility(View.INVISIBLE);
    }
}
