/*
 * Fills a video grid from maps keyed name and imgurl, one per cell, with a ViewHolder kept as each
 * cell's tag. Thumbnails load through a Volley ImageLoader per adapter over one request queue held
 * by this class. mainSPGridAdapter instances share that queue, since they run this constructor.
 */
package com.telriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.telriro.zmxyonline.R;

import java.util.List;
import java.util.Map;

/**
 * Video cells: the name under the thumbnail that imgurl points to.
 */
public class heroSPAdapter extends BaseAdapter {

	List<Map<String, Object>> data;
	private Context context;
	private static RequestQueue queue;
	private ImageLoader imageLoader;

	public heroSPAdapter(Context context, List<Map<String, Object>> data) {
		super();
		this.context = context;
		this.data = data;
		// One queue for every instance: each queue starts worker threads that never stop.
		if (queue == null) {
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		imageLoader = new ImageLoader(queue, new BitmapCache());
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per new cell; the holder in the tag serves every later bind of
		// that cell.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.hero_sp_grid_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.imgurl = (NetworkImageView) convertView.findViewById(R.id.imgurl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A missing name shows as "null".
		holder.name.setText(String.valueOf(data.get(position).get("name")));
		holder.imgurl.setDefaultImageResId(R.drawable.videoicon);
		// A null imgurl leaves videoicon in place; a value that is not a String throws
		// ClassCastException here.
		holder.imgurl.setImageUrl((String) data.get(position).get("imgurl"), imageLoader);
		return convertView;
	}

	class ViewHolder {
		TextView name;
		NetworkImageView imgurl;
	}
}
