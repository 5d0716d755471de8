/*
 * Scrapes a web page of video entries and shows them in a pull-to-refresh grid, with paging and
 * category switching. ThreadStart loads the first page on a worker thread through getData, which
 * fetches HTML with getHtmlString and parses it with Jsoup. The worker posts its item list to
 * whatever Handler the shared handler field holds, so each caller assigns that field before
 * starting a load. Pulling from the end runs GetDataTask, which builds the next page URL from
 * midurl and urlpage, switches handler to one that appends rows, and starts ThreadStart1. A banner
 * ad is created in onCreate and destroyed on click or in onDestroy.
 */
package com.telriro.zmxyonline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.DBManager;
import com.telriro.adapter.heroSPAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class sp_MainList extends Activity {

	public  DBManager dbHelper;
	Handler handler;
	ProgressDialog pd;
	Drawable drawable;
	/**
	 * Prefix for paged list URLs: the next page is midurl followed by urlpage and ".htm", so page
	 * 3 is the prefix plus "3.htm".
	 */
	String midurl;
	
	private String html;
	private Document doc;
	 private Matcher m ;
	/**
	 * Address of the first page that ThreadStart loads; onCreate and HeroHandle overwrite it
	 * before every load.
	 */
	private String url ="http://news.4399.com/gonglue/zmxyol/xinde/7204-1.html";  
	private String nextpageurl="";
	private  String lastpageurl="";
	private String tmpurl="";
	private String title="";
	
	Button Btn,refreshbtn,googlebtn;
	EditText etcontent;	

	Button all_hero,bj_hero,ss_hero,wk_hero,ts_hero,ll_hero;
	/**
	 * Highest page number that loading more may fetch; the category lists set it to 0, so their
	 * first pull from the end already reports the end of the list.
	 */
	int maxpageid=0;
	int pageid=1;
	int fenxicata=1;
	int page=2;
	/**
	 * Items parsed since the last reset; getData increments it on the worker thread and the toasts
	 * read it afterwards on the main thread.
	 */
	int count=0;
	private String table="";
	private ArrayAdapter<String> mAdapter;
	private LinkedList<String> mListItems;
	private PullToRefreshGridView mPullRefreshGridView;
	
	/* UI变量 */
	ListView listview;
	//定义一个适配器
	private heroSPAdapter adapter;
	
	/**
	 * Rows behind the grid adapter; it is changed only on the main thread, in the handlers and in
	 * HeroHandle.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	//用于承接data
	List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	
	/**
	 * Page address that ThreadStart1 loads; GetDataTask sets it just before each start.
	 */
	String listUrl = "http://news.4399.com/gonglue/zmxyol/zixun/7203-1.html";
	
	
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sp_main_list);
		
		
		 // 1 从布局中获得浮动广告条的 ViewGroup
	    bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
	    // 2 通过 Banner 初始化接口初始化浮动广告条
	    this.initBanner();
	    // 3 拉取并轮播展示广告
	    bv.loadAD();		
		
		Intent intent = getIntent();
		pageid = intent.getIntExtra("pageid", 1);

		dbHelper = new DBManager(this);
		
		midurl = "http://v.4399pk.com/zmxyol/list_page_";
		// The full list has pages 1 to 14; page 1 loads here, so loading more can fetch pages 2 to
		// 14.
		maxpageid = 14;
		
		
		//背景变化
		all_hero=(Button) findViewById(R.id.all_hero);
		ts_hero=(Button) findViewById(R.id.ts_hero);
		wk_hero=(Button) findViewById(R.id.wk_hero);
		bj_hero=(Button) findViewById(R.id.bj_hero);
		ss_hero=(Button) findViewById(R.id.ss_hero);
		ll_hero=(Button) findViewById(R.id.ll_hero);
		this.setBackground(all_hero);
		
		//二级标题
		title="最新视频大全";
		TextView title2tv =(TextView)findViewById(R.id.webhtmltitle);
		title2tv.setText(title+"");
		
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.mygridview);
		
		// The worker thread reads url from the field, so it has to be set before ThreadStart.
		url = "http://v.4399pk.com/zmxyol/list_page_1.htm";
		// The first load needs the handler that dismisses the progress dialog and binds the
		// adapter, so it is installed before the thread starts.
		handler = getHandler(); 
		ThreadStart(); 
		
		

		 mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

             @Override
             public void onRefresh(PullToRefreshBase<GridView> refreshView) {

                 // Current date and time in abbreviated form, shown as the last update or last
                 // load label.
                 String label = DateUtils.formatDateTime(
                     sp_MainList.this, System.currentTimeMillis(),
                     DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL); 

                 // 下拉刷新
                 if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                     mPullRefreshGridView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
                     mPullRefreshGridView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                     mPullRefreshGridView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
                     refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
                     // 耗时操作
                     new DisplayDataTask().execute(); 
                  } 
                 //加载更多
                 if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                     mPullRefreshGridView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                     mPullRefreshGridView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                     mPullRefreshGridView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                     mPullRefreshGridView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
                     // 耗时操作
                     new GetDataTask().execute();                    
                  }
                
             }
});
		
		
}
	
	/*
	 * google 搜索
	 * 
	 */
	public void GoogleHandle(View v) {
		String googlekey = etcontent.getText().toString();
		Log.i("googlekey", "=====" + googlekey);
		// Single quotes in the search term are doubled so they stay inside the SQL string literal,
		// e.g. a'b becomes a''b.
		String googlesql = "select * from " + table + " where  name like '%" + googlekey.replace("'", "''") + "%'";
				
		Intent intent=new Intent();
		 intent.putExtra("sql", googlesql); 
		 intent.putExtra("etcontent", googlekey); 
		 intent.putExtra("table", table); 
		Log.i("google---GoogleHandle------", "aaaaa");
		
	}
	

	
	
     /*
     * listview点击监听
     */
	private void initListview() {
		
		
		// The adapter wraps the data list itself, so later appends only need notifyDataSetChanged;
		// each first load replaces the adapter with a new one.
		adapter = new heroSPAdapter(this, data);
		mPullRefreshGridView.setAdapter(adapter);
		mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){


			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				GridView gridView = (GridView) parent; 

				// Each item is one of the maps built in getData, keyed by name, imgurl and url.
				Map<String, Object> map = (Map<String, Object>)gridView.getItemAtPosition(position);
				
				String url = (String)map.get("url");		
				String title = (String)map.get("name");
				Log.i("url--page", "===" + title);
				Intent intent = new Intent();
				 intent.putExtra("url", url); 
				 intent.putExtra("title", title); 
				 intent.setClass(sp_MainList.this, video_Content.class);
				startActivity(intent);
				
			}
			
		});
		// count was reset before this load, so the toast reports the rows of the first page.
		Toast.makeText(this, "数据获取" + count + "条", Toast.LENGTH_SHORT).show();
	}

	
	/* get文 */
	private String http_get(String url) {
		// Up to three attempts are made, one second apart, but only when an IOException is thrown;
		// a non-200 response ends the loop at once and returns the empty string.
		String result = "";
		try {
			int time = 0;
			while (true) {
				try {
					HttpClient httpClient = getHttpClient();
					HttpGet request = new HttpGet(url);
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {/* 请求成功才读取数据 */
						byte[] bResult = EntityUtils.toByteArray(response.getEntity());
						
						if (bResult != null) {
							result = new String(bResult, "gb2312");
						}
					}
					// Any response, successful or not, ends the retry loop.
					break;
				} catch (IOException e) {
					/* 请求失败，最多重试3次 */
					time++;
					// Trace: the first failure sets time to 1 and the second to 2, both retried;
					// the third sets 3, so the error is printed and the loop ends.
					if (time < 3) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
						}
						continue;
					}
					/* 显示请求失败 */
					e.printStackTrace();
				}
				break;
			}
		} finally {
		}
		return result;

	}

	/**
	 * Each attempt gets a new client with a 6 second connect timeout and a 30 second socket
	 * timeout.
	 */
	private HttpClient getHttpClient() {
		/* 创建 HttpParams 以用来设置 HTTP 参数 */
		HttpParams httpParams = new BasicHttpParams();
		/* 设置连接超时和 Socket 超时 */
		HttpConnectionParams.setConnectionTimeout(httpParams, 6000);/* 连接超时 */
		HttpConnectionParams.setSoTimeout(httpParams, 30000);/* 请求超时 */
		return new DefaultHttpClient(httpParams);
	}
	
	
	/*
	 * 数据爬取获取
	 */

	private List<Map<String, Object>> getData(String myurl) {
		// A new list per page: the worker thread never touches the list that the adapter shows.
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		
		Log.i("url", "===" + url);
		// getHtmlString wraps any failure in a RuntimeException; the worker threads catch it and
		// report -1.
		html = getHtmlString(myurl);
		
		doc = Jsoup.parse(html);

		// Matches each li of a ul with classes vidlist and cf directly inside a div with classes
		// area and wp; a page without matches gives an empty list, which the handlers treat as
		// success with no rows.
		Elements list_item_box = doc.select("div.area.wp>ul.vidlist.cf>li");

		for (Element item : list_item_box) {
			// If an item has no img link, first() returns null and the exception fails the whole
			// page, reported as -1. Every occurrence of a fixed string is removed from the alt
			// text.
			String name = item.select("a>img").first().attr("alt").replace("造梦西游OL", "");
			// The image address is taken from the lz_src attribute, not from src.
			String imgurl = item.select("a>img").first().attr("lz_src");
			// The href is joined to a fixed host to give an absolute address.
			String url = "http://v.4399pk.com" +item.select("a").first().attr("href");
			
			Log.i("name==", "==" + name);
			Log.i("imgurl==", "==" + imgurl);
			Log.i("url==", "==" + url);
			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", name);
			map.put("imgurl", imgurl);
			map.put("url", url);
			count++;
			items.add(map);  //用于接下来的刷新
			
		}
		return items;

	}


	/*
	 * 用于首先获得data
	 */
	private void ThreadStart() {
		// The dialog is cancelable so the user can close it, and the handler from getHandler
		// dismisses it when the load ends.
		pd = ProgressDialog.show(this, "芝麻开门", "努力加载中……");
		pd.setCancelable(true);
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					List<Map<String, Object>> items = getData(url);
					// what carries the item count, or -1 on any exception; obj carries the list.
					msg.what = items.size();
					msg.obj = items;
				} catch (Exception e) {
					msg.what = -1;
					e.printStackTrace();
				}
				// The message goes to the handler field as it is when the load finishes, not when
				// it starts.
				handler.sendMessage(msg);// 执行Handler.handleMessage(msg)方法
			}
		}.start();
	}

	private Handler getHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				// Dismissing comes first so the dialog closes on failure too.
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(sp_MainList.this, "数据获取失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// Runs on the main thread, so appending to the adapter's list here does not race
				// with the grid.
				data.addAll((List<Map<String, Object>>) msg.obj);
				initListview();
			}
		};
	}

	
	/*
	 * 用于上拉加载更多
	 */
private void ThreadStart1() {
		// No progress dialog here; the pull-to-refresh footer shows progress until getHandler1
		// ends it.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					List<Map<String, Object>> items = getData(listUrl);
					msg.what = items.size();
					msg.obj = items;
				} catch (Exception e) {
					msg.what = -1;
					e.printStackTrace();
				}
				handler.sendMessage(msg);// 执行Handler.handleMessage(msg)方法
			}
		}.start();
	}

	private Handler getHandler1() {
		return new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what < 0) {
					Toast.makeText(sp_MainList.this, "数据获取失败", Toast.LENGTH_SHORT).show();
					// Ending the refresh on failure stops the footer from spinning.
					mPullRefreshGridView.onRefreshComplete();
					return;
				}

				// count was reset in GetDataTask before this load, so the toast shows this page's
				// number of items.
				Toast.makeText(sp_MainList.this, "再挖取" + count + "条", Toast.LENGTH_SHORT).show();
				data.addAll((List<Map<String, Object>>) msg.obj);
				// The adapter already wraps data, so a change notice is enough to show the new
				// rows.
				adapter.notifyDataSetChanged();
				
				
			    mPullRefreshGridView.onRefreshComplete();

			}
		};
	}
	
	
	/*
	 * 返回键
	 */
	public void BackHandle(View v) {
		finish();
	}

	/*
	 * home
	 */
	public void HomeHandle(View v) {
		// Opens MainFrame and finishes this activity, so pressing back afterwards does not return
		// here.
		Intent intent = new Intent();
		intent.setClass(this, MainFrame.class);
		startActivity(intent);
		finish();
	}

	/*
	 * 再挖
	 */
	public void refreshHandle(View v) {
		
	}

	/*
	 * 获取网页源码
	 */
	public String getHtmlString(String urlString) {
		// Any exception is wrapped in a RuntimeException, so callers get an exception instead of
		// an empty page; it blocks on the network and must run off the main thread.
		String htmlText = "";
		try {
			URL url = new URL(urlString);
			URLConnection ucon = url.openConnection();

			/*
			 * Define InputStreams to read from the URLConnection.
			 */
			InputStream instr = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(instr);
			/*
			 * Read bytes to the Buffer until there is nothing more to read(-1).
			 */
			ByteArrayBuffer baf = new ByteArrayBuffer(500);
			int current = 0;
			// read() returns -1 only at the end of the stream.
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			// The page bytes are decoded as GB2312.
			htmlText = EncodingUtils.getString(baf.toByteArray(), "gb2312");
			return htmlText;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	
	
	/*
	 * 刷新Handle
	 */
	private Handler getHtmlHandler() {
		// Dismisses the progress dialog and reports either failure, for a negative what, or
		// success with the current count.
		return new Handler() {
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(sp_MainList.this, "更新失败，网络不给力呀", Toast.LENGTH_SHORT).show();
					return;
				}

				Toast.makeText(sp_MainList.this, "成功更新" + count, Toast.LENGTH_SHORT).show();
			}
		};
	}
	
	
	
	   /*
     * 按分类切换视频列表
     */
    public void HeroHandle(View v) {
    	// Every case repeats the same steps, differing only in the highlighted button and the base
    	// and first-page addresses.
    	int vid=v.getId();
    	
    	switch (vid) {
		case R.id.ts_hero:
			setBackground(ts_hero);
			  midurl="http://v.4399pk.com/zmxyol/list_new_21700_";
			  // With 0 as the maximum, urlpage 2 is already past it, so loading more stops at once
			  // for this category.
			  maxpageid=0;
			  
			  
				url = "http://v.4399pk.com/zmxyol/list_new_21700.htm";
				data.clear();
				count = 0;
				// Paging restarts at page 2 because the new first page is loaded next.
				urlpage = 2;
				// A previous load-more may have left getHandler1 installed, which would neither
				// dismiss the dialog nor rebind the adapter.
				handler = getHandler();
				ThreadStart(); 
			break;
		case R.id.wk_hero:
 			 setBackground(wk_hero);
			  midurl="http://v.4399pk.com/zmxyol/list_new_21701_";
			  maxpageid=0;
			  
				url = "http://v.4399pk.com/zmxyol/list_new_21701.htm";
				data.clear();
				count = 0;
				urlpage = 2;
				handler = getHandler();
				ThreadStart(); 
			break;	
		case R.id.bj_hero:
			setBackground(bj_hero);
			  midurl="http://v.4399pk.com/zmxyol/list_new_21702_";
			  maxpageid=0;
			  
				url = "http://v.4399pk.com/zmxyol/list_new_21702.htm";
				data.clear();
				count = 0;
				urlpage = 2;
				handler = getHandler();
				ThreadStart(); 
			break;	
		case R.id.ss_hero:
			setBackground(ss_hero);
			  midurl="http://v.4399pk.com/zmxyol/list_new_21703_";
			  maxpageid=0;
			  
				url = "http://v.4399pk.com/zmxyol/list_new_21703.htm";
				data.clear();
				count = 0;
				urlpage = 2;
				handler = getHandler();
				ThreadStart(); 
			break;
			
		case R.id.ll_hero:
			setBackground(ll_hero);
			  midurl="http://v.4399pk.com/zmxyol/list_new_24942_";
			  maxpageid=0;
			  
				url = "http://v.4399pk.com/zmxyol/list_new_24942.htm";
				data.clear();
				count = 0;
				urlpage = 2;
				handler = getHandler();
				ThreadStart(); 
			break;	
		case R.id.all_hero:
			setBackground(all_hero);
			  midurl="http://v.4399pk.com/zmxyol/list_page_";

			  // The whole list has the same 14 pages as at the start.
			  maxpageid=14;
			  
				url = "http://v.4399pk.com/zmxyol/list_page_1.htm";
				
				data.clear();
				count = 0;
				urlpage = 2;
				handler = getHandler();
				ThreadStart(); 
			
			break;	
		default:
			break;
		}
    }
	
    /*
     * 设置背景
     */
    private void setBackground(Button btn) {
		
    	// The buttons are looked up again so the array below holds the current views.
    	all_hero=(Button) findViewById(R.id.all_hero);
		ts_hero=(Button) findViewById(R.id.ts_hero);
		wk_hero=(Button) findViewById(R.id.wk_hero);
		bj_hero=(Button) findViewById(R.id.bj_hero);
		ss_hero=(Button) findViewById(R.id.ss_hero);
		ll_hero=(Button) findViewById(R.id.ll_hero);
		
		//用于创建背景颜色
    	Button[] allBtn={all_hero,ts_hero,wk_hero,bj_hero,ss_hero,ll_hero};
		// Indices 0 to 5 cover all six buttons: each gets the dark green, then the selected one
		// gets the lighter green.
		for (int i = 0; i <=5; i++) {
			Log.i("btn", ""+allBtn[i]);
			
			allBtn[i].setBackgroundColor(Color.parseColor("#2E8B57"));
		}
		btn.setBackgroundColor(Color.parseColor("#7CCD7C"));
		
	}
	
    /**
     * Next page number for loading more; it starts at 2 because page 1 comes from the first load.
     */
    private int urlpage = 2;
	/*
	 * 上拉加载
	 */
	  private class GetDataTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {

		@Override
          protected List<Map<String, Object>> doInBackground(Void... params) {
              // Simulates a background job.
              try {
                  // The task does no work besides this one-second pause; the real load starts in
                  // onPostExecute.
                  Thread.sleep(1000);
              } catch (InterruptedException e) {
              } 
              return result;           			  
          }

		@Override
          protected void onPostExecute(List<Map<String, Object>> result) {

              // Trace for the full list: urlpage runs from 2 to 14, giving 13 more loads; at 15
              // the end toast appears.
              if (urlpage <= maxpageid) {
					listUrl = midurl + urlpage + ".htm";
					
					count = 0;
					// The appending handler has to be installed before the worker thread can post
					// to it.
					handler = getHandler1();
					ThreadStart1();
					// The page number advances even if the load then fails, so a failed page is
					// not requested again by the next pull.
					urlpage++;
					
					} else {
						Toast.makeText(sp_MainList.this, "木有啦~~到底啦~~", Toast.LENGTH_SHORT).show();

						 // No thread was started, so the refresh has to be ended here.
						 mPullRefreshGridView.onRefreshComplete();
					}  	
            super.onPostExecute(result);
            
          }
      
  }
	  
	  
	/*
	 * 下拉刷新
	 */
	private class DisplayDataTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {
		
		@Override
        protected List<Map<String, Object>> doInBackground(Void... params) {
          // Simulates a background job.
          try {
              // A half-second pause only, so the refresh animation is visible before it ends.
              Thread.sleep(500);
          } catch (InterruptedException e) {
          }

        	return result;
           			  
        }

			@Override
			protected void onPostExecute(List<Map<String, Object>> result) {
				
				Log.i("DisplayDataTask", "===0000000000000000000000000"); 

				// Call onRefreshComplete when the list has been refreshed.		
				mPullRefreshGridView.onRefreshComplete();
				super.onPostExecute(result);
			}
    
	}
	
	
	 /*
	  * 广点通
	  */
	  BannerView bv;
	  
	  // 广告条广告的容器
	  ViewGroup bannerContainer;  
	  @Override
	  protected void onDestroy() {
	  	// A load still running dismisses pd later; that is then a no-op, not a crash.
	  	if (pd != null) {
	  		pd.dismiss();
	  	}
	  	// The banner keeps refreshing until it is destroyed.
	  	if (bv != null) {
	  		bv.destroy();
	  	}
	  	super.onDestroy();
	  }

	  private void initBanner() {
		    // Creates the banner at the standard banner size with two fixed identifier strings.
		    this.bv = new BannerView(this, ADSize.BANNER, "1104909275", "6060409749153148");
		    bv.setRefresh(30);
		    bv.setADListener(new BannerADListener() {

		      @Override
		      public void onNoAD(int errorCode) {
		        Log.i(
		            "AD_DEMO",
		            "BannerNoAD，eCode=" + errorCode);
		      }

		      @Override
		      public void onADReceiv() {
		        Log.i("AD_DEMO",
		            "ONBannerReceive");
		      }

		      @Override
		      public void onADExposure() {

		      }

		      @Override
		      public void onADClosed() {

		      }

		      @Override
		      public void onADClicked() {
		        // Clicking removes and destroys the banner; bv becomes null, so onDestroy skips
		        // it.
		        doCloseBanner();
		        Toast.makeText(sp_MainList.this, "广告已关闭",
		            Toast.LENGTH_SHORT).show();

		      }

		      @Override
		      public void onADLeftApplication() {

		      }

		      @Override
		      public void onADCloseOverlay() {

		      }

		      @Override
		      public void onADOpenOverlay() {

		      }
		    });
		    // bannerContainer must already be found, which onCreate does before calling this.
		    bannerContainer.addView(bv);
		  }
		  
		  /**
		   * Empties the container, destroys the banner and clears bv so later code sees that no
		   * banner exists.
		   */
		  private void doCloseBanner() {
			    // 关闭并销毁banner广告条
			    bannerContainer.removeAllViews();
			    bv.destroy();
			    bv = null;
			  }
   
}
