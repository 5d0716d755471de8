/*
 * Lists riddle rows from maps and shows only each map's content value; getItem hands back the
 * whole map, and getItemId the position.
 */
package com.telriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telriro.zmxyonline.R;

import java.util.List;
import java.util.Map;

/**
 * Riddle rows: the question under content.
 */
public class jzwAdapter extends BaseAdapter {

	List<Map<String, Object>> data;
	private Context context;

	public jzwAdapter(Context context, List<Map<String, Object>> data) {
		super();
		this.context = context;
		this.data = data;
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
		// A recycled row is reused as is. findViewById runs on every bind, since no holder is
		// kept, and the text is overwritten each time.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.jzw_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.content)).setText(
				String.valueOf(data.get(position).get("content")));
		return convertView;
	}
}
