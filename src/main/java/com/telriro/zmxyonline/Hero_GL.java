/*
 * Shows a pull-to-refresh list of guide articles scraped from HTML list pages, with a banner ad
 * above it. onCreateView picks the first page from the hero name shown in the activity. A worker
 * thread fetches that page with HttpClient, decodes it as gb2312 and parses its rows with jsoup,
 * and a Handler on the UI thread appends the rows to the shared data list and binds the adapter.
 * Pulling from the end waits in an AsyncTask, then steps urlpage through the hero's page array and
 * starts a second worker whose message goes to a swapped-in handler that only appends and
 * notifies. Tapping a row opens gl_Content with the row's url and title.
 */
package com.telriro.zmxyonline;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.heroGLAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

public class Hero_GL extends Fragment{
	
	private PullToRefreshListView mPullRefreshListView;
	private View view;
	private ProgressDialog pd;  //等待进度条
	private Activity mActivity = null;
	private heroGLAdapter adapter;
	ListView actualListView;
	/**
	 * Rows parsed by getData since the last reset; getData increments it on the worker thread and
	 * the handlers show it in a toast.
	 */
	int count = 0;
	/**
	 * Index of the next page in the hero's url array; element 0 is the first load, so it starts at
	 * 1, and each load-more reads this index and then increments it.
	 */
	int urlpage=1;
	private Document doc;

	/**
	 * First page fetched by ThreadStart; replaced by element 0 of the hero's array when the name
	 * matches one of the five checks.
	 */
	String url="http://blzz.gao7.com/diaosi/"; //默认的吊丝攻略 url 
	/**
	 * Page read by ThreadStart1, set by GetDataTask just before the worker starts.
	 */
	String listUrl="";
	String csdn = "http://blzz.gao7.com/diaosi/";
	String hero;
	TextView heroname;
	/**
	 * Every row loaded so far, in page order; the adapter is built on this list, and only the
	 * handlers, on the UI thread, append to it.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String,Object>>();;
	List<Map<String, Object>> result = new ArrayList<Map<String,Object>>();
	private ArrayAdapter<String> mAdapter;
	/**
	 * Target for the workers' messages; the field is read when the message is sent, so reassigning
	 * it before ThreadStart1 routes next-page results to getHandler1's handler.
	 */
	Handler handler;
	BannerView bv;    //广告条
	ViewGroup bannerContainer;  //广告的容器

	/**
	 * Each hero's list pages in order; the array length sets how many pages load-more can reach
	 * for that hero.
	 */
	String[] wkurl = {"http://news.4399.com/gonglue/zmxyol/zhiye/wk/43871-1.html",
								"http://news.4399.com/gonglue/zmxyol/zhiye/wk/43871-2.html"};
	String[] tsurl = {"http://news.4399.com/gonglue/zmxyol/zhiye/ts/43872-1.html",
							 "http://news.4399.com/gonglue/zmxyol/zhiye/ts/43872-2.html",
							 "http://news.4399.com/gonglue/zmxyol/zhiye/ts/43872-3.html"};
	String[] bjurl = {"http://news.4399.com/gonglue/zmxyol/zhiye/bj/43873-1.html",
								"http://news.4399.com/gonglue/zmxyol/zhiye/bj/43873-2.html"};
	String[] ssurl = {"http://news.4399.com/gonglue/zmxyol/zhiye/ss/43874-1.html",
					          "http://news.4399.com/gonglue/zmxyol/zhiye/ss/43874-2.html"};
    String[] llurl = {"http://news.4399.com/gonglue/zmxyol/zhiye/ll/43875-1.html",
			                  "http://news.4399.com/gonglue/zmxyol/zhiye/ll/43875-2.html"};
    /**
     * Selects which array GetDataTask pages through: 1 to 5 match the ts, wk, bj, ss and ll arrays
     * as set in onCreateView; 0 means the default url with no further pages.
     */
    int herocata=0;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// mActivity was set in onCreateView, which the fragment lifecycle calls before this
		// method.
		bannerContainer = (ViewGroup)mActivity.findViewById(R.id.bannerContainer);
		//广告初始化
		// A recreated view runs this again: the banner added last time is removed and destroyed.
		if (bv != null) {
			bannerContainer.removeView(bv);
			bv.destroy();
		}
		// initBanner adds the new banner to bannerContainer, so the container has to be looked up
		// first.
		initBanner();
		bv.loadAD();
		mPullRefreshListView = (PullToRefreshListView)mActivity.findViewById(R.id.htmllistshow);
		WindowManager wm = (WindowManager) mActivity.getBaseContext()
	                .getSystemService(Context.WINDOW_SERVICE);
		// The height is only logged and not used for layout.
		int height = wm.getDefaultDisplay().getHeight();
		Log.i("height",height+"");
		Log.i("mPullRefreshListView.getHeight()", mPullRefreshListView.getHeight()+"");
		
		// One listener serves both edges; getCurrentMode tells which edge was pulled.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			    @Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					String label = DateUtils.formatDateTime(mActivity,
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);

					// Do work to refresh the list here.
					if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
						// Pull from start only sets the labels and runs DisplayDataTask, which
						// ends the refresh after a pause without fetching anything.
						mPullRefreshListView.getLoadingLayoutProxy()
								.setRefreshingLabel("正在刷新");
						mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
						mPullRefreshListView.getLoadingLayoutProxy()
								.setReleaseLabel("释放开始刷新");
						
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel("最后更新时间:" + label);
						// 去执行刷新数据
						new DisplayDataTask().execute();
					}

					// Pull from end runs GetDataTask, whose onPostExecute picks the next page on
					// the UI thread.
					if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
						mPullRefreshListView.getLoadingLayoutProxy()
								.setRefreshingLabel("正在加载");
						mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
						mPullRefreshListView.getLoadingLayoutProxy()
								.setReleaseLabel("释放开始加载");

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel("最后加载时间:" + label);
						//从网上加载下一页数据
						 new GetDataTask().execute();	
					}
				}
		});
		
	}

	@Override  //初始化定死的一些参数
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Cached for onActivityCreated, the handlers and both tasks.
		mActivity = getActivity();
		// The view is inflated and the first page fetched only once per fragment instance; a
		// recreated view reuses it and keeps the rows already in data without fetching again.
		if(view==null)
		{
			view = inflater.inflate(R.layout.hero_gl_layout, null);
			//在onCreateView里面开始数据的访问和分析
			
			//url指向第一页 从第一页加载数据
			urlpage=1;
			//根据英雄名称展示不同的相应攻略  修改url里面的信息
			heroname = (TextView)mActivity.findViewById(R.id.name);
			// The name is read from the activity's layout, not this fragment's view; if the
			// activity holds no R.id.name, findViewById returns null and getText throws.
			hero = heroname.getText().toString();
			
			// A match swaps url for the hero's first page and sets herocata, e.g. 悟空 gives
			// wkurl[0] and herocata 2; a name matching none keeps the default url and herocata 0.
			if(hero.equals("唐僧"))
			{
				url = tsurl[0];
				herocata=1;
			}
			
			if(hero.equals("悟空"))
			{
				url = wkurl[0];
				herocata=2;
			}
			
			if(hero.equals("八戒"))
			{
				url = bjurl[0];
				herocata=3;
			}
			
			if(hero.equals("沙僧"))
			{
				url = ssurl[0];
				herocata=4;
			}
			
			if(hero.equals("琉璃"))
			{
				url = llurl[0];
				herocata=5;
			}
			

			// The handler is set before the worker starts, which sends its message through it.
			handler = getHandler();  //接受数据 有数据展示到屏幕上
			ThreadStart();  //启动线程
		}
		// 复用已创建的view时 先从原来的父容器中移除
		ViewGroup parent = (ViewGroup)view.getParent();
		// Adding a view that already has a parent throws IllegalStateException, so the cached view
		// is detached before it is returned again.
		if(parent!=null)
		{
			parent.removeView(view);
		}
		 
		return view;
	}
	/**
	 * Runs on the UI thread from the handler. The adapter wraps data, which the handlers append
	 * each page to, so later pages only need notifyDataSetChanged.
	 */
	@SuppressWarnings("unused")
	private void initListview(){
		
		//Adapter
		adapter = new heroGLAdapter(mActivity,  data);	
		Log.i("data", data+"");
		//从下拉刷新控件中取得实际显示数据的ListView
		actualListView = mPullRefreshListView.getRefreshableView();
		
		registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);
		// Rows are the maps built by getData, so url is the absolute article link and title is the
		// list title.
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//实现攻略详情的跳转功能 根据这条列表数据的url来实现
				ListView listView = (ListView) parent;
				//map是用来存放item的综合信息的
				Map<String, Object> map = (Map<String, Object>) listView.getItemAtPosition(position);
				final String url=(String)map.get("url");
				final String title = (String)map.get("title");
				Log.i("url--page", "==="+url);
				Intent intent = new Intent();
				intent.putExtra("url",url);
				intent.putExtra("title",title);
				intent.setClass(mActivity, gl_Content.class);
				mActivity.startActivity(intent);
			}
		});
		// Runs only after the first page, so count holds that page's parsed rows.
		Toast.makeText(mActivity, "数据获取"+count+"条", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 获取url对应的html源码 网络异常时最多尝试3次
	 */
	private String http_get(String url) {
		
		// Stays empty unless a 200 response with a body arrives, so a non-200 status and three
		// failed attempts both return an empty string.
		String result = "";
		int failures = 0;
		while (true) {
			// 发送HTTP请求 请求一个html的资源 设置了超时时间
			HttpClient hc = getHttpClient();
			try {
				HttpGet hg = new HttpGet(url);
				// 执行并取回相应
				HttpResponse hr = hc.execute(hg);
				// 获取应答服务器的状态。
				if (hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// 获取应答服务器的消息实体内容，并将它转换为一个字符串
					//gb2312编码
					byte[] bResult = EntityUtils.toByteArray(hr.getEntity());// 返回的还是html文件
						if (bResult != null) {
							// An unknown charset would throw UnsupportedEncodingException, an
							// IOException, so it counts as a failed attempt.
							result = new String(bResult, "gb2312");
						}
				}
				// Any response, 200 or not, ends the loop; only an IOException leads to a retry.
				break;

			} catch (IOException e) {
				// Trace: failures 1 and 2 sleep one second and retry, and failure 3 prints the
				// trace and breaks, so there are at most three requests.
				failures++;
				if (failures < 3) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ignored) {
					}
				} else {
					e.printStackTrace();
				}
				if (failures >= 3) {
					break;
				}
			} finally {
				hc.getConnectionManager().shutdown();
			}
		}

		return result;
	}
	
	/**
	 * Connect timeout 6 s and read timeout 30 s, both in milliseconds.
	 */
	private HttpClient getHttpClient() {
		//HttpParams用来获得HttpClient在前期的一些参数
		HttpParams httpParameters = new  BasicHttpParams();
		//设置连接超时和Socket超时
		HttpConnectionParams.setConnectionTimeout(httpParameters,6000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		
		return new DefaultHttpClient(httpParameters);
	}
	
	/**
	 * Returns a new list with this page's rows; the handlers append it to data on the UI thread,
	 * so data holds every page loaded so far. count is incremented per parsed item, and callers
	 * reset it to 0 to report a single page.
	 */
	private List<Map<String, Object>> getData(String url)
	{
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		Log.i("url in getdata", "==="+url);
		//根据url获得相应的数据 存放在list<map<String,object>>里面
		String htmlstring=  http_get(url);
		
//		jsoup库来获得相应html里面的节点内容  类似于XMLDOM树的感觉
		doc = Jsoup.parse(htmlstring);
		//通过class找到列表中的每一项 遍历输出里面的数据
		
		Elements listtitles = doc. select("ul.clearfix.listTxt>li"); 
		for(Element list:listtitles)
		{
			Map<String, Object> map = null;
			// A row missing any selected node makes first() or last() return null, so text() or
			// attr() throws and the catch skips the row without counting it.
			try
			{	
				// 得到数据 依次来填充map  访问节点方法参考Jsoup
				String listtitle = list.select("div.top_t>a").first().text();
				Log.i("listtitle","==="+listtitle);
				// last() takes the final wz_info inside the row's info block.
				String listcontent = list.select("div.r_info>div.wz_info").last().text(); 
				Log.i("listcontent","==="+listcontent);
				// The href is relative to the host, so the host is prefixed; gl_Content receives
				// this absolute link.
				String link = "http://news.4399.com"+list.select("div.top_t>a").first().attr("href");
				Log.i("link","==="+link);
				String imageurl = list.select("div.l_li_img>a>img").first().attr("src");
				Log.i("img","==="+imageurl);
				String time = list.select("div.top_t>span").first().text();
				Log.i("time","==="+time);
				String author = list.select("div.furt>span.zuozhe").first().text();
				Log.i("author","==="+author);
				
				//把得到的数据放到哈希表当中
				map = new HashMap<String, Object>();
				map.put("title", listtitle);
				map.put("content", listcontent);
				map.put("img", imageurl);
				map.put("url",link);
				map.put("author", author);		
				map.put("time", time);
				count++;
				//将map放入list中
				items.add(map);
			}catch(Exception e){
				e.printStackTrace();
				continue;
			}
			
		}	
		Log.i("CSDNURLlalalalllalalalal", "===99999"+url);
		return items;
	}
	
	/**
	 * Shows the dialog on the UI thread, then fetches url on a worker; the handler dismisses the
	 * dialog when the result arrives.
	 */
	private void ThreadStart(){
		//等待进度对话框
		pd = ProgressDialog.show(mActivity,"芝麻开门", "努力加载中……");
		//可以被手动取消
		pd.setCancelable(true);			
		
		//建立一个新的线程 用于下载数据
		new Thread(){
			@Override
			public void run() {
				// msg.what carries the row count, or -1 on any exception; the handlers treat only
				// a negative value as failure, so an empty page, including an empty string from
				// http_get, counts as success with zero rows.
				Message msg = new Message();
				try {		
					List<Map<String, Object>> items = getData(url);
					msg.what = items.size();
					msg.obj = items;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				// The handler was created on the main thread, so sendMessage queues the result
				// there and data is only touched on that thread.
				handler.sendMessage(msg);
			}
		}.start();	
	}
	
	
		
	/**
	 * Works like ThreadStart but reads listUrl and shows no dialog; GetDataTask sets listUrl,
	 * count and handler before calling it.
	 */
	private void ThreadStart1(){
		//建立一个新的线程 用于下载数据
				new Thread(){
					@Override
					public void run() {
						Message msg = new Message();
						try {		
							// Loads the next page; the handler appends it to the list that the
							// adapter shows.
							List<Map<String, Object>> items = getData(listUrl);
							msg.what = items.size();
							msg.obj = items;
							
						} catch (Exception e) {
							e.printStackTrace();
							msg.what = -1;
						}
						handler.sendMessage(msg);
					}
				}.start();	
	}
	
	/**
	 * Built in onCreateView on the UI thread, so handleMessage runs on that thread.
	 */
	private Handler getHandler(){
		return new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				//移除进度对话框 不管数据加载成功还是失败
				pd.dismiss();
				if(msg.what < 0){
					Toast.makeText(mActivity, "数据获取失败", Toast.LENGTH_SHORT).show();
				}else{
					// Rows are appended before initListview builds the adapter on data.
					data.addAll((List<Map<String, Object>>) msg.obj);
					initListview();
				}
			};
		};
	}


	/**
	 * Handles a later page: it appends to data and notifies instead of building a new adapter.
	 */
	private Handler getHandler1(){
		return new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				//移除进度对话框
				pd.dismiss();
				
				if(msg.what < 0){
					Toast.makeText(mActivity, "网络不给力哇。。", Toast.LENGTH_SHORT).show();
				}else{
					// count was reset to 0 before this page's worker started, so it equals this
					// page's row count, e.g. a page with 10 parsed items shows 10.
					Toast.makeText(mActivity, "再挖取"+count+"条", Toast.LENGTH_SHORT).show();
					// The adapter was built on data, so appending to it and a notify are enough.
					data.addAll((List<Map<String, Object>>) msg.obj);
					adapter.notifyDataSetChanged();
					// Ends the pull-up animation that GetDataTask began.
					mPullRefreshListView.onRefreshComplete();
				}

			};
		};
	}
	
	
/**
 * Waits half a second off the UI thread and then ends the pull-down refresh; no page is fetched
 * again, so the list stays as it is.
 */
private class DisplayDataTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {

		@Override
		protected List<Map<String, Object>> doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

/**
 * doInBackground only waits one second; onPostExecute runs on the UI thread and chooses the next
 * page.
 */
private class GetDataTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {
		
		@Override
		protected List<Map<String, Object>>  doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(1000);				
			} catch (InterruptedException e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			// Trace for herocata 1, where tsurl has 3 pages: urlpage 1 loads tsurl[1], urlpage 2
			// loads tsurl[2], then 3 fails urlpage<=2 and the end toast shows. Heroes 2 to 5 have
			// 2 pages, so only urlpage 1 loads more.
			switch(herocata){
	        case 1:
				if(urlpage<=2)
				{
					listUrl = tsurl[urlpage++];
					count=0;
					// The handler is swapped before the worker starts, because the worker reads
					// the handler field when it sends its message.
					handler=getHandler1();
					ThreadStart1();
				}
			    else
			    {
				   Toast.makeText(mActivity, "木有啦~~到底啦~~", Toast.LENGTH_SHORT).show();
				   // No page is loaded in this branch, so the refresh is ended here; on the
				   // loading branches getHandler1 ends it.
				   mPullRefreshListView.onRefreshComplete();
				 }
			   break;
	        case 2:
				if(urlpage<=1)
				{
					listUrl = wkurl[urlpage++];
					count=0;
					handler=getHandler1();
					ThreadStart1();
				}
			    else
			    {
				   Toast.makeText(mActivity, "木有啦~~到底啦~~", Toast.LENGTH_SHORT).show();
				   mPullRefreshListView.onRefreshComplete();
				 }
			   break;
	        case 3:	
				  if(urlpage<=1)
				  {
					listUrl = bjurl[urlpage++];
					count=0;
					handler=getHandler1();
					ThreadStart1();
				  }
			     else
			     {
				     Toast.makeText(mActivity, "木有啦~~到底啦~~", Toast.LENGTH_SHORT).show();
				   mPullRefreshListView.onRefreshComplete();
				 }
			       break;
	        case 4:	
				 if(urlpage<=1)
				  {
					listUrl = ssurl[urlpage++];
					count=0;
					handler=getHandler1();
					ThreadStart1();
				  }
			     else
			     {
				     Toast.makeText(mActivity, "木有啦~~到底啦~~", Toast.LENGTH_SHORT).show();
				   mPullRefreshListView.onRefreshComplete();
				 }
			       break;
	        case 5:	
				   if(urlpage<=1)
				  {
					listUrl = llurl[urlpage++];
					count=0;
					handler=getHandler1();
					ThreadStart1();
				  }
			     else
			     {
				     Toast.makeText(mActivity, "木有啦~~到底啦~~", Toast.LENGTH_SHORT).show();
				   mPullRefreshListView.onRefreshComplete();
				 }
			     break;
	        case 0:
				   // herocata 0 has only the default list page, so there is nothing more to load.
				   Toast.makeText(mActivity, "木有啦~~到底啦~~", Toast.LENGTH_SHORT).show();
				   mPullRefreshListView.onRefreshComplete();
			     break;
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * bannerContainer must already be set, since the new banner is added to it at the end.
	 */
	private void initBanner() {

		// 这里的Banner的大小 ADSize.BANNER 等尺寸是float值，1像素=dp*density
		//dp是个相对的量 不会因为屏幕的大小而有不同的大小 px是物理上用于显示的，表示像素
		//设备独立像素也叫密度无关像素 它使用更灵活的像素单位而不是屏幕像素实际单位
		bv = new BannerView(mActivity, ADSize.BANNER, "YOUR_APP_ID", "YOUR_POS_ID"); //BannerView 就是横条
		// 设置广告轮播时长为30s
		bv.setRefresh(30);
		//setADListener处理广告事件
		bv.setADListener(new BannerADListener() {
			

			@Override
			public void onNoAD(int errorCode) { //没有广告 输出错误代码
				Log.i("AD_DEMO", "BannerNoAD，eCode=" + errorCode);
			}

			@Override
			public void onADReceiv() { //收到广告
				Log.i("AD_DEMO", "ONBannerReceive");
			}

			@Override
			public void onADExposure() {
			}

			@Override
			public void onADClosed() {
			}

			@Override
			public void onADClicked() { //点击广告关闭广告
				// A click removes and destroys the banner; bv becomes null, which
				// onActivityCreated checks before it creates a new banner.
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

		//向banner_container添加广告条
		bannerContainer.addView(bv);
	}

	private void doCloseBanner() {
		// removeAllViews clears every child of the container, not only bv.
		bannerContainer.removeAllViews(); //移除整个广告条容器里的View
		bv.destroy();    //销毁广告条
		// With bv null, onActivityCreated skips removing and destroying a banner that is already
		// gone.
		bv=null;
	}
	
	
}
