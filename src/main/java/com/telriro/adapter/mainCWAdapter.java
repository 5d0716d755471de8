/*
 * Feeds a grid with one cell per map, each cell showing a name and one picture. getView inflates
 * the main_bs_grid_item layout only when no recycled view is given, keeps its szimg and cata
 * widgets in a ViewHolder tag, and sets the text from cwname. The picture name in cwimgname is
 * lowercased and read as a static field of R.drawable to get a resource id.
 */
package com.telriro.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.telriro.zmxyonline.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class mainCWAdapter extends BaseAdapter {

	/**
	 * Cell maps kept by reference; each must hold the keys cwname and cwimgname.
	 */
	List<Map<String, Object>> data;
	private String[] list;
	private Context context;
	private static RequestQueue queue;
	private ImageLoader imageLoader;

	/*
	 * 构造函数
	 * 
	 * @param context 上下文
	 */
	public mainCWAdapter(Context context, List<Map<String, Object>> data) {
		super();
		this.context = context;
		this.data = data;
		// One queue for every instance: each queue starts worker threads that never stop.
		if (queue == null) {
			// The application context keeps the static queue from holding the context that built
			// the first adapter.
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
		// The position is the id, so ids shift when earlier cells are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// New cells look up their widgets once; recycled cells reuse the holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.main_bs_grid_item, null);

			holder.szimg = (ImageView) convertView.findViewById(R.id.szimg);
			holder.cata = (TextView) convertView
					.findViewById(R.id.cata);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Removes every occurrence of the fixed text literal; a missing cwname key throws outside
		// the try.
		holder.cata.setText(data.get(position).get("cwname").toString()
				.replace("造梦西游OL", ""));
		Class drawable = R.drawable.class;
		Field field;
		try {
			field = drawable.getField(
					data.get(position).get("cwimgname").toString()
							.toLowerCase());
			// For a static field, getInt ignores its argument, so passing the name still returns
			// the id.
			int r_id = field.getInt(field.getName());
			holder.szimg.setBackgroundResource(r_id);
			
		} catch (Exception e) {
			// The background is cleared on failure, so a reused cell does not show a stale image.
			holder.szimg.setBackgroundResource(0);
			Log.i("ERROR", "PICTURE NOT　FOUND！");
		}
		return convertView;

	}

	class ViewHolder {
		
		TextView cata;
		ImageView szimg;;
	
	}

}
