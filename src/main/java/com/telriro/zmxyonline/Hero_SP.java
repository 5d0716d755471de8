/*
 * Shows a grid of video entries scraped from web list pages inside a pull-to-refresh GridView,
 * with a banner ad above it. On first view creation, the text of the activity's name TextView
 * picks a list URL. A worker thread then downloads it through http_get, Jsoup turns each list item
 * into a name/image/link map, and a Handler on the UI thread receives the item count, dismisses
 * the progress dialog and builds the adapter. Every fetch appends to the shared result list, and
 * data is that same list. Pulling from the end runs GetDataTask, which decides by herocata and
 * urlpage whether to fetch another page, and tapping an item opens video_Content with its URL and
 * title.
 */
package com.telriro.zmxyonline;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.DBManager;
import com.telriro.adapter.heroSPAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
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

public class Hero_SP extends Fragment {
	private PullToRefreshGridView mPullRefreshGridView;
	private heroSPAdapter adapter;
	private View view;
	/**
	 * Index of the next page to take from the per-hero URL arrays in GetDataTask; set to 1 when
	 * the view is first built and post-incremented on each load-more fetch.
	 */
	int urlpage=0;
	/**
	 * Items parsed by getData since the last reset; it is reset to 0 only before a load-more
	 * fetch, so the load-more toast reports that fetch's item count.
	 */
	int count=0;
	private Activity mActivity = null;
	private	ProgressDialog pd;
	private String html;
	private Document doc;
	private String body;
	/**
	 * Set by the worker threads to what getData returns, which is always the result list below.
	 */
	List<Map<String,Object>> data;
	public DBManager dbHelper;
	Cursor cursor;
	/**
	 * Receives the worker thread's message; it is replaced by getHandler1's handler before each
	 * load-more fetch so replies take that path.
	 */
	Handler handler ;
	String[] tsurl={"http://v.4399pk.com/zmxyol/list_new_21700.htm"};
	String[] wkurl={"http://v.4399pk.com/zmxyol/list_new_21701.htm"};
	String[] bjurl={"http://v.4399pk.com/zmxyol/list_new_21702.htm"};
	String[] ssurl={"http://v.4399pk.com/zmxyol/list_new_21703.htm"};
	String[] llurl={"http://v.4399pk.com/zmxyol/list_new_24942.htm"};
	String hero;
	String url;
	private String myurl;
	/**
	 * Chooses the branch in GetDataTask.onPostExecute; onCreateView sets it to 0 for every
	 * recognised name.
	 */
	int herocata=0;
	TextView heroname;
	/**
	 * Shared accumulator: getData appends every parsed item here and returns it, so it grows
	 * across fetches and is never cleared.
	 */
	List<Map<String,Object>> result = new ArrayList<Map<String,Object>>();
	ViewGroup bannerContainer; // 可以通过在RelativeLayout中定义广告容器，来展示banner广告
	BannerView bv;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The container is looked up in the activity's layout, not in the fragment's inflated
		// view, so that layout must provide it.
		bannerContainer = (ViewGroup)mActivity.findViewById(R.id.bannerContainer);
		// A recreated view runs this again: the banner added last time is removed and destroyed.
		if (bv != null) {
			bannerContainer.removeView(bv);
			bv.destroy();
		}
		initBanner();
		bv.loadAD();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for the later callbacks, handlers and tasks, which all use this reference for
		// Toasts, dialogs and intents.
		mActivity = getActivity();
		
		// The inflated view is cached in a field; the sizing, URL choice and first fetch run only
		// on the first call, and later calls return the same view.
		if(view == null){

			
			WindowManager wm =mActivity.getWindowManager();
			urlpage=1;//第一页已经抓取了。第二页开始抓取。就是从urlpage=1开始。
			//获取屏幕高度
			Display display = wm.getDefaultDisplay();
			WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
			params.height= display.getHeight();
			Log.i("screen height", ""+params.height);
			//设置05碎片布局框的高与总高度差一个title bar 的高度24dp加pulltorefresh header 的 高度50dp。 后面可以尝试写成自适应的
			int ptr_bar_height=dip2px(mActivity, 75);
			Log.i("screen height1", ""+ptr_bar_height);
			view = inflater.inflate(R.layout.hero_sp_layout, null);
			heroname=(TextView) mActivity.findViewById(R.id.name);
			// The choice depends on the text already set in the activity's name TextView; if it
			// matches none of the five names, url stays null.
			hero=heroname.getText().toString();
			if(hero.equals("唐僧")){url=tsurl[0];herocata=0;}
			if(hero.equals("悟空")){url=wkurl[0];herocata=0;}
			if(hero.equals("八戒")){url=bjurl[0];herocata=0;}
			if(hero.equals("沙僧")){url=ssurl[0];herocata=0;}
			if(hero.equals("琉璃")){url=llurl[0];herocata=0;}
			//获取到pulltorefresh  追加自适应高度代码。。。
			mPullRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.mygridview);
			 //获取该控件的布局对象
	        ViewGroup.LayoutParams linearParams = mPullRefreshGridView.getLayoutParams(); 
	        // Example: a 1920 px display at density 3.0 gives 75 dp = 225 px, so the grid is set
	        // to 1695 px tall.
	        linearParams.height = params.height-ptr_bar_height;// 控件的高强制设成--像素
	        mPullRefreshGridView.setLayoutParams(linearParams);//使设置好的布局参数应用到控件上
			//追加自适应高度代码end。。。

			mPullRefreshGridView.setAdapter(null);
			// The handler is set before the fetch thread starts, which replies through it.
			handler = getHandler();	
			ThreadStart();
			
		}
		//将加载进来的view，添加到布局容器中。
		//即fragment内部中处理。
		//如果父容器不为空，则先删除父容器中的view，再添加。
		ViewGroup parent = (ViewGroup)view.getParent();
		// A View can have only one parent, and a cached view returned again may still be attached
		// to its old container, so it is detached first.
		if(parent != null){
			parent.removeView(view);
		}
		return view;
	}

	 /**
	    * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	    */
	   public static int dip2px(Context context, float dipValue) {
	      // Rounds to nearest by adding 0.5 before truncation: 75 dp at density 2.0 gives 150.5,
	      // returned as 150.
	      final float scale = context.getResources().getDisplayMetrics().density;
	      return (int) (dipValue * scale + 0.5f);
	   }
	   
	   /** 
	    * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
	    */ 
	   public static int px2dip(Context context, float pxValue) { 
	       // Example: 300 px at density 2.0 gives 150.0 + 0.5, returned as 150.
	       final float scale = context.getResources().getDisplayMetrics().density; 
	       return (int) (pxValue / scale + 0.5f);   
	}
	  
				private void ThreadStart(){	  
					//显示提示进度框
			        pd = ProgressDialog.show(mActivity, "芝麻开门", "狗狗奔跑中……");
					pd.setCancelable(true);
					//创建进程
					new Thread(){
						@Override
						public void run() {
							// The message carries no object; what holds the list size, or -1 when
							// getData threw, and the handler branches on its sign.
							Message msg = new Message();
							try{
								// Runs off the UI thread because http_get blocks on the network
								// and may sleep between retries.
								data = getData(url);//通过调用来获取数据

								msg.what = data.size();//记录条数传递，异步传值方式
							}catch(Exception e)
							{
								e.printStackTrace();
								msg.what = -1;//记录条数失败
							}
							Hero_SP.this.handler.sendMessage(msg);//调用handler将记录条数传递给它，句柄  
						}
					}.start();
				}
				/**
				 * Like ThreadStart but fetches myurl and shows no progress dialog; the caller sets
				 * myurl, resets count and installs the load-more handler first.
				 */
				private void ThreadStart1(){	  
					//创建进程
					new Thread(){
						@Override
						public void run() {
							Message msg = new Message();
							try{
								data = getData(myurl);//通过调用来获取数据

								// The size is that of the whole accumulated list, not just this
								// page.
								msg.what = data.size();//记录条数传递，异步传值方式
							}catch(Exception e)
							{
								e.printStackTrace();
								msg.what = -1;//记录条数失败
							}
							Hero_SP.this.handler.sendMessage(msg);//调用handler将记录条数传递给它，句柄  
						}
					}.start();
				}
				/**
				 * Downloads strurl, selects every li of the video list by CSS path, and turns each
				 * into a map with keys name, imgurl and url, which the item click reads back.
				 */
				private List<Map<String,Object>> getData(String strurl){
					String name = null,url = null,imgurl = null;
					//获取html页面内容
					Log.i("urlingetdata", "==="+strurl);
					// http_get returns an empty string after repeated IO failure or a non-200
					// status; Jsoup then finds no items and the list comes back unchanged.
					String htmlstring = Hero_SP.this.http_get(strurl);
					doc = Jsoup.parse(htmlstring);//创建解析对象已为html
					Elements lists = doc.select("div.area.wp>ul.vidlist.cf>li");//根据css路径，进api帮助文档，找选择器的语法。
					for(Element list:lists){
						//获取节点名称
						name = list.select("a>img").first().attr("alt").replace("造梦西游OL", "");
						imgurl = list.select("a>img").first().attr("lz_src");
						// The href is prefixed with the site root to form an absolute link; this
						// local url shadows the field url.
						url="http://v.4399pk.com"+list.select("a").first().attr("href");
						Log.i("name==", "=="+name);
						Log.i("imgurl==", "=="+imgurl);
						Log.i("url==", "=="+url);
						Map<String,Object> map = new HashMap<String,Object>();
					    map.put("name",name);
					    map.put("imgurl",imgurl);
					    map.put("url", url);
					    count=count+1;
					    Hero_SP.this.result.add(map);	    
					}
					
					return result;		
				}

				
				//消息处理，用于处理子线程传递过来的消息
				private Handler getHandler(){
					// Created on the UI thread during onCreateView, so handleMessage runs there
					// and may touch views.
					return new Handler(){
						//打印结果
						@Override
						public void handleMessage(Message msg) {
							Hero_SP.this.pd.dismiss();//释放信息处理
								//输出结果
								if(msg.what < 0)
								{
									Toast.makeText(mActivity, "数据加载失败", Toast.LENGTH_SHORT).show();
								}
								else{Toast.makeText(mActivity, "加载成功", Toast.LENGTH_SHORT).show();
								// A what of 0 (no items) still counts as success and builds the
								// adapter.
								initListview();
								}
						}
					};
				}
				private Handler getHandler1(){
					return new Handler(){
						//打印结果
						@Override
						public void handleMessage(Message msg) {
							Hero_SP.this.pd.dismiss();//释放信息处理
								//输出结果
								if(msg.what < 0)
								{
									Toast.makeText(mActivity, "数据加载失败", Toast.LENGTH_SHORT).show();
								}
								else{Toast.makeText(mActivity, "再挖取"+count+"条", Toast.LENGTH_SHORT).show();
								// data and result are the same list that was passed to the
								// adapter, and the worker appended this page's items to it before
								// sending the message.
								adapter.notifyDataSetChanged();
								mPullRefreshGridView.onRefreshComplete();
								}
						}
					};
				}
				private void initListview() {
					Log.i("data", "kakakkakakakkakakaka");
					
					/*
					 * 监听下拉刷新、上拉加载更多
					 * */
					 mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

						@Override
						public void onRefresh(PullToRefreshBase<GridView> refreshView) {
								// 最后刷新时间
								String label = DateUtils.formatDateTime(mActivity,
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);

								// 如果显示出标题头部
								if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {

									mPullRefreshGridView.getLoadingLayoutProxy()
											.setRefreshingLabel("正在刷新");
									mPullRefreshGridView.getLoadingLayoutProxy()
											.setPullLabel("下拉刷新");
									mPullRefreshGridView.getLoadingLayoutProxy()
											.setReleaseLabel("释放开始刷新");
									
									refreshView.getLoadingLayoutProxy()
											.setLastUpdatedLabel("最后更新时间:" + label);
									// 去执行刷新数据
									new DisplayDataTask().execute();
								}

								// 如果显示出底部
								if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {

									mPullRefreshGridView.getLoadingLayoutProxy()
											.setRefreshingLabel("正在加载");
									mPullRefreshGridView.getLoadingLayoutProxy()
											.setPullLabel("上拉加载更多");
									mPullRefreshGridView.getLoadingLayoutProxy()
											.setReleaseLabel("释放开始加载");
									
									mPullRefreshGridView.getLoadingLayoutProxy()
											.setLastUpdatedLabel("最后加载时间:" + label);
									// 去加载更多数据
									new GetDataTask().execute();
								}
						
						}
						
					});
					
					//初始化adapter
					Log.i("data", ""+data);
					// The adapter gets data, which is the result list filled by getData.
					adapter = new heroSPAdapter(mActivity,data);
					//获取到PullToRefreshGridView的实际对象
			        GridView actualGridView = mPullRefreshGridView.getRefreshableView();
			        
					registerForContextMenu(actualGridView);
					actualGridView.setAdapter(adapter);
					actualGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int index,
								long id) {
							//获取gridView
							GridView gridview =(GridView) parent;
							// The item is one of getData's maps, so name and url are the String
							// values set there.
							Map<String,Object> map=(Map<String, Object>) gridview.getItemAtPosition(index);
							String title=(String)map.get("name");
							String url=(String)map.get("url");
							Log.i("title", "==="+title);
							Intent intent=new Intent();
							// Passes the item's link and name as extras under the keys url and
							// title.
							intent.putExtra("url", url);
							intent.putExtra("title", title);
						    intent.setClass(mActivity,video_Content.class);
						    mActivity.startActivity(intent);
						    
						}
					});
				}
					
				/*
				 * 上拉加载更多数据
				 */
				private class GetDataTask extends AsyncTask<Void, Void, List<Map<String,Object>>> {

					@Override
					protected List<Map<String,Object>> doInBackground(Void... params) {
						// Simulates a background job.
						try {
							// Waits 500 ms off the UI thread and returns result untouched; the
							// decision and any fetch happen in onPostExecute.
							Thread.sleep(500);
						} catch (InterruptedException e) {
						}
						return result;
					}
					
					
					@Override
					protected void onPostExecute(List<Map<String,Object>> results) {
							// With herocata 0 it only reports the end. For 1 to 5 it takes the
							// next URL from that hero's array at index urlpage, post-increments
							// urlpage, resets count and starts a load-more fetch. Starting from
							// urlpage 1, the limit of 3 admits indexes 1, 2 and 3, and the limit
							// of 1 admits only index 1.
							switch(herocata){
							case 0: Toast.makeText(mActivity, "木有啦~~到底啦~~", Toast.LENGTH_SHORT).show();
									mPullRefreshGridView.onRefreshComplete();
									break;
							case 1:
								if(urlpage<=3){myurl=tsurl[urlpage++];
								count=0;
								// Switching the handler before the thread starts makes the reply
								// update the existing adapter instead of building a new one.
								handler =getHandler1();
								ThreadStart1();}
								else{Toast.makeText(mActivity, "木有啦~~到底啦~~", Toast.LENGTH_SHORT).show();
								
								mPullRefreshGridView.onRefreshComplete();
								}
								break;
							case 2:if(urlpage<=3){myurl=wkurl[urlpage++];
							count=0;
							handler =getHandler1();
							ThreadStart1();}
							else{Toast.makeText(mActivity, "木有啦~~到底啦~~", Toast.LENGTH_SHORT).show();
							
							mPullRefreshGridView.onRefreshComplete();
							}break;
							case 3:if(urlpage<=1){myurl=bjurl[urlpage++];
							count=0;
							handler =getHandler1();
							ThreadStart1();}
							else{Toast.makeText(mActivity, "木有啦~~到底啦~~", Toast.LENGTH_SHORT).show();
							
							mPullRefreshGridView.onRefreshComplete();
							}break;
							case 4: if(urlpage<=3){myurl=ssurl[urlpage++];
							count=0;
							handler =getHandler1();
							ThreadStart1();}
							else{Toast.makeText(mActivity, "木有啦~~到底啦~~", Toast.LENGTH_SHORT).show();
							
							mPullRefreshGridView.onRefreshComplete();
							}break;
							case 5:if(urlpage<=1){myurl=llurl[urlpage++];
							count=0;
							handler =getHandler1();
							ThreadStart1();}
							else{Toast.makeText(mActivity, "木有啦~~到底啦~~", Toast.LENGTH_SHORT).show();
							
							mPullRefreshGridView.onRefreshComplete();
							}break;
							default :
								break;
							 }
						super.onPostExecute(results);
					}
					

				}
				
				/*
				 * 下拉刷新
				 */
				private class DisplayDataTask extends AsyncTask<Void, Void,List<Map<String,Object>>> {

					@Override
					protected List<Map<String,Object>> doInBackground(Void... params) {
						// Simulates a background job.
						try {
	                       
							// Pull-down refresh reloads nothing: after 500 ms, onPostExecute just
							// ends the refresh animation.
							Thread.sleep(500);

						} catch (InterruptedException e) {
						}

						return result;
					}
			

					@Override
					protected void onPostExecute(List<Map<String,Object>> results) {
						Log.i("DisplayDataTask", "===0000000000000000000000000");
						mPullRefreshGridView.onRefreshComplete();
						super.onPostExecute(results);
					}

				}
	 /**
	  * Returns the page body decoded as GB2312, or an empty string. Only IOException is retried: a
	  * failing first or second attempt sleeps 1 s and loops, and the third failure returns.
	  * Example: failures goes 1, 2, then 3, where 3 < 3 is false.
	  */
	 private String http_get(String url){
		
		String body = "";
		int failures=0;
		// http GET请求，IO出错时最多尝试3次
		while (true) {
			HttpClient httpClient = getHttpClient();
			try {
				// 使用get方法请求
				HttpGet request = new HttpGet(url);
				// 请求服务器
				HttpResponse httpResponse = httpClient.execute(request);
		
				int statuscode = httpResponse.getStatusLine().getStatusCode();
				// Any other status returns the empty body at once without retry.
				if (statuscode == HttpStatus.SC_OK) {
					byte [] bResult = EntityUtils.toByteArray(httpResponse.getEntity()); //取得返回的字节数组
					if (bResult != null) {
					body = new String(bResult, "gb2312");						
					}
				}
				return body;
			} catch (IOException e) {
				if (++failures < 3) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
				} else {
					e.printStackTrace();
					return body;
				}
			} finally {
				// Each attempt's client is shut down, which also releases a response body left unread.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
	 /**
		 * 设置http连接超时
		 */
		private HttpClient getHttpClient() {
			HttpParams httpParams = new BasicHttpParams();
			// The connect timeout is 6 s and the read timeout is 30 s. A new client is built for
			// each attempt, and http_get shuts it down after that attempt.
			HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			return new DefaultHttpClient(httpParams);

		}
		
		
		//初始化banner广告条
		private void initBanner() {
			bv = new BannerView(mActivity, ADSize.BANNER, "YOUR_APP_ID", "YOUR_POS_ID");//创建横幅BannerView，需要传入appid和广告位id
			bv.setRefresh(30);//影响到是否允许定时获取新的广告
			bv.setADListener(new BannerADListener() {//监听到来自BannerView的广告并管理生命周期
				@Override
				public void onNoAD(int errorCode) {
					Log.i("AD_DEMO", "BannerNoAD，eCode=" + errorCode);
				}
				@Override
				public void onADReceiv() {
					Log.i("AD_DEMO", "ONBannerReceive");
				}
				//点击广告后关闭广告条
				@Override
				public void onADClicked() {
					doCloseBanner();
					Toast.makeText(mActivity, "广告已关闭", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onADClosed() {
				}
				//离开应用回调
				@Override
				public void onADLeftApplication() {
				}
			
				@Override
				public void onADOpenOverlay() {
				}
				@Override
				public void onADCloseOverlay() {
				}
				@Override
				public void onADExposure() {
					// 广告曝光成功回调
				}
			});
			bannerContainer.addView(bv);// 将bv加到容器中
		}
		private void doCloseBanner() {
			// Clears every child of the container, not only the banner.
			bannerContainer.removeAllViews();
			//bv可以销毁了
			bv.destroy();
			// Null tells onActivityCreated that there is no banner left to remove or destroy.
			bv = null;
		}

}
