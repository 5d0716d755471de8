/*
 * Fills an article list from maps keyed img, title, content, author and time, one map per row, and
 * reuses row views through a ViewHolder kept as each view's tag. Pictures go through a Volley
 * ImageLoader that each adapter builds. That loader runs over one request queue held by this class
 * and has its own BitmapCache of up to 10 MB.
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
 * Article rows: the picture that img points to, the title, a summary, the author and the time.
 */
public class heroGLAdapter extends BaseAdapter {

	List<Map<String, Object>> data;
	private Context context;
	/**
	 * Made by the first constructor call from the application context, so it does not hold that
	 * caller's activity.
	 */
	private static RequestQueue queue;
	private ImageLoader imageLoader;

	public heroGLAdapter(Context context, List<Map<String, Object>> data) {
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
		// The id is the position, so it changes when rows are added or removed ahead of it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is inflated; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.hero_gl_list_item, null);
			holder.img = (NetworkImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> row = data.get(position);
		// String.valueOf turns a missing key into the text "null".
		holder.title.setText(String.valueOf(row.get("title")));
		holder.content.setText(String.valueOf(row.get("content")));
		holder.author.setText(String.valueOf(row.get("author")));
		holder.time.setText(String.valueOf(row.get("time")));
		holder.img.setDefaultImageResId(R.drawable.d_icon);
		// A null img shows d_icon; a value that is not a String throws ClassCastException.
		holder.img.setImageUrl((String) row.get("img"), imageLoader);
		return convertView;
	}

	class ViewHolder {
		NetworkImageView img;
		TextView title, content, author, time;
	}
}
