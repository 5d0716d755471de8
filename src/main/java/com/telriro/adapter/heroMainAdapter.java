/*
 * Feeds a list view with one row per map in the data list, each row showing a name, several text
 * fields and one picture. getView inflates the row layout only when no recycled view is passed in,
 * keeps the row's widgets in a ViewHolder stored as the view's tag, and then fills every widget
 * from the map at that position. The picture is found by reflection: the map's img text is
 * lowercased and read as a field of R.drawable to get a resource id. The static request queue is
 * created by the first constructor call and reused by later ones.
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
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.telriro.zmxyonline.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class heroMainAdapter extends BaseAdapter {

	/**
	 * Rows behind the adapter, kept by reference rather than copied; each map must hold the keys
	 * content, comment, hurt, recommend, time, learn, adjust, name and img.
	 */
	List<Map<String, Object>> data;
	private String[] list;
	private Context context;
	private static RequestQueue queue;
	/**
	 * Built in the constructor from the shared queue and a new BitmapCache for each adapter.
	 */
	private ImageLoader imageLoader;

	/*
	 * 构造函数
	 * 
	 * @param context 上下文
	 */
	public heroMainAdapter(Context context, List<Map<String, Object>> data) {
		super();
		this.context = context;
		this.data = data;
		// One queue for every instance: each queue starts worker threads that never stop.
		if (queue == null) {
			// The application context is used so that the long-lived static queue is not tied to
			// whichever context built the first adapter.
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

	/**
	 * The id is the position itself, so a row's id changes whenever rows are inserted or removed
	 * before it.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only a newly inflated row runs the findViewById calls; a recycled row takes its holder
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			// A null parent means the row root's layout parameters are not resolved against the
			// list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hero_main_list_item, null);

			holder.sk_content = (TextView) convertView
					.findViewById(R.id.sk_content);
			holder.sk_comment = (TextView) convertView
					.findViewById(R.id.sk_comment);
			holder.sk = (Button) convertView.findViewById(R.id.sk);
			holder.sk1_content = (Button) convertView
					.findViewById(R.id.sk1_content);
			holder.sk2_content = (Button) convertView
					.findViewById(R.id.sk2_content);
			holder.sk3_content = (Button) convertView
					.findViewById(R.id.sk3_content);
			holder.sk4_content = (Button) convertView
					.findViewById(R.id.sk4_content);
			holder.sk5_content = (TextView) convertView
					.findViewById(R.id.sk5_content);
			holder.img = (ImageView ) convertView
					.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		// Each get(...).toString() throws NullPointerException when the key is absent, and these
		// lines sit outside the try, so every text key must be present.
		holder.sk_content.setText(data.get(position).get("content").toString());
		// Every "aa" becomes a line break, so "oneaatwo" shows as "one" and "two" on separate
		// lines.
		holder.sk_comment.setText(data.get(position).get("comment").toString()
				.replace("aa", "\n"));
		holder.sk1_content.setText(data.get(position).get("hurt").toString());
		holder.sk3_content.setText(data.get(position).get("recommend")
				.toString());
		holder.sk2_content.setText(data.get(position).get("time").toString());
		holder.sk4_content.setText(data.get(position).get("learn").toString());
		holder.sk5_content.setText(data.get(position).get("adjust").toString()
				.replace("aa", "\n"));
		holder.sk.setText(data.get(position).get("name").toString());
		Class drawable = R.drawable.class;
		Field field;
		try {
			// The img value is lowercased and looked up as a static field of R.drawable, since
			// resource names are lowercase. A name with no matching field throws, and the catch
			// below logs it and clears the picture.
			field = drawable.getField(
					data.get(position).get("img").toString()
							.toLowerCase());
			// getInt on a static field ignores its argument, so passing the field name still
			// returns the drawable's int id.
			int r_id = field.getInt(field.getName());
			holder.img.setBackgroundResource(r_id);
			Log.i("imginadapter", data.get(position).get("img")
					.toString().toLowerCase());
		} catch (Exception e) {
			// On failure the background is cleared, so a recycled view does not keep the previous
			// row's picture.
			holder.img.setBackgroundResource(0);
			Log.i("ERROR", "PICTURE NOT　FOUND！");
		}
		return convertView;

	}

	/**
	 * Widget references for one inflated row, reused across rebinds so the view tree is searched
	 * only once per row.
	 */
	class ViewHolder {
		TextView sk_content;
		TextView sk_comment;
		Button sk;
		Button sk1_content;
		Button sk2_content;
		Button sk3_content;
		Button sk4_content;
		TextView sk5_content;
		ImageView img;

	}

}
