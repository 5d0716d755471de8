/*
 * Lists the rows of pz_table for one hero, optionally filtered on the cata column, with Umeng like
 * and comment controls and a banner ad. The hero name is read from the hosting activity's name
 * view and built into the SQL held in mysql. A worker thread runs GetContent on that SQL, and a
 * Handler on the UI thread then dismisses the progress dialog and rebuilds the list adapter. Each
 * of the five category buttons rebuilds mysql and repeats that load. Like state is fetched once
 * per cached view and toggled through the shared mcontroller, with mystatus recording whether this
 * user has liked the entry.
 */
package com.telriro.zmxyonline;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.DBManager;
import com.telriro.adapter.heroPZAdapter;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.umeng.socialize.bean.LIKESTATUS;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.jsoup.nodes.Document;

public class Hero_PZ extends Fragment {
	
	private View view;
	private DBManager dbHelper;
	ViewGroup bannerContainer;
	Button back;
	Button  home;
	Button likebutton,ucommentnumber;
	TextView ulikenumber;
	private static final String[] categoryNames = {"全  部", "清怪配招", "PK配招", "boss配招","常用配招" };
	int pageid;
	private heroPZAdapter adapter;
	private ArrayAdapter<String> array;
	private Spinner spinner;
	private ProgressDialog pd;
	
	String hero;
	private String mysql;
	Handler handler,handler1;
	private Document doc;
	private String html;
	String likekey,commkey;
	ListView mylistview;
	/**
	 * True while the current user has liked the likekey entity. It is set from initEntity's like
	 * status, flipped after each successful like or unlike, and decides which call the like button
	 * makes.
	 */
	boolean mystatus;
	int count = 0,likecount = 0,commentcount=0;;
	UMSocialService mcontroller;
	LIKESTATUS likeStatus;
	boolean initall=false;
	Button pz_btn1,pz_btn2,pz_btn3,pz_btn4,pz_btn5;
	TextView heroname;
	/**
	 * Set in onCreateView and used for every view lookup, toast and database call, so onCreateView
	 * must run before onActivityCreated and before the load threads.
	 */
	private Activity mActivity = null;
	
	BannerView bv;
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The banner container, the like controls and the category buttons are all looked up in
        // the activity's layout, not in this fragment's view.
        bannerContainer = (ViewGroup)mActivity.findViewById(R.id.bannerContainer);
        // A recreated view runs this again: the banner added last time is removed and destroyed.
        if (bv != null) {
        	bannerContainer.removeView(bv);
        	bv.destroy();
        }
        initBanner();//banner
        // initBanner assigns bv and adds it to bannerContainer, so it must run before loadAD.
        bv.loadAD();
        likebutton=(Button) mActivity.findViewById(R.id.ulike);
        ucommentnumber=(Button) mActivity.findViewById(R.id.ucommentnumber);
        ulikenumber=(TextView) mActivity.findViewById(R.id.ulikecount);
        likebutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					new Thread() {
					public void run() {
						try {
							// mystatus chooses the call: a liked entry gets postUnLike and any
							// other gets postLike. The thread only issues the request; the result
							// arrives in onComplete.
							if (mystatus) {
								mcontroller
								.postUnLike(
										mActivity,
										new SocializeListeners.SocializeClientListener() {
											@Override
											public void onStart() {

											}

											@Override
											public void onComplete(
													int status,
													SocializeEntity entity) {
												// Only status 200 counts as success. Then mystatus
												// flips, and the count shown is re-read from the
												// service entity rather than changed locally.
												if (status == 200) {
													Toast.makeText(mActivity, "赞-1", Toast.LENGTH_SHORT).show();
													Log.i("status1", "==="+status);
													mystatus =false;
													likecount = mcontroller.getEntity().getLikeCount();
													likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
													ulikenumber.setText(likecount+"");
												}else{
													Toast.makeText(mActivity, "取消失败T_T,请确认下网络", Toast.LENGTH_SHORT).show();		
													Log.i("status2", "==="+status);
												}

											}
										});

							} else {							
										mcontroller.postLike(mActivity,						
												new SocializeListeners.SocializeClientListener() {
													@Override
													public void onStart() {
													}
													@Override
													public void onComplete(
															int status,
															SocializeEntity entity) {
														if (status == 200) {
															Toast.makeText(mActivity, "赞+1", Toast.LENGTH_SHORT).show();
															Log.i("status3", "==="+status);
															mystatus =true;
															likecount = mcontroller.getEntity().getLikeCount();
															likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);
															ulikenumber.setText(likecount+"");
														}else{
															Toast.makeText(mActivity, "T_T，网络不给力", Toast.LENGTH_SHORT).show();	
															Log.i("status4", "==="+status);
														}
													}

												});
								}
							
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}.start();
			}
		});
      
        ucommentnumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The comment list gets likekey, the same hero-plus-pz key used for the like
				// entity, for example 悟空pz.
				intent.putExtra("key", likekey);
				intent.setClass(mActivity, zmxycomment_MainList.class);
				mActivity.startActivity(intent);
			}
		});
        pz_btn1=(Button) mActivity.findViewById(R.id.pz_btn1);
        pz_btn2=(Button) mActivity.findViewById(R.id.pz_btn2);
        pz_btn3=(Button) mActivity.findViewById(R.id.pz_btn3);
        pz_btn4=(Button) mActivity.findViewById(R.id.pz_btn4);
        pz_btn5=(Button) mActivity.findViewById(R.id.pz_btn5);
        // The first button starts highlighted, matching the unfiltered query that onCreateView
        // loads.
        setBackground(pz_btn1,"#ffffff", "name");
        pz_btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackground(pz_btn1,"#ffffff", "name");
				// A new list, so the one the shown adapter holds does not change under it.
				data = new ArrayList<Map<String, Object>>();
				// Single quotes in the hero name are doubled so they stay inside the SQL string
				// literal: a name a'b becomes 'a''b'.
				mysql="select * from pz_table where hero = '"+hero.replace("'", "''")+"'";
				// A fresh handler is made on the UI thread before the worker starts, because the
				// worker sends its result to whatever handler the field holds at that moment.
				handler=getHtmlHandler();
				HtmlThreadStart();
			}
		});
        pz_btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackground(pz_btn2,"#ffffff", "name");
				data = new ArrayList<Map<String, Object>>();
				// like '%清怪%' keeps rows whose cata contains that text anywhere, not only rows
				// where it is the whole value.
				mysql="select * from pz_table where hero = '"+hero.replace("'", "''")+"' and cata like '%清怪%'";
				handler=getHtmlHandler();
				HtmlThreadStart();
			}
		});
        pz_btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackground(pz_btn3,"#ffffff", "name");
				data = new ArrayList<Map<String, Object>>();
				mysql="select * from pz_table where hero = '"+hero.replace("'", "''")+"' and cata like '%PK%'";
				handler=getHtmlHandler();
				HtmlThreadStart();
			}
		});
        pz_btn4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackground(pz_btn4,"#ffffff", "name");
				data = new ArrayList<Map<String, Object>>();
				mysql="select * from pz_table where hero = '"+hero.replace("'", "''")+"' and cata like '%boss%'";
				handler=getHtmlHandler();
				HtmlThreadStart();
			}
		});
        pz_btn5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackground(pz_btn5,"#ffffff", "name");
				data = new ArrayList<Map<String, Object>>();
				mysql="select * from pz_table where hero = '"+hero.replace("'", "''")+"' and cata like '%常用%'";
				handler=getHtmlHandler();
				HtmlThreadStart();
			}
		});
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/*
		相当于activity中的setContentView
		在这里绑定布局，初始化控件
		 */
		mActivity = getActivity(); 
		// The view is built only when the field is null, so the first query and the like setup run
		// once per fragment instance; later calls return the cached view.
		if (view == null) {	
			view = inflater.inflate(R.layout.hero_pz_layout, null);
			heroname=(TextView) mActivity.findViewById(R.id.name);
			// The hero comes from the activity's name view, so that view must already hold the
			// name when this runs.
			hero=heroname.getText().toString();
			likekey=hero+"pz";
			mysql="select * from pz_table where hero = '"+hero.replace("'", "''")+"' ";
			data.clear();
			handler=getHtmlHandler();
			HtmlThreadStart();
			initLikeThread();
			// Assigning mylistview after the load thread starts still works. The handler was made
			// on this UI thread, so its handleMessage cannot run until onCreateView has returned.
			mylistview = (ListView) view.findViewById(R.id.skill_list);		
		}

		// 缓存的view需要判断是否已经被加入parent， 如果有就先移除
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}
    
    /**
     * Looks the five buttons up again, paints all of them the base green #2E8B57, then paints the
     * chosen one the lighter #7CCD7C.
     */
    private void setBackground(Button btn,String color,String name){
    	pz_btn1=(Button) mActivity.findViewById(R.id.pz_btn1);
        pz_btn2=(Button) mActivity.findViewById(R.id.pz_btn2);
        pz_btn3=(Button) mActivity.findViewById(R.id.pz_btn3);
        pz_btn4=(Button) mActivity.findViewById(R.id.pz_btn4);
        pz_btn5=(Button) mActivity.findViewById(R.id.pz_btn5);
        Button allBtn[]={pz_btn1,pz_btn2,pz_btn3,pz_btn4,pz_btn5};
        for(int i=0;i<=4;i++){
        	Log.i("btn", allBtn[i]+"");
        	allBtn[i].setBackgroundColor(Color.parseColor("#2E8B57"));
        }
        btn.setBackgroundColor(Color.parseColor("#7CCD7C"));
    }

	//--------------for配招列表
    // Handler 对象，用于接收线程消息
 		private Handler getHtmlHandler() {
 		
 			return new Handler() { // 匿名内部类
 				@Override
 				public void handleMessage(Message msg) { // 此方法在ui线程运行
 					// Dismissing first clears the dialog from HtmlThreadStart on both paths. what
 					// is 0 on success and -1 when GetContent threw.
 					pd.dismiss();
 					if (msg.what < 0) {
 						Toast.makeText(mActivity, "加载失败T.T", Toast.LENGTH_SHORT).show();
 					} else {
 						Toast.makeText(mActivity, "已加载", Toast.LENGTH_SHORT).show();
 						initListview();
 					}
 				}
 			};
 		}
 		/**
 		 * Like getHtmlHandler, but on success it only tells the existing adapter that its data
 		 * changed, instead of building a new adapter.
 		 */
 		private Handler getHtmlHandler1() {
         	 		
 			return new Handler() { // 匿名内部类
 				@Override
 				public void handleMessage(Message msg) { // 此方法在ui线程运行
 					pd.dismiss();
 					if (msg.what < 0) {
 						Toast.makeText(mActivity, "加载失败T.T", Toast.LENGTH_SHORT).show();
 						
 					} else {
 						Toast.makeText(mActivity, "已加载", Toast.LENGTH_SHORT).show();
 						adapter.notifyDataSetChanged();
 					}
 				}
 			};
 		}
 		/**
 		 * Each load replaces data with the new list that GetContent returns; initListview then
 		 * builds an adapter on it.
 		 */
 		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();    
 		
 		private void initListview() {			
 			// A new adapter is needed on each load because data now refers to a new list, while
 			// the old adapter still holds the previous one.
 			adapter = new heroPZAdapter(mActivity, data);
 			mylistview.setAdapter(adapter);
 			// Once the adapter is set, the list's height is fixed to fit every row.
 			setListViewHeightBasedOnChildren(mylistview);
 			mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 				@Override
 				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
 					ListView listView = (ListView) parent;
 					Map<String, Object> map = (Map<String, Object>) listView.getItemAtPosition(position);
 					String url = (String)map.get("url");
 					String title = (String)map.get("title");
 					Log.i("url--page", "==="+url);
 					Log.i("title--page", "==="+title);
 					Intent intent = new Intent();
 					intent.putExtra("url", url);
 					intent.putExtra("title", title);
 				}
 			});
 		}
     
    /**
     * Reads the whole response one byte at a time into a growable buffer and decodes it as GB2312.
     * Any exception, including a failed connection, yields the empty string instead.
     */
    public String getHtmlString(String urlString) {
   		String s = "";
   		try {
   			URL url = new URL(urlString);
   			URLConnection ucon = url.openConnection();
   			InputStream instr = ucon.getInputStream();
   			BufferedInputStream bis = new BufferedInputStream(instr);
   			ByteArrayBuffer baf = new ByteArrayBuffer(500);
   			int current = 0;
   			while ((current = bis.read()) != -1) {
   				baf.append((byte) current);
   			}

   			return EncodingUtils.getString(baf.toByteArray(), "gb2312");
   		} catch (Exception e) {
   		}
   		return s;
   	}
   	private void HtmlThreadStart() {
   		// The dialog is cancelable, so the user can close it before the load ends; the handler
   		// dismisses it again when the result arrives.
   		pd = ProgressDialog.show(mActivity, "芝麻开门", "精彩即将呈现...");
   		pd.setCancelable(true);// 是否可用"取消"按钮关闭 对话框
   		new Thread() { // 新建一个线程
   			public void run() {
   				Message msg = new Message();
   				try {
   					// data is replaced from the worker thread, and the UI thread reads it in the
   					// handler after the message arrives.
   					data =GetContent(mysql);
   				} catch (Exception e) {
   					e.printStackTrace();
   					msg.what = -1;
   				}
   				// A new Message has what 0, so reaching this line without an exception reports
   				// success.
   				handler.sendMessage(msg);
   			}
   		}.start();      
   	} 
    //查数据库
   	/**
   	 * Each row becomes a map of the listed columns, all read as strings. Rows go into a new list,
   	 * so the worker never changes the list the adapter shows, and the cursor and database are
   	 * closed after the cursor is drained.
   	 */
   	public List<Map<String, Object>> GetContent(String sql){
   		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
   		// Each call opens its own DBManager and closes it before returning, so loads share no open
   		// database.
   		dbHelper = new DBManager(mActivity);
   		dbHelper.openDatabase();
   		Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
   		
   		while (cursor.moveToNext()) {	
   			Map<String, Object> map = new HashMap<String, Object>();
   			map.put("good", cursor.getString(cursor.getColumnIndex("good")));
   			map.put("bad", cursor.getString(cursor.getColumnIndex("bad")));
   			map.put("focus", cursor.getString(cursor.getColumnIndex("focus")));
   			map.put("cata", cursor.getString(cursor.getColumnIndex("cata")));   		
   			map.put("sk1", cursor.getString(cursor.getColumnIndex("sk1")));
   			map.put("sk2", cursor.getString(cursor.getColumnIndex("sk2")));
   			map.put("sk3", cursor.getString(cursor.getColumnIndex("sk3")));
   			map.put("sk4", cursor.getString(cursor.getColumnIndex("sk4")));
   			map.put("sk5", cursor.getString(cursor.getColumnIndex("sk5")));
   			map.put("skimg1", cursor.getString(cursor.getColumnIndex("skimg1")));
   			map.put("skimg2", cursor.getString(cursor.getColumnIndex("skimg2")));
   			map.put("skimg3", cursor.getString(cursor.getColumnIndex("skimg3")));
   			map.put("skimg4", cursor.getString(cursor.getColumnIndex("skimg4")));
   			map.put("skimg5", cursor.getString(cursor.getColumnIndex("skimg5")));
   				items.add(map);
   		}		
   		cursor.close();
   		dbHelper.closeDatabase();	
   		return items;
   	}
   	/**
   	 * Sizes the list to show all rows at once. Each row view is measured at most as wide as the
   	 * list with unspecified height, the heights are summed, and one divider is added between each
   	 * pair of rows. Three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304. An empty
   	 * adapter gives 0, and a null list or adapter leaves the height unchanged.
   	 */
   	public static void setListViewHeightBasedOnChildren(ListView listView) {  
 	    if (listView == null) {
 	        return;
 	    }
 	    // 获取ListView对应的Adapter  
 	    ListAdapter listAdapter = listView.getAdapter();   
 	    if (listAdapter == null) {  
 	    	Log.i("heitht", "==nullooo");
 	        return;  
 	    }  
 	  
 	    int totalHeight = 0;  
 	    Log.i(" listAdapter.getCount()", "=="+ listAdapter.getCount());
 	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
 	        View listItem = listAdapter.getView(i, null, listView);  
 	        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
 	        // A height spec of 0 equals MeasureSpec.UNSPECIFIED with size 0, so each row takes its
 	        // natural height.
 	        listItem.measure(desiredWidth, 0) ; // 计算子项View 的宽高
 	        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
 	        Log.i("listItem.getMeasuredHeight()", "=="+ listItem.getMeasuredHeight());
 	    }  
 	  
 	    ViewGroup.LayoutParams params = listView.getLayoutParams();  
 	    params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));  
 	    //listView.getDividerHeight()获取子项间分隔符占用的高度  
 	    //params.height最后得到整个ListView完整显示需要的高度 
 	    Log.i("heitht", "=="+ params.height);
 	    listView.setLayoutParams(params);  
 	}   
   	/**
   	 * Fetches the like entity keyed by likekey in the background. On status 200 it shows the
   	 * comment and like counts and sets mystatus and the button icon from the current user's like
   	 * status. Any other status leaves the controls as they were.
   	 */
   	public void initLikeThread(){
	    	new Thread() { 
				public void run() {
					try {		
						// The like button posts likes and unlikes through this same mcontroller,
						// so it acts on the entity initialised here.
						mcontroller =UMServiceFactory.getUMSocialService(likekey);
						mcontroller.initEntity(mActivity, new SocializeListeners.SocializeClientListener() {
							
							@Override
							public void onStart() {
							}
							
							@Override
							public void onComplete(int status, SocializeEntity entity) {
								if (status == 200) {
									likeStatus = mcontroller.getEntity().getLikeStatus();
									likecount = mcontroller.getEntity().getLikeCount();
									commentcount = mcontroller.getEntity().getCommentCount();
									ucommentnumber.setText("当前已有"+ commentcount+"条评论");
									if(likeStatus ==LIKESTATUS.LIKE){
										likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);
										ulikenumber.setText(""+likecount);
										mystatus =true;
									}else{
										likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
										ulikenumber.setText(""+likecount);
										mystatus =false;
									}
									
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();  
	    }
   	private void initBanner(){ 
	        // 创建广告条
	        // 其中ADSize.BANNER代表常规Banner
	        bv = new BannerView(mActivity,ADSize.BANNER,"YOUR_APP_ID","YOUR_BANNER_POS_ID");
	        // 设置轮播时间，其中30代表30秒
	        bv.setRefresh(30);
	        bv.setADListener(new BannerADListener(){
				
				@Override
				public void onNoAD(int errorCode) {
					Log.i("AD_DEMO", "BannerNoAD，eCode="+errorCode);
				}
				
				@Override
				public void onADReceiv() {
					Log.i("AD_DEMO", "ONBannerReceive");
				}
				
				@Override
				public void onADExposure() {
					
				}
				
				@Override
				public void onADClosed() {
					
				}
				
				@Override
				public void onADClicked() {
					// A click removes and destroys the banner. bv becomes null, so the next
					// onActivityCreated skips its cleanup and builds a fresh banner.
					doCloseBanner();
					Toast.makeText(mActivity, "广告已关闭", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onADLeftApplication() {
					
				}
				
				@Override
				public void onADOpenOverlay() {
					
				}
				
				@Override
				public void onADCloseOverlay() {
					
				}
			});
	        bannerContainer.addView(bv);
	    }

	    /**
	     * Removes every child of the container, not only bv, then destroys bv and drops the
	     * reference.
	     */
	    private void doCloseBanner() {
	        // 如果需要关闭或者结束当前页面，调用ADView的destroy方法销毁广告。
	        bannerContainer.removeAllViews(); // 从容器中删除广告条
	        bv.destroy();// 销毁广告条
	        bv = null;
	    }
}
