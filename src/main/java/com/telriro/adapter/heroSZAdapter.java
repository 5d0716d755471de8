/*
 * Feeds a list view with one row per map, each row showing a category label on a button and one
 * picture. getView inflates the row only when no recycled view is given, keeps the two widgets in
 * a ViewHolder tag, and then sets the label from cata. The picture name in szimg is lowercased and
 * read as a field of R.drawable to get the resource id.
 */
package com.telriro.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.telriro.zmxyonline.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class heroSZAdapter extends BaseAdapter {

	/**
	 * Row maps kept by reference; each must hold the keys cata and szimg.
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
	public heroSZAdapter(Context context, List<Map<String, Object>> data) {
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
		// Returns the position as the id, so ids shift when earlier rows change.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Widgets are looked up only for a newly inflated row; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hero_sz_list_item, null);

			holder.szimg = (ImageView) convertView.findViewById(R.id.szimg);
			holder.cata = (Button) convertView
					.findViewById(R.id.cata);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every occurrence of the fixed text literal is removed from the label, and text without
		// it shows unchanged; a missing cata key throws here, outside the try.
		holder.cata.setText(data.get(position).get("cata").toString()
				.replace("造梦西游OL", ""));
		Class drawable = R.drawable.class;
		Field field;
		try {
			field = drawable.getField(
					data.get(position).get("szimg").toString()
							.toLowerCase());
			// getInt ignores its argument for a static field, so passing the name still returns
			// the drawable id.
			int r_id = field.getInt(field.getName());
			holder.szimg.setBackgroundResource(r_id);
			Log.i("imszginadapter", data.get(position).get("szimg")
					.toString().toLowerCase());
		} catch (Exception e) {
			// On failure the background is cleared, so a reused row does not show the previous image.
			holder.szimg.setBackgroundResource(0);
			Log.i("ERROR", "PICTURE NOT　FOUND！");
		}
		return convertView;

	}

	class ViewHolder {
		
		ImageView szimg;
		Button cata;
	
	}

}
