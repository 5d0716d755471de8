/*
 * Binds a two-line row from maps, reading the title and date under keys the constructor chooses
 * and writing them to the same xwcontent and xwdate views.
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
 * The home screen's news rows: the title under xwcontent and the date under xwdate.
 */
public class mainXWListAdapter extends BaseAdapter {

	List<Map<String, Object>> data;
	private Context context;
	private String titleKey, dateKey;

	public mainXWListAdapter(Context context, List<Map<String, Object>> data) {
		this(context, data, "xwcontent", "xwdate");
	}

	/**
	 * Lets subclasses reuse the row with other keys: mainGLListAdapter passes glcontent and
	 * gldate, while the public constructor passes xwcontent and xwdate.
	 */
	protected mainXWListAdapter(Context context, List<Map<String, Object>> data,
			String titleKey, String dateKey) {
		super();
		this.context = context;
		this.data = data;
		this.titleKey = titleKey;
		this.dateKey = dateKey;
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
		// Both values pass through String.valueOf, so a missing key shows as the text "null".
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.main_xw_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.xwcontent)).setText(
				String.valueOf(data.get(position).get(titleKey)));
		((TextView) convertView.findViewById(R.id.xwdate)).setText(
				String.valueOf(data.get(position).get(dateKey)));
		return convertView;
	}
}
