/*
 * Shows one row per sound map, filling the icon and title from the "ItemImage" and "ItemTitle"
 * keys. It picks the play or stop icon from MainActivity's oldPosition and IsPlaying fields and
 * keeps no playback state of its own. The activity changes those fields on a tap and calls
 * ShowButton, which redraws the rows so every icon is recomputed.
 */
package com.list.baby;

import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class ListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	Sample mSample;
	private List<HashMap<String, Object>> list;
	private MainActivity context;
	final Soundboard board;
	MediaPlayer.OnCompletionListener listener;
	
	public ListViewAdapter(MainActivity context, List<HashMap<String, Object>> list, Soundboard board)
	{
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.board = board;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null)
		{
			mInflater.inflate(R.layout.item, null);
		}
	
		View itemView = mInflater.inflate(R.layout.item, null);
		 // Each map must hold an Integer under "ItemImage" and a String under "ItemTitle", as
		 // MainActivity builds them; any other type makes the casts below throw
		 // ClassCastException.
		 HashMap<String, Object> map =  list.get(position);
		ImageView imageView = itemView.findViewById(R.id.ItemImage);
		imageView.setImageResource((Integer)map.get("ItemImage"));
		
		TextView imageText = itemView.findViewById(R.id.ItemTitle);
		imageText.setText((String)map.get("ItemTitle"));
		
		ImageView imageMedia = itemView.findViewById(R.id.ItemButton);
		
		// Only the currently playing item shows the stop icon
		if (context.oldPosition == position && context.IsPlaying)
		{
			imageMedia.setImageResource(R.drawable.stop);
		}
		else if (context.oldPosition == position && !context.IsPlaying)
		{
			imageMedia.setImageResource(R.drawable.start);
		}
		else
		{
			imageMedia.setImageResource(R.drawable.start);
		}
		
		return itemView;
	}
	
	public void ShowButton(View view, int position)
	{
		// The view and position arguments are not read; redrawing every row is what moves the stop
		// icon off the previously playing row.
		notifyDataSetChanged();
	}
	

}
