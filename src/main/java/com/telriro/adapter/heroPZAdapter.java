/*
 * Feeds a list view with one row per map, each row showing good, bad and focus texts, a category
 * button, five named buttons and five pictures. getView inflates the row layout only when no
 * recycled view is given, keeps the widgets in a ViewHolder set as the view's tag, and then binds
 * all fields from the map at that position. Each of the five pictures is resolved on its own by
 * lowercasing the map's skimg1 to skimg5 text and reading the matching R.drawable field to get a
 * resource id. The static Volley queue is created by the first constructor and reused by later
 * ones.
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

public class heroPZAdapter extends BaseAdapter {

	/**
	 * Row maps kept by reference; each must hold good, bad, focus, cata, sk1 to sk5 and skimg1 to
	 * skimg5.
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
	public heroPZAdapter(Context context, List<Map<String, Object>> data) {
		super();
		this.context = context;
		this.data = data;
		// One queue for every instance: each queue starts worker threads that never stop.
		if (queue == null) {
			// The application context keeps the long-lived static queue from pointing at the
			// context that built the first adapter.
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
	 * The position doubles as the id, so ids move when earlier rows are added or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated and its fourteen widgets are looked up once; a recycled row reuses
		// the holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hero_pz_list_item, null);

			holder.good = (TextView) convertView.findViewById(R.id.good);
			holder.bad = (TextView) convertView.findViewById(R.id.bad);
			holder.focus = (TextView) convertView.findViewById(R.id.focus);
			holder.cata = (Button) convertView
					.findViewById(R.id.cata);
			holder.sk1 = (Button) convertView.findViewById(R.id.sk1);
			holder.sk2 = (Button) convertView.findViewById(R.id.sk2);
			holder.sk3 = (Button) convertView.findViewById(R.id.sk3);
			holder.sk4 = (Button) convertView.findViewById(R.id.sk4);
			holder.sk5 = (Button) convertView.findViewById(R.id.sk5);
			holder.skimg1 = (ImageView) convertView.findViewById(R.id.skimg1);
			holder.skimg2 = (ImageView) convertView.findViewById(R.id.skimg2);
			holder.skimg3 = (ImageView) convertView.findViewById(R.id.skimg3);
			holder.skimg4 = (ImageView) convertView.findViewById(R.id.skimg4);
			holder.skimg5 = (ImageView) convertView.findViewById(R.id.skimg5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		// Each "aa" in good, bad and focus becomes a line break; for example "fastaastrong" shows
		// as two lines.
		holder.good.setText(data.get(position).get("good").toString()
				.replace("aa", "\n"));
		holder.bad.setText(data.get(position).get("bad").toString()
				.replace("aa", "\n"));
		// These toString calls throw NullPointerException for a missing key and are outside any
		// try, so getView fails on such a row.
		holder.cata.setText(data.get(position).get("cata").toString());
		holder.sk1.setText(data.get(position).get("sk1").toString());
		holder.sk2.setText(data.get(position).get("sk2").toString());
		holder.sk3.setText(data.get(position).get("sk3").toString());
		holder.sk4.setText(data.get(position).get("sk4").toString());
		holder.sk5.setText(data.get(position).get("sk5").toString());
		holder.focus.setText(data.get(position).get("focus").toString()
				.replace("aa", "\n"));
		Class drawable = R.drawable.class;
		Field field;
		try {
			// The lowercased text must match a field name of R.drawable exactly; an unknown name
			// throws NoSuchFieldException, which the catch handles.
			field = drawable.getField(
					data.get(position).get("skimg1").toString()
							.toLowerCase());
			// On a static field, getInt ignores its argument, so the field name passed here still
			// yields the resource id.
			int r_id = field.getInt(field.getName());
			holder.skimg1.setBackgroundResource(r_id);
			Log.i("imginadapter", data.get(position).get("skimg1")
					.toString().toLowerCase());
		} catch (Exception e) {
			// A failed lookup clears the background, so a recycled row does not keep the previous
			// row's picture.
			holder.skimg1.setBackgroundResource(0);
			Log.i("ERROR", "PICTURE NOT　FOUND！");
		}
		// The five lookups are in separate try blocks so that each one fails on its own: a bad
		// skimg2 name clears only skimg2, and skimg3 to skimg5 are still bound.
		try {
			field = drawable.getField(
					data.get(position).get("skimg2").toString()
							.toLowerCase());
			int r_id = field.getInt(field.getName());
			holder.skimg2.setBackgroundResource(r_id);
			Log.i("imginadapter", data.get(position).get("skimg2")
					.toString().toLowerCase());
		} catch (Exception e) {
			holder.skimg2.setBackgroundResource(0);
			Log.i("ERROR", "PICTURE NOT　FOUND！");
		}
		// Like the blocks above, but for the third picture and its key skimg3.
		try {
			field = drawable.getField(
					data.get(position).get("skimg3").toString()
							.toLowerCase());
			int r_id = field.getInt(field.getName());
			holder.skimg3.setBackgroundResource(r_id);
			Log.i("imginadapter", data.get(position).get("skimg3")
					.toString().toLowerCase());
		} catch (Exception e) {
			holder.skimg3.setBackgroundResource(0);
			Log.i("ERROR", "PICTURE NOT　FOUND！");
		}
		// Like the blocks above, but for the fourth picture and its key skimg4.
		try {
			field = drawable.getField(
					data.get(position).get("skimg4").toString()
							.toLowerCase());
			int r_id = field.getInt(field.getName());
			holder.skimg4.setBackgroundResource(r_id);
			Log.i("imginadapter", data.get(position).get("skimg4")
					.toString().toLowerCase());
		} catch (Exception e) {
			holder.skimg4.setBackgroundResource(0);
			Log.i("ERROR", "PICTURE NOT　FOUND！");
		}
		// Like the blocks above, but for the fifth picture and its key skimg5.
		try {
			field = drawable.getField(
					data.get(position).get("skimg5").toString()
							.toLowerCase());
			int r_id = field.getInt(field.getName());
			holder.skimg5.setBackgroundResource(r_id);
			Log.i("imginadapter", data.get(position).get("skimg5")
					.toString().toLowerCase());
		} catch (Exception e) {
			holder.skimg5.setBackgroundResource(0);
			Log.i("ERROR", "PICTURE NOT　FOUND！");
		}
		return convertView;

	}

	/**
	 * Widget references for one inflated row; getView assigns and binds all but sk_content and
	 * sk_comment.
	 */
	class ViewHolder {
		TextView good;
		TextView bad;
		TextView focus;
		Button cata;
		Button sk1;
		Button sk2;
		Button sk3;
		Button sk4;
		Button sk5;
		TextView sk_content;
		TextView sk_comment;
		ImageView skimg1;
		ImageView skimg2;
		ImageView skimg3;
		ImageView skimg4;
		ImageView skimg5;
	}

}
