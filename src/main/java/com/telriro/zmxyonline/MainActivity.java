/*
 * Builds the home screen fragment. On first view creation it shows a progress dialog and starts a
 * background thread that downloads two article list pages, parses them with Jsoup into news and
 * guide item maps, and posts the news item count to a main-thread Handler. That handler runs
 * initListview, which also reads random rows from a local database for the video, boss and pet
 * grids, binds all five adapters, sizes the views to their content, and wires item clicks to
 * detail activities through url, title and, for two grids, id extras. onActivityCreated, which
 * runs after onCreateView, attaches a banner ad and wires the header and hero buttons; five of
 * those buttons reload the video grid from the database, and the last hero chosen is kept in
 * spname for the shuffle button. The item lists are fields shared by the loader thread and the UI
 * thread, and the Handler message orders that handoff.
 */
package com.telriro.zmxyonline;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.telriro.adapter.DBManager;
import com.telriro.adapter.mainBSAdapter;
import com.telriro.adapter.mainCWAdapter;
import com.telriro.adapter.mainGLListAdapter;
import com.telriro.adapter.mainSPGridAdapter;
import com.telriro.adapter.mainXWListAdapter;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Every view lookup, query and intent goes through mActivity, which is only assigned in
 * onCreateView, so the other methods depend on onCreateView having run first.
 */
public class MainActivity extends Fragment {
	ListView xwlistview,gllistview;
	 /**
	  * Parsed news page, overwritten by each getData call.
	  */
	 private Document doc;
	 /**
	  * Parsed guide page, filled the same way as doc.
	  */
	 private Document gldoc;

	 GridView spgridview, bsgridview, cwgridview;
	 /**
	  * Shown by ThreadStart and dismissed by the handler when the loader thread reports back; it
	  * is cancelable, so the user can also close it earlier.
	  */
	 private ProgressDialog pd;
	 /**
	  * Assigned in onCreateView before ThreadStart runs, because the loader thread posts its
	  * result message to it.
	  */
	 Handler handler; 
	 String url;
		private List<View> listViews = null;
		private mainXWListAdapter xwadapter;
		private mainGLListAdapter gladapter;
		private mainCWAdapter cwadapter;

		private mainSPGridAdapter spadapter;
		private mainBSAdapter bsadapter;
		/**
		 * Starts empty and is replaced by the list getData returns, which is xwresult itself, so
		 * after loading both fields refer to one list.
		 */
		List<Map<String, Object>> xwdata = new ArrayList<Map<String, Object>>();
		/**
		 * Filled by getData on the loader thread; the shown code only appends to it.
		 */
		List<Map<String, Object>> xwresult = new ArrayList<Map<String, Object>>();
		/**
		 * Written on the loader thread as a side effect of getData and read on the UI thread by
		 * initListview, after the handler message arrives.
		 */
		List<Map<String, Object>> glresult = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> spdata = new ArrayList<Map<String, Object>>();
		/**
		 * Backs the video grid; initListview appends the first sample, and each hero button clears
		 * it before refilling, so one query leaves at most six items because of limit 6.
		 */
		List<Map<String, Object>> spresult = new ArrayList<Map<String, Object>>();

		/**
		 * Up to six random boss_table rows, loaded once by initListview.
		 */
		List<Map<String, Object>> bsresult = new ArrayList<Map<String, Object>>();
		
		/**
		 * Up to six random cw_table rows, loaded once by initListview.
		 */
		List<Map<String, Object>> cwresult = new ArrayList<Map<String, Object>>();
    private LinearLayout ovalLayout;
	private Button btn,btn1,btn2,btn3,btn4;
	Button xwmore,glmore,spmore,bsmore,cwmore;
	/**
	 * Replaced with a new DBManager for every query, each of which opens and then closes the
	 * database.
	 */
	private DBManager dbHelper;
	/**
	 * Hero name used by the shuffle button's query; it starts at the same value tssp is
	 * highlighted with in onActivityCreated, and setBackground updates it.
	 */
	String spname="唐僧";
	Button llsp,sssp,bjsp,wksp,tssp,spchange;
	ViewGroup bannerContainer;
	BannerView bv;
	private Button download,version;
	/**
	 * Inflated once and reused across onCreateView calls, so the loader thread only starts on the
	 * first call.
	 */
	private View view;
	private Activity mActivity=null;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// One gray rectangle with a 2 px stroke, shared by all five hero buttons as their pressed
		// background.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setStroke(2, Color.GRAY);
		//设置 当按下button时以及放开button时背景色的改变
		download=(Button) mActivity.findViewById(R.id.download);
		
		bannerContainer = (ViewGroup) mActivity.findViewById(R.id.bannerContainer);
		// initBanner must run before loadAD, since it creates bv and needs bannerContainer, which
		// is looked up on the line above.
		// A recreated view runs this again: the banner added last time is removed and destroyed.
		if (bv != null) {
			bannerContainer.removeView(bv);
			bv.destroy();
		}
		initBanner();
	    bv.loadAD();
		download.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
		// getLaunchIntentForPackage returns null when that package is not installed or has no
		// launcher entry, and in that case the user gets the toast instead.
		if (mActivity.getPackageManager().getLaunchIntentForPackage("org.yjmobile.zmxy") != null) { 
			Intent intent =  mActivity.getPackageManager().getLaunchIntentForPackage("org.yjmobile.zmxy"); 
			mActivity.startActivity(intent); 
			} 
		else { 
			 Toast.makeText(mActivity, "请先到左上角的“版本”里下载游戏", Toast.LENGTH_SHORT).show();
			} 
			 }
			});
		version=(Button) mActivity.findViewById(R.id.version);
		
		
		// Opens version_Content with no extras.
		version.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
		Intent intent=new Intent(); 
		intent.setClass(mActivity, version_Content.class);
		mActivity.startActivity(intent);
		
	
		}});

		
		//获取“更多”、“唐僧”、“悟空”等按钮
				btn=(Button) mActivity.findViewById(R.id.ts);	
				btn1=(Button) mActivity.findViewById(R.id.wk);				
				btn2=(Button) mActivity.findViewById(R.id.bj);
				btn3=(Button) mActivity.findViewById(R.id.ss);				
				btn4=(Button) mActivity.findViewById(R.id.ll);
			
				xwmore=(Button) mActivity.findViewById(R.id.xwmore);
				
				glmore=(Button) mActivity.findViewById(R.id.glmore);
				cwmore=(Button) mActivity.findViewById(R.id.cwmore);
				bsmore=(Button) mActivity.findViewById(R.id.bsmore);
				spmore=(Button) mActivity.findViewById(R.id.spmore);
				// Each "more" button below only opens the full list or grid activity for its
				// section, with no extras.
				spmore.setOnClickListener(new View.OnClickListener() {
		
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						 intent.setClass(mActivity,
						 sp_MainList.class);
						 mActivity.startActivity(intent);
						
						
					}});
				bsmore.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						 intent.setClass(mActivity,
						 bs_MainGrid.class);
						 mActivity.startActivity(intent);
						
						
					}});
				cwmore.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						 intent.setClass(mActivity,
								 cw_MainGrid.class);
						 mActivity.startActivity(intent);
						
						
					}});
				xwmore.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						 intent.setClass(mActivity,
								 XW_MainList.class);
						 mActivity.startActivity(intent);
					
						
					}});

				glmore.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						 intent.setClass(mActivity,
								 GL_MainList.class);
						 mActivity.startActivity(intent);
						
						
					}});	
				
				
				
				//“唐僧”按钮的监听事件
				btn.setOnTouchListener(new View.OnTouchListener() {		 
					
					@Override
				public boolean onTouch(View v, MotionEvent event) {
				// The pressed state shows the stroked drawable and release or cancel restores the
				// normal resource. Returning false leaves the event to the button, so the click
				// listener set further down still fires. The four listeners that follow repeat
				// this.
				if (event.getAction() == MotionEvent.ACTION_DOWN) { 
				v.setBackgroundDrawable(drawable);
				} 
				else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) { 
				v.setBackgroundResource(R.drawable.normal);
				} 
				return false; 
				} 
					}); 		
				//"悟空"按钮的监听事件
				btn1.setOnTouchListener(new View.OnTouchListener() {		 
					
					@Override
				public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) { 
				v.setBackgroundDrawable(drawable);
				} 
				else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) { 
				v.setBackgroundResource(R.drawable.normal);
				} 
				return false; 
				} 
					}); 		
				//"八戒"按钮的监听事件
				btn2.setOnTouchListener(new View.OnTouchListener() {		 
					
					@Override
				public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) { 
				v.setBackgroundDrawable(drawable);
				} 
				else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) { 
				v.setBackgroundResource(R.drawable.normal);
				} 
				return false; 
				} 
					}); 		
				//"沙僧"按钮的监听事件
				btn3.setOnTouchListener(new View.OnTouchListener() {		 
					
					@Override
				public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) { 
				v.setBackgroundDrawable(drawable);
				} 
				else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) { 
				v.setBackgroundResource(R.drawable.normal);
				} 
				return false; 
				} 
					}); 		
				//"琉璃"按钮的监听事件
				btn4.setOnTouchListener(new View.OnTouchListener() {		 
					
					@Override
				public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) { 
				v.setBackgroundDrawable(drawable);
				} 
				else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) { 
				v.setBackgroundResource(R.drawable.normal);
				} 
				return false; 
				} 
					}); 			
				
				
				//"唐僧"按钮的监听事件
				btn.setOnClickListener(new View.OnClickListener() {		 
					@Override
					public void onClick(View v) {
							// Every hero button opens Hero_MainFrame with the hero name in the
							// "hero" extra; the five listeners differ only in that string.
							Intent intent = new Intent();
							intent.putExtra("hero", "唐僧");
							intent.setClass(mActivity,
									Hero_MainFrame.class);
							mActivity.startActivity(intent);
				
						}
					});
				//"悟空"按钮的监听事件
				btn1.setOnClickListener(new View.OnClickListener() {		 
					@Override
					public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("hero", "悟空");
							intent.setClass(mActivity,
									Hero_MainFrame.class);
							mActivity.startActivity(intent);
				}
					});
				//"八戒"按钮的监听事件
				btn2.setOnClickListener(new View.OnClickListener() {		 
					@Override
					public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("hero", "八戒");
							intent.setClass(mActivity,
									Hero_MainFrame.class);
							mActivity.startActivity(intent);
				}
					});
				//"沙僧"按钮的监听事件
				btn3.setOnClickListener(new View.OnClickListener() {		 
					@Override
					public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("hero", "沙僧");
							intent.setClass(mActivity,
									Hero_MainFrame.class);
							mActivity.startActivity(intent);
				}
					});
				//"琉璃"按钮的监听事件
				btn4.setOnClickListener(new View.OnClickListener() {		 
					@Override
					public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("hero", "琉璃");
							intent.setClass(mActivity,
									Hero_MainFrame.class);
							mActivity.startActivity(intent);
				}
					});
					  spchange=(Button) mActivity.findViewById(R.id.spchange);
						spchange.setOnClickListener(new View.OnClickListener() {		 
							@Override
							public void onClick(View v) {
								// Reruns the video query for whichever hero setBackground last
								// stored in spname, which reshuffles the current hero's rows
								// without changing the highlight.
								try {
				//清空数据
				spresult.clear();
				// ORDER BY RANDOM() with limit 6 draws a new random set on every click, with fewer
				// than six rows when the hero has fewer.
				String sql="select * from main_table where hero ='"+spname+"' ORDER BY RANDOM() limit 6";	
				//创建数据库操作对象
				dbHelper = new DBManager(mActivity);
				//打开数据库
				dbHelper.openDatabase();
				Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);			
					while (cursor.moveToNext()) { //遍历结果集
						Map<String, Object> map = new HashMap<String, Object>();
						// The url column is stored under spurl, the key the video grid's click
						// listener reads back.
						map.put("name", cursor.getString(cursor.getColumnIndex("name")));
						map.put("imgurl",cursor.getString(cursor.getColumnIndex("imgurl")));
						map.put("spurl", cursor.getString(cursor.getColumnIndex("url")));
						Log.i("name",cursor.getString(cursor.getColumnIndex("name")));
						spresult.add(map);
									
					}
					//关闭数据库
					dbHelper.closeDatabase();
				
				} catch (Exception e) {
					e.printStackTrace();
				}
				//关闭数据库
				dbHelper.closeDatabase();
				// A fresh adapter is set instead of notifying the old one. If the query threw
				// after the clear, spresult is empty or partly filled and the grid shows exactly
				// that.
				spadapter = new mainSPGridAdapter(mActivity, spresult);
				spgridview.setAdapter(spadapter);
						}});
				//动态视频里各人物的按钮监听事件
				  llsp=(Button) mActivity.findViewById(R.id.llsp);
				  sssp=(Button) mActivity.findViewById(R.id.sssp);
				  bjsp=(Button) mActivity.findViewById(R.id.bjsp);
				  wksp=(Button) mActivity.findViewById(R.id.wksp);
				  tssp=(Button) mActivity.findViewById(R.id.tssp);
				  // The startup highlight and spname match the 唐僧 rows that initListview loads
				  // into the video grid first.
				  setBackground(tssp,"#FF4500","唐僧");
				  
				  
				// Each hero video button below first calls setBackground, which highlights it and
				// updates spname for the shuffle button, and then loads six random rows for that
				// hero; the five handlers differ only in the button and the name.
				llsp.setOnClickListener(new View.OnClickListener() {		 					
						@Override
					public void onClick(View v) {
						setBackground(llsp,"#FF4500","琉璃");
						
						
						try {
						//清空数据
						spresult.clear();
						String sql="select * from main_table where hero ='琉璃' ORDER BY RANDOM() limit 6 ";	
						//创建数据库操作对象
						dbHelper = new DBManager(mActivity);
						//打开数据库
						dbHelper.openDatabase();
						Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);			
							while (cursor.moveToNext()) { //遍历结果集
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("name", cursor.getString(cursor.getColumnIndex("name")));
								map.put("imgurl",cursor.getString(cursor.getColumnIndex("imgurl")));
								map.put("spurl", cursor.getString(cursor.getColumnIndex("url")));
								Log.i("name",cursor.getString(cursor.getColumnIndex("name")));
								spresult.add(map);
											
							}
							//关闭数据库
							dbHelper.closeDatabase();
						
						} catch (Exception e) {
							e.printStackTrace();
						}
						//关闭数据库
						dbHelper.closeDatabase();
						spadapter = new mainSPGridAdapter(mActivity, spresult);
						spgridview.setAdapter(spadapter);
			
					}
						});
				sssp.setOnClickListener(new View.OnClickListener() {		 
					
					@Override
				public void onClick(View v) {
					setBackground(sssp,"#FF4500","沙僧");
					
					try {
				
					//清空数据
					spresult.clear();
					String sql="select * from main_table where hero ='沙僧' ORDER BY RANDOM() limit 6 ";	
					//创建数据库操作对象
					dbHelper = new DBManager(mActivity);
					//打开数据库
					dbHelper.openDatabase();
					Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);			
						while (cursor.moveToNext()) { //遍历结果集
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("name", cursor.getString(cursor.getColumnIndex("name")));
							map.put("imgurl",cursor.getString(cursor.getColumnIndex("imgurl")));
							map.put("spurl", cursor.getString(cursor.getColumnIndex("url")));
							Log.i("name",cursor.getString(cursor.getColumnIndex("name")));
							spresult.add(map);
										
						}
						//关闭数据库
						dbHelper.closeDatabase();
					
					} catch (Exception e) {
						e.printStackTrace();
					}
					//关闭数据库
					dbHelper.closeDatabase();
					spadapter = new mainSPGridAdapter(mActivity, spresult);
					spgridview.setAdapter(spadapter);
		
				}
					});
				bjsp.setOnClickListener(new View.OnClickListener() {		 
										
						@Override
					public void onClick(View v) {
						setBackground(bjsp,"#FF4500","八戒");
						
						try {
						
						//清空数据
						spresult.clear();
						String sql="select * from main_table where hero ='八戒' ORDER BY RANDOM() limit 6 ";	
						//创建数据库操作对象
						dbHelper = new DBManager(mActivity);
						//打开数据库
						dbHelper.openDatabase();
						Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);			
							while (cursor.moveToNext()) { //遍历结果集
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("name", cursor.getString(cursor.getColumnIndex("name")));
								map.put("imgurl",cursor.getString(cursor.getColumnIndex("imgurl")));
								map.put("spurl", cursor.getString(cursor.getColumnIndex("url")));
								Log.i("name",cursor.getString(cursor.getColumnIndex("name")));
								spresult.add(map);
											
							}
							//关闭数据库
							dbHelper.closeDatabase();
						
						} catch (Exception e) {
							e.printStackTrace();
						}
						//关闭数据库
						dbHelper.closeDatabase();
						spadapter = new mainSPGridAdapter(mActivity, spresult);
						spgridview.setAdapter(spadapter);
			
					}
						});
				wksp.setOnClickListener(new View.OnClickListener() {		 
										
						@Override
					public void onClick(View v) {
						setBackground(wksp,"#FF4500","悟空");
						try {
						
						//清空数据
						spresult.clear();
						String sql="select * from main_table where hero ='悟空' ORDER BY RANDOM() limit 6 ";	
						//创建数据库操作对象
						dbHelper = new DBManager(mActivity);
						//打开数据库
						dbHelper.openDatabase();
						Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);			
							while (cursor.moveToNext()) { //遍历结果集
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("name", cursor.getString(cursor.getColumnIndex("name")));
								map.put("imgurl",cursor.getString(cursor.getColumnIndex("imgurl")));
								map.put("spurl", cursor.getString(cursor.getColumnIndex("url")));
								Log.i("name",cursor.getString(cursor.getColumnIndex("name")));
								spresult.add(map);
											
							}
							//关闭数据库
							dbHelper.closeDatabase();
						
						} catch (Exception e) {
							e.printStackTrace();
						}
						//关闭数据库
						dbHelper.closeDatabase();
						spadapter = new mainSPGridAdapter(mActivity, spresult);
						spgridview.setAdapter(spadapter);
			
					}
						});
				tssp.setOnClickListener(new View.OnClickListener() {		 
										
						@Override
					public void onClick(View v) {
						setBackground(tssp,"#FF4500","唐僧");
						
						try {
						
						//清空数据
						spresult.clear();
						String sql="select * from main_table where hero ='唐僧' ORDER BY RANDOM() limit 6 ";	
						//创建数据库操作对象
						dbHelper = new DBManager(mActivity);
						//打开数据库
						dbHelper.openDatabase();
						Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);			
							while (cursor.moveToNext()) { //遍历结果集
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("name", cursor.getString(cursor.getColumnIndex("name")));
								map.put("imgurl",cursor.getString(cursor.getColumnIndex("imgurl")));
								map.put("spurl", cursor.getString(cursor.getColumnIndex("url")));
								Log.i("name",cursor.getString(cursor.getColumnIndex("name")));
								spresult.add(map);
											
							}
							//关闭数据库
							dbHelper.closeDatabase();
						
						} catch (Exception e) {
							e.printStackTrace();
						}
						//关闭数据库
						dbHelper.closeDatabase();
						spadapter = new mainSPGridAdapter(mActivity, spresult);
						spgridview.setAdapter(spadapter);
			
					}
						});
				
		
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Assigned before anything else, since onActivityCreated, the loader thread and every
			// handler use it.
			mActivity = getActivity();
			// Inflation, the lookup of the five lists and the load happen only on the first call;
			// later calls hand back the cached view with its filled lists.
			if (view == null) {
				view = inflater.inflate(R.layout.activity_main, null);
				//找到五个列表控件
				xwlistview = (ListView) view.findViewById(R.id.xwlistview);
				spgridview= (GridView) view.findViewById(R.id.spgridview);
				gllistview = (ListView) view.findViewById(R.id.gllistview);
				bsgridview= (GridView) view.findViewById(R.id.bsgridview);
				cwgridview= (GridView) view.findViewById(R.id.cwgridview);
			
				// The handler has to exist before ThreadStart, since the loader thread posts to it
				// once it finishes.
				handler = getHandler();
				ThreadStart();
			}
			// A cached view may still be attached to the container from an earlier creation; a
			// view can have only one parent, so adding it again while attached would throw.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
			parent.removeView(view);
			}

			return view;
			}
		@TargetApi(Build.VERSION_CODES.KITKAT)
		private void setTranslucentStatus(boolean on) {
			Window win = mActivity.getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			if (on) {
				winParams.flags |= bits;
			} else {
				winParams.flags &= ~bits;
			}
			win.setAttributes(winParams);
		}
		/**
		 * Radio-style highlight for the five video buttons: all five turn black, then btn takes
		 * color, and name becomes spname. The buttons are looked up again on each call, and btn
		 * should be one of them for the highlight to stay exclusive.
		 */
		private void setBackground(Button btn,String color,String name)
		{
			llsp=(Button) mActivity.findViewById(R.id.llsp);
			 sssp=(Button) mActivity.findViewById(R.id.sssp);
			  bjsp=(Button) mActivity.findViewById(R.id.bjsp);
			  wksp=(Button) mActivity.findViewById(R.id.wksp);
			  tssp=(Button) mActivity.findViewById(R.id.tssp);
			Button[] allBtn = {llsp,sssp,bjsp,wksp,tssp};
			// Bound 4 is the last index of the five-element array.
			for(int i = 0; i <= 4; i++) {// 给界面上的所有按钮设置默认状态
				Log.i("btn",""+allBtn[i]);
				allBtn[i].setTextColor(Color.parseColor("#000000"));	
				
			}
			
			btn.setTextColor(Color.parseColor(color));

			spname=name;
		}
	/**
	 * Runs on the UI thread from the handler, after getData has filled xwresult and glresult. It
	 * reads three random samples in one database session, then binds all five adapters, sizes the
	 * views and registers the item click listeners. It appends to spresult, bsresult and cwresult
	 * without clearing them.
	 */
	private void initListview() {
		
    	try {
			String sql = "select * from main_table where hero = '唐僧' ORDER BY RANDOM() limit 6";
			String bssql = "select * from boss_table ORDER BY RANDOM() limit 6";
			String cwsql ="select * from cw_table ORDER BY RANDOM() limit 6";
			
			//创建数据库操作对象
			dbHelper = new DBManager(mActivity);
			//打开数据库
			dbHelper.openDatabase();
			// All three cursors are opened before any is read; if a query throws, the catch skips
			// the rest, and the adapters below are still built from whatever was read up to that
			// point.
			Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
			Cursor bscursor = dbHelper.getDatabase().rawQuery(bssql, null);
			Cursor cwcursor = dbHelper.getDatabase().rawQuery(cwsql, null);
			
			while (cursor.moveToNext()) { // 遍历结果集
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name",
						cursor.getString(cursor.getColumnIndex("name")));
				map.put("imgurl", cursor.getString(cursor
						.getColumnIndex("imgurl")));
				map.put("spurl",
						cursor.getString(cursor.getColumnIndex("url")));
				Log.i("name", cursor.getString(cursor.getColumnIndex("name")));
				spresult.add(map);
			}
			while (bscursor.moveToNext()) { // 遍历结果集			
				Map<String, Object> map = new HashMap<String, Object>();
				// Boss and pet maps use prefixed keys that the grid click listeners below read
				// back, and the _id column travels on as a string.
				map.put("bsname",
				bscursor.getString(bscursor.getColumnIndex("name")));
				map.put("bsimgname", bscursor.getString(bscursor
				.getColumnIndex("imgname")));
				map.put("bsurl",
				bscursor.getString(bscursor.getColumnIndex("url")));
				map.put("bsid",
				bscursor.getString(bscursor.getColumnIndex("_id")));
				Log.i("imgname", bscursor.getString(bscursor
				.getColumnIndex("imgname")));
				bsresult.add(map);
				}
			
			while (cwcursor.moveToNext()) { // 遍历结果集			
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("cwname",
				cwcursor.getString(cwcursor.getColumnIndex("name")));
				map.put("cwimgname", cwcursor.getString(cwcursor
				.getColumnIndex("imgname")));
				map.put("cwurl",
				cwcursor.getString(cwcursor.getColumnIndex("url")));
				map.put("cwid",
				cwcursor.getString(cwcursor.getColumnIndex("_id")));
				cwresult.add(map);
				}
			cursor.close();
			bscursor.close();
			cwcursor.close();
			// 关闭数据库
			dbHelper.closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
			// Adapters are built even after a database failure, so those grids show empty or
			// partial data.
			cwadapter = new mainCWAdapter(mActivity, cwresult);
			bsadapter = new mainBSAdapter(mActivity, bsresult);
			xwadapter = new mainXWListAdapter(mActivity,xwdata);
			gladapter = new mainGLListAdapter(mActivity,glresult);
			spadapter = new mainSPGridAdapter(mActivity, spresult);
			xwlistview.setAdapter(xwadapter);

			spgridview.setAdapter(spadapter);
		
			bsgridview.setAdapter(bsadapter);
			cwgridview.setAdapter(cwadapter);
			gllistview.setAdapter(gladapter);
			// The sizing helpers run after setAdapter because they measure the adapter's item
			// views; with no adapter they return without changes.
			setListViewHeightBasedOnChildren(xwlistview);
			setListViewHeightBasedOnChildren(gllistview);
			setGridViewHeightBasedOnChildren(spgridview);
			setGridViewHeightBasedOnChildren(bsgridview);
			setGridViewHeightBasedOnChildren(cwgridview);
			
			
			//对新闻内容的监听
			xwlistview.setOnItemClickListener(new ListView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Items are the maps built in getData, so url and xwcontent here must match
					// the keys written there; gl_Content receives them as url and title.
					ListView listView = (ListView) parent;
					Map<String,Object> map = (Map<String,Object>)listView.getItemAtPosition(position);
					String url=(String) map.get("url");
					String title=(String) map.get("xwcontent");
					Log.i("url--page", "==="+url);
					Log.i("xwcontent", "==="+title);
					Intent intent = new Intent();
					intent.putExtra("url", url);
					intent.putExtra("title", title);
						 intent.setClass(mActivity,
						 gl_Content.class);
						 mActivity.startActivity(intent);
				}
			});
			
			//对攻略内容的监听
						gllistview.setOnItemClickListener(new ListView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								ListView listView = (ListView) parent;
								Map<String,Object> map = (Map<String,Object>)listView.getItemAtPosition(position);
								// The guide list reuses gl_Content, with glurl and glcontent
								// mapped to url and title.
								String url=(String) map.get("glurl");
								String title=(String) map.get("glcontent");
								Log.i("url--page", "==="+url);
								Log.i("xwcontent", "==="+title);
								Intent intent = new Intent();
								intent.putExtra("url", url);
								intent.putExtra("title", title);
									 intent.setClass(mActivity,
									 gl_Content.class);
									 mActivity.startActivity(intent);
							}
						});
		//对cw列表内容的监听		
						cwgridview.setOnItemClickListener(new GridView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long rowId) {
								// Pet items pass their table row id as the id extra together with
								// url and title.
								GridView gridview = (GridView) parent;
								Map<String,Object> map = (Map<String,Object>)gridview.getItemAtPosition(position);
								String url=(String) map.get("cwurl");
								String title=(String) map.get("cwname");
								String id=(String) map.get("cwid");
								Log.i("url--page", "==="+url);
								Log.i("title", "==="+title);
								Intent intent = new Intent();
								intent.putExtra("id", id);
								intent.putExtra("url", url);
								intent.putExtra("title", title);
									 intent.setClass(mActivity,
									 cw_Content.class);
									 mActivity.startActivity(intent);
							}
						});	
		//对Boss内容的监听		
						bsgridview.setOnItemClickListener(new GridView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long rowId) {
								// Boss items follow the same pattern as the pet grid but open
								// bs_Content.
								GridView gridview = (GridView) parent;
								Map<String,Object> map = (Map<String,Object>)gridview.getItemAtPosition(position);
								String url=(String) map.get("bsurl");
								String title=(String) map.get("bsname");
								String id=(String) map.get("bsid");
								Log.i("url--page", "==="+url);
								Log.i("title", "==="+title);
								Intent intent = new Intent();
								intent.putExtra("id", id);
								intent.putExtra("url", url);
								intent.putExtra("title", title);
									 intent.setClass(mActivity,
									 bs_Content.class);
									 mActivity.startActivity(intent);
							}
						});
			//对动态视频内容的监听		
						spgridview.setOnItemClickListener(new GridView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								// Video items open video_Content with spurl as url and name as
								// title.
								GridView gridview = (GridView) parent;
								Map<String,Object> map = (Map<String,Object>)gridview.getItemAtPosition(position);
								String url=(String) map.get("spurl");
								String title=(String) map.get("name");
								Log.i("url--page", "==="+url);
								Log.i("title", "==="+title);
								Intent intent = new Intent();
								intent.putExtra("url", url);
								intent.putExtra("title", title);
									 intent.setClass(mActivity,
											 video_Content.class);
									 mActivity.startActivity(intent);
							}
						});
	}
		
		/**
		 * 以GET方式获取网页内容(gb2312编码)，网络异常时最多尝试3次
		 * 
		 * @param url
		 * @return
		 */
		private String http_get(String url) {
			String responseBody = "";		
			try {
				int failures = 0;
				for (;;) {
					HttpClient httpClient = getHttpClient();
					try {
						HttpGet httpGet = new HttpGet(url);
						HttpResponse response = httpClient.execute(httpGet);
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							byte[] bResult = EntityUtils.toByteArray(response
									.getEntity());
							if (null != bResult) {
								// Bytes are decoded as gb2312 whatever charset the response
								// declares.
								responseBody = new String(bResult, "gb2312");
							}
						}
						break;
					} catch (IOException e) {
						// When failures reaches 3, the loop falls through to the final break.
						if (++failures < 3) {
							try {
								// An interrupt during the pause is swallowed and the retry starts
								// at once.
								Thread.sleep(1000);
							} catch (InterruptedException e1) {
							}
						} else {
							e.printStackTrace();
						}
					} finally {
						httpClient.getConnectionManager().shutdown();
					}
					// Only reached after a caught IOException, because a completed request breaks
					// out earlier; continue starts a new attempt with a new client.
					if (failures < 3) {
						continue;
					}
					break;
				}
			} finally {
			}
			return responseBody;
		}

		/**
		 * 获取HttpClient实例
		 * 
		 * @return
		 */
		private HttpClient getHttpClient() {
			// Each attempt builds a fresh client, which http_get shuts down. Connect timeout is
			// 6000 ms and read timeout is 30000 ms, so one attempt can block the loader thread for
			// up to 36 s.
			HttpParams httpParams = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(httpParams,
					6000);
			HttpConnectionParams.setSoTimeout(httpParams,
					30000);
			return new DefaultHttpClient(httpParams);
		}
		private List<Map<String, Object>> getData(String url) {
			// Runs on the loader thread; the url argument is only logged, and both fetched pages
			// are fixed in the method body.
			Log.i("url", "==="+url);
			String url1="http://news.4399.com/gonglue/zmxyol/zixun/";
			//开始解析
			String htmlstring=http_get(url1);
			// An empty body from http_get parses to an empty document, so the select finds nothing
			// and the lists stay empty without an exception.
			doc=Jsoup.parse(htmlstring);
			//寻找到listtitles所展示的个数
				Elements listtitles=doc.select("ul.clearfix.listTxt>li");
				//进入循环遍寻所有html结构
				for (Element list : listtitles) {
					try {
						// first() returns null when an item lacks the element, so the resulting
						// exception lands in this item's catch and only that item is skipped.
						String listtitle=list.select("div.top_t>a").first().text();
						
						Log.i("listtitle", "==="+listtitle);
						String href=list.select("div.top_t>a").first().attr("href");
						Log.i("link1", "==="+href);	
			
						String link;
						// An href that already contains the site's name is kept as it is; anything
						// else is treated as a site-relative path and has the site root prepended.
						if(href.contains("4399"))
						{
							link =href;
						}					
						else
						{
							link ="http://news.4399.com"+list.select("div.top_t>a").first().attr("href");
						}
		
						Log.i("link", "==="+link);
						String time=list.select("div.top_t>span").first().text();
						Log.i("time", "==="+time);
						Map<String, Object> map=new HashMap<String, Object>();
						// These keys are the ones the news list's click listener reads back in
						// initListview.
						map.put("xwcontent", listtitle);			
						map.put("url", link);	
						map.put("xwdate", time);
						xwresult.add(map);
					} catch (Exception e) {				
						e.printStackTrace();
					}
				}
				
				String glurl="http://news.4399.com/gonglue/zmxyol/xinde/";
				//开始解析
				String glhtmlstring=http_get(glurl);
				gldoc=Jsoup.parse(glhtmlstring);
				//寻找到listtitles所展示的个数
					Elements gllisttitles=gldoc.select("ul.clearfix.listTxt>li");
					//进入循环遍寻所有html结构
					for (Element list : gllisttitles) {
						try {
							String listtitle=list.select("div.top_t>a").first().text();							
							Log.i("listtitle", "==="+listtitle);
						
							String href=list.select("div.top_t>a").first().attr("href");
							Log.i("link1", "==="+href);
							String link;
							if(href.contains("4399"))
							{
								link =href;
							}					
							else
							{
								link ="http://news.4399.com"+list.select("div.top_t>a").first().attr("href");
							}
							
							Log.i("link", "==="+link);
							String time=list.select("div.top_t>span").first().text();
							Log.i("time", "==="+time);
							Map<String, Object> map=new HashMap<String, Object>();
							map.put("glcontent", listtitle);			
							map.put("glurl", link);	
							map.put("gldate", time);
							glresult.add(map);
						} catch (Exception e) {				
							e.printStackTrace();
						}
					
			//将新闻列表返回
			}return xwresult;
			}
		/**
		 * Shows a cancelable progress dialog, then runs getData off the main thread and reports by
		 * message: what carries the news item count, or -1 if getData threw.
		 */
		private void ThreadStart() {
			// UI线程
			pd = ProgressDialog.show(mActivity, "芝麻开门", "努力加载中……");
			pd.setCancelable(true);
			Thread thread = new Thread() {
				@Override
				public void run() {
					Message msg = new Message();
					try {
						// xwdata is written on the loader thread, and the message sent afterwards
						// is what makes initListview run after this write.
						xwdata = getData(url);
						msg.what = xwdata.size();
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
					}
					handler.sendMessage(msg);
				}
			};
			thread.start();
		}
		private Handler getHandler() {
			// UI线程
			return new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pd.dismiss();
					// Only the -1 from ThreadStart's catch counts as failure; a count of 0 still
					// builds the lists, for example when both fetches returned empty bodies.
					if (msg.what < 0) {
						Toast.makeText(mActivity, "数据获取失败", Toast.LENGTH_SHORT)
								.show();
					} else {
						initListview();
					}
				}
			};
		}
		// 动态设置listview的高度
		public static void setListViewHeightBasedOnChildren(ListView listView) {
			if (listView == null) return;

			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter == null) {
			Log.i("heitht","==nullooo");
				
				return;
			}

			int totalHeight = 0;
			Log.i(" listAdapter.getCount()","=="+ listAdapter.getCount());
			for (int i = 0; i < listAdapter.getCount();i=i+1) {
			View listItem = listAdapter.getView(i, null, listView);
			int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),View.MeasureSpec.AT_MOST);
			// A height spec of 0 is UNSPECIFIED, so each row reports its natural height within the
			// list's current width.
			listItem.measure(widthMeasureSpec, 0);
			totalHeight += listItem.getMeasuredHeight();
			Log.i("listItem.getMeasuredHeight()","=="+listItem.getMeasuredHeight());
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// max(count - 1, 0) keeps an empty list at a height of 0 rather than a negative
			// divider total.
			params.height = totalHeight
			+ (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
			Log.i("heitht","=="+ params.height);
			listView.setLayoutParams(params);
			}
		// 按两列计算gridview的高度
		public static void setGridViewHeightBasedOnChildren(GridView gridView) {
			// Assumes two columns: it measures only the first item of each row (indexes 0, 2, 4,
			// …) and adds no vertical spacing. Example: six items of 150 px are measured at 0, 2
			// and 4, giving 450 px, and five items also give three rows.
			ListAdapter listAdapter = gridView.getAdapter();
			if (listAdapter == null) {
				return;
			}

			int totalHeight = 0;
			
			for (int i = 0; i <listAdapter.getCount();i=i+2) {
				View listItem = listAdapter.getView(i, null, gridView);
				// measure(0, 0) is UNSPECIFIED in both directions, so the item reports its
				// unconstrained size.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			// Besides the height, 10 px margins go on every side; the cast needs the parent layout
			// to give the grid margin-capable params.
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			params.height = totalHeight
					;
			((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
			gridView.setLayoutParams(params);
		}
		/**
		 * Creates the banner and its listener; of the callbacks, only onNoAD, onADReceiv and
		 * onADClicked do anything. onActivityCreated calls loadAD after this returns.
		 */
		private void initBanner() {
		    // 参数依次是：父Activity、广告尺寸、AppID、广告位ID
		    bv = new BannerView(mActivity, ADSize.BANNER, "YOUR_APP_ID", "YOUR_POS_ID");
		    bv.setRefresh(30);					//设置刷新时间
		    bv.setADListener(new BannerADListener() {

		        @Override
		        public void onNoAD(int errorCode) {
		        	// The error code is only logged, and nothing retries the load.
		        	Log.i("AD_DEMO", "BannerNoAD，eCode=" + errorCode);  //没有广告
		        }

		        @Override
		        public void onADReceiv() {
		            Log.i("AD_DEMO", "ONBannerReceive");//收到广告
		        }

		        @Override
		        public void onADLeftApplication() {
		        }

				@Override
				public void onADClosed() {
					
				}

				@Override
				public void onADClicked() {
					// A click removes and destroys the banner and sets bv to null; it stays gone
					// until onActivityCreated runs again and builds a new one.
					doCloseBanner();
					Toast.makeText(mActivity, "广告已关闭", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onADExposure() {
					
				}

				@Override
				public void onADOpenOverlay() {
					
				}

				@Override
				public void onADCloseOverlay() {
					
				}
		    });
		    bannerContainer.addView(bv);						//将bv返回的view加入container中
		}
		/**
		 * Removes every child of bannerContainer, not only bv, then destroys and drops the banner;
		 * it expects bv to be non-null.
		 */
		private void doCloseBanner(){
		    bannerContainer.removeAllViews();
		    bv.destroy();
		    bv = null;
		}
	}
