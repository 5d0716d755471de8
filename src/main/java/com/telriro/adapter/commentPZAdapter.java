/*
 * Binds a list of Umeng comments into rows showing the user's avatar, name, formatted time, a
 * floor number and five skills. Each comment's text is split on "@gwd," into five skill names.
 * Each name is looked up in the local skill_table for an image name, which is then resolved to a
 * drawable id by reflection on R.drawable. The avatar loads through a Volley ImageLoader on a
 * queue shared by all instances. getView opens and closes the database for every row it binds.
 */
package com.telriro.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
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
import com.umeng.socialize.bean.UMComment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class commentPZAdapter extends BaseAdapter {

	private String[] list;
	private static RequestQueue queue;
	ImageLoader imageLoader;
	/**
	 * Replaced by a new DBManager on every getView call.
	 */
	private DBManager dbHelper;

	private Context context;
	List<UMComment> data;
	
	
	public commentPZAdapter(Context context, List<UMComment> data) {
	
		super();
		this.context = context;
		this.data = data;
		// One queue for every instance: each queue starts worker threads that never stop.
		if (queue == null) {
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		imageLoader = new ImageLoader(queue, new BitmapCache());

	}
	/**
	 * Returns the list the adapter reads itself, not a copy.
	 */
	public List<UMComment> getComments() {
		return data;
	}

	/**
	 * Replaces the list rather than appending to it, and notifies no observers, so the view
	 * updates only after notifyDataSetChanged.
	 */
	public void addComments(List<UMComment> comments) {
		data = comments;
	}
	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	/**
	 * Timestamp of the last comment in the list; an empty list throws IndexOutOfBoundsException.
	 */
	public long getLastTime() {
		
		return data.get(data.size() - 1).mDt;

	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_pz_listitem, null);
			holder.img = (NetworkImageView) convertView.findViewById(R.id.image);
			holder.sk1 = (TextView) convertView.findViewById(R.id.sk1);
			holder.sk2 = (TextView) convertView.findViewById(R.id.sk2);
			holder.sk3 = (TextView) convertView.findViewById(R.id.sk3);
			holder.sk4 = (TextView) convertView.findViewById(R.id.sk4);
			holder.sk5 = (TextView) convertView.findViewById(R.id.sk5);
			holder.lou = (TextView) convertView.findViewById(R.id.lou);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.skimg1 = (NetworkImageView) convertView.findViewById(R.id.skimg1);
			holder.skimg2 = (NetworkImageView) convertView.findViewById(R.id.skimg2);
			holder.skimg3 = (NetworkImageView) convertView.findViewById(R.id.skimg3);
			holder.skimg4 = (NetworkImageView) convertView.findViewById(R.id.skimg4);
			holder.skimg5 = (NetworkImageView) convertView.findViewById(R.id.skimg5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String textstr = data.get(position).mText.toString();
		// split drops trailing empty parts: "A@gwd,B@gwd," gives ["A", "B"].
		String [] strs = textstr.split("@gwd,");
		// Fewer than five parts are padded with empty strings so indexes 0 to 4 exist: ["A", "B"]
		// becomes ["A", "B", "", "", ""]; parts past the fifth are ignored.
		if (strs.length < 5) {
			String [] padded = new String[5];
			for (int i = 0; i < padded.length; i++) {
				padded[i] = i < strs.length ? strs[i] : "";
			}
			strs = padded;
		}
		holder.name.setText(data.get(position).mUname.toString());
		
		// mDt is treated as epoch milliseconds and formatted in the device's default time zone.
		String mydate = transferLongToDate("MM/dd/yyyy HH:mm:ss", data.get(position).mDt);
		holder.date.setText(mydate);
		// Floors count from 1, so position 0 shows floor 1.
		int mylou = position+1;
		holder.lou.setText(String.valueOf(mylou)+"楼");
		holder.sk1.setText(strs[0]);
		holder.sk2.setText(strs[1]);
		holder.sk3.setText(strs[2]);
		holder.sk4.setText(strs[3]);
		holder.sk5.setText(strs[4]);
		String img[] = new String[5];
		 
		// Opened here and closed once all five lookups have copied their results.
		dbHelper = new DBManager(context);
		dbHelper.openDatabase();
		String mysql0 = "select img from skill_table where name = ?";
		// The name is a bound parameter; a name with no row in skill_table leaves its img entry
		// null.
		Cursor cursor0=dbHelper.getDatabase().rawQuery(mysql0,new String[]{strs[0]});	
		
		String mysql1 = "select img from skill_table where name = ?";
		Cursor cursor1=dbHelper.getDatabase().rawQuery(mysql1,new String[]{strs[1]});
		
		String mysql2 = "select img from skill_table where name = ?";
		Cursor cursor2=dbHelper.getDatabase().rawQuery(mysql2,new String[]{strs[2]});
		
		String mysql3 = "select img from skill_table where name = ?";
		Cursor cursor3=dbHelper.getDatabase().rawQuery(mysql3,new String[]{strs[3]});
		
		String mysql4 = "select img from skill_table where name = ?";
		Cursor cursor4=dbHelper.getDatabase().rawQuery(mysql4,new String[]{strs[4]});
		
		// Only the first matching row is used.
		if(cursor0.moveToNext()){		
			img[0]= cursor0.getString(cursor0.getColumnIndex("img"));		
		}		
		if(cursor1.moveToNext()){		
			img[1]= cursor1.getString(cursor1.getColumnIndex("img"));		
		}		
		if(cursor2.moveToNext()){		
			img[2]= cursor2.getString(cursor2.getColumnIndex("img"));		
		}		
		if(cursor3.moveToNext()){		
			img[3]= cursor3.getString(cursor3.getColumnIndex("img"));
		}
		if(cursor4.moveToNext()){		
			img[4]= cursor4.getString(cursor4.getColumnIndex("img"));
		}
		// Cursors are closed before the database they read from.
		cursor0.close();
		cursor1.close();
		cursor2.close();
		cursor3.close();
		cursor4.close();
		dbHelper.closeDatabase();
		
		String imgUrl = data.get(position).mUserIcon.toString();
		Log.i("imgUrl", imgUrl);
		// An empty URL or the placeholder icon URL falls back to the default avatar.
		if (imgUrl.equals("")||imgUrl.equals("http://fake_icon")) {
			Log.i("imgUrlin", imgUrl);
			holder.img.setDefaultImageResId(R.drawable.umeng_socialize_default_avatar);
			// A recycled row may still hold another user's avatar URL; clearing it shows the default.
			holder.img.setImageUrl(null, imageLoader);
		}
		else{
			holder.img.setImageUrl(imgUrl,imageLoader );		
		}

		// skill icons are looked up by drawable name; a name with no icon clears the one a recycled
		// row showed
		Class<R.drawable> res=R. drawable.class;
	    Field field;
	    int r_id;
	    try{
	    // A null img entry makes getField throw, as does a name with no matching drawable; both
	    // land in the catch.
	    field=res.getField(img[0]);
	    	// R.drawable fields are static, so getInt ignores its object argument and returns the
	    	// resource id.
	    	r_id=field.getInt(field.getName());
	    	holder.skimg1.setBackgroundResource(r_id);
	        }  
	    catch(Exception e)  
	        {  
	            // Resource 0 removes the background.
	            holder.skimg1.setBackgroundResource(0);
	            Log.i("ERROR", "PICTURE NOT　FOUND！");  
	        }
	    try{
	    	field=res.getField(img[1]);
	    	r_id=field.getInt(field.getName());
	    	holder.skimg2.setBackgroundResource(r_id);
	        }  
	    catch(Exception e)  
	        {  
	            holder.skimg2.setBackgroundResource(0);
	            Log.i("ERROR", "PICTURE NOT　FOUND！");  
	        }
	    try{
			field=res.getField(img[2]);
	    	r_id=field.getInt(field.getName());
	    	holder.skimg3.setBackgroundResource(r_id);
	        }  
	    catch(Exception e)  
	        {  
	            holder.skimg3.setBackgroundResource(0);
	            Log.i("ERROR", "PICTURE NOT　FOUND！");  
	        }
	    try{
			field=res.getField(img[3]);
	    	r_id=field.getInt(field.getName());
	    	holder.skimg4.setBackgroundResource(r_id);
	        }  
	    catch(Exception e)  
	        {  
	            holder.skimg4.setBackgroundResource(0);
	            Log.i("ERROR", "PICTURE NOT　FOUND！");  
	        }
	    try{
			field=res.getField(img[4]);
	    	r_id=field.getInt(field.getName());
	    	holder.skimg5.setBackgroundResource(r_id);
	        }  
	    catch(Exception e)  
	        {  
	            holder.skimg5.setBackgroundResource(0);
	            Log.i("ERROR", "PICTURE NOT　FOUND！");  
	        }
	        
		return convertView;
	}

	class ViewHolder {
		NetworkImageView img;
		NetworkImageView skimg1;
		NetworkImageView skimg2;
		NetworkImageView skimg3;
		NetworkImageView skimg4;
		NetworkImageView skimg5;
		TextView name;
		TextView date;
		TextView sk1;
		TextView sk2;
		TextView sk3;
		TextView sk4;
		TextView sk5;
		TextView lou;
		
	}
	
	
	/**
	 * millSec is unboxed, so null throws NullPointerException; a new formatter is made on each
	 * call.
	 */
	String transferLongToDate(String dateFormat,Long millSec){  
	     SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);  
	     Date date= new Date(millSec);  
	     return sdf.format(date);  
	}

}
