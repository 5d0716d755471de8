/*
 * Shows a pull-to-refresh list of guide articles scraped from web pages, with a banner ad above
 * it. Worker threads fetch and parse HTML with Jsoup, then post the rows to whichever Handler is
 * stored in the handler field at that moment. That handler runs on the UI thread, dismisses the
 * progress dialog and appends the rows to data, the list the adapter shows. The first load builds
 * the adapter, while pull-up loads swap in a handler that only notifies it. A separate refresh
 * path rewrites the gonglve or wenda database table from other pages and reports through a third
 * handler, with count tallying rows for every path's toast.
 */
package com.telriro.zmxyonline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.DBManager;
import com.telriro.adapter.heroGLAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

public class GL_MainList extends Activity {

	/**
	 * Page 1 of the list, loaded once by ThreadStart; GetContent and GetContent1 also assign this
	 * field while they loop over their own pages.
	 */
	private String url = "http://news.4399.com/gonglue/zmxyol/xinde/7204-1.html";
	private String nextpageurl = "";
	private String lastpageurl = "";
	private String tmpurl = "";
	private String title = "";
	int pageid = 1;
	int fenxicata = 1;
	int page = 2;
	/**
	 * Rows parsed by getData or inserted by GetContent and GetContent1; the handlers read it in
	 * their toasts after the worker thread has finished.
	 */
	int count = 0;
	int displaypage;
	private Document doc;
	private Matcher m;
	private String html;
	/**
	 * refreshHandle compares this with "gonglve" to choose which table to rebuild.
	 */
	private String table = "";
	/**
	 * Rows the adapter displays; only the handlers append to it, and they run on the UI thread.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	/**
	 * Returned by both AsyncTasks' doInBackground; neither onPostExecute reads its contents.
	 */
	List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

	private LinkedList<String> mListItems;

	/**
	 * Worker threads read this field only when they send, so whichever handler is stored then
	 * receives the message; refreshHandle and GetDataTask replace it before starting their
	 * threads.
	 */
	Handler handler;

	Button googlebtn, refreshbtn;
	Button Btn;

	/**
	 * Shown by ThreadStart and the HtmlThreadStart methods; each handler dismisses it first, so
	 * getHandler1 dismisses whichever dialog was shown last.
	 */
	private ProgressDialog pd;

	public DBManager dbHelper;

	private ArrayAdapter<String> mAdapter;

	private heroGLAdapter adapter;

	ListView listview;

	EditText etcontent;

	Drawable drawable;

	// 广点通相关view
	BannerView bv;

	ViewGroup bannerContainer;

	private PullToRefreshListView mPullRefreshListView;

	/**
	 * The page ThreadStart1 fetches; GetDataTask rewrites it before each call.
	 */
	String listUrl = "http://news.4399.com/gonglue/zmxyol/zixun/7203-1.html";
	/**
	 * Next list page for pull-up loading, from 2 up to 12, since page 1 is url.
	 */
	private int urlpage = 2;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xw_main_list);

		// 广点通相关代码段
		bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
		// bannerContainer must be looked up first because initBanner adds the banner to it, and bv
		// only exists after this call.
		this.initBanner();
		// 启动定时加载下一个广告
		bv.loadAD();

		pageid = getIntent().getIntExtra("pageid", 1);
		dbHelper = new DBManager(this);

		title = "最新攻略大全";

		TextView title2tv = (TextView) findViewById(R.id.webhtmltitle);
		title2tv.setText("" + title);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.htmllistshow);

		// 开启线程处理网络事件
		handler = getHandler();
		// handler is assigned just above because the loading thread posts to that field when it
		// finishes.
		ThreadStart();

		// 加载数据的监听
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

						String label = DateUtils.formatDateTime(
								GL_MainList.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Pulling down only runs DisplayDataTask, which waits and ends the refresh
						// animation without refetching anything.
						if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {

							mPullRefreshListView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在刷新");
							mPullRefreshListView.getLoadingLayoutProxy()
									.setPullLabel("下拉刷新");
							mPullRefreshListView.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始刷新");

							// Update the LastUpdatedLabel
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后更新时间:" + label);

							new DisplayDataTask().execute();

						}
						// Pulling up loads the next page through GetDataTask.
						if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
							mPullRefreshListView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");
							mPullRefreshListView.getLoadingLayoutProxy()
									.setPullLabel("上拉加载更多");
							mPullRefreshListView.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始加载");

							// Update the LastUpdatedLabel
							mPullRefreshListView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后加载时间:" + label);
							new GetDataTask().execute();

						}

					}

				});

	}

	public void GoogleHandle(View v) {
		String googlekey = etcontent.getText().toString();
		Log.i("googlekey", "=====" + googlekey);
		String googlesql = "select * from " + table + " where  name like '%"
				+ googlekey + "%'";
		Intent intent = new Intent();
		intent.putExtra("sql", googlesql);
		intent.putExtra("etcontent", googlekey);
		intent.putExtra("table", table);
		Log.i("google---GoogleHandle------", "aaaaa");

	}

	// 填充列表
	private void initListview() {
		// A new adapter over data is created on each call; only the first-load handler calls this,
		// and later pages appear through notifyDataSetChanged on the same adapter.
		adapter = new heroGLAdapter(this, data);
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);

		// 监听事件
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ListView listView = (ListView) parent;
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) listView
						.getItemAtPosition(position);
				// Each item is one map built by getData, so url is the absolute article link and
				// title its heading.
				String url = (String) map.get("url");
				String title = (String) map.get("title");
				Log.i("url--page", "===" + title);
				Intent intent = new Intent();
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				intent.setClass(GL_MainList.this, gl_Content.class);
				startActivity(intent);

			}

		});
		// count here is the number of rows parsed on the first load, for example 20 if the page
		// listed 20 articles.
		Toast.makeText(this, "数据获取" + count + "条", Toast.LENGTH_SHORT).show();
	}

	// 网络连接方法（获得字符串）
	private String http_get(String url) {
		// Stays empty when the status is not 200 or every attempt fails, so callers receive a page
		// with no rows instead of an exception.
		String str = "";
		int failures = 0;
		while (true) { // 如果连续3次异常，则返回空字符串
			// A fresh client is made each attempt because the finally block shuts down the
			// previous one's connection manager.
			HttpClient hc = getHttpClient();// 取得HttpClient 对象
			try {
				HttpGet hg = new HttpGet(url);// 取得HttpGet 对象
				HttpResponse hr = hc.execute(hg);// 请求HttpClient，取得HttpResponse
				// A non-200 reply falls to the break below without any retry.
				if (hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					byte[] bResult = EntityUtils.toByteArray(hr
							.getEntity());// 取得返回的字符串
					if (bResult != null) // 如果没返回则说明异常
						str = new String(bResult, "gb2312");
				}
				break;
			} catch (IOException e) {
				// Example: attempts 1 and 2 failing each sleep one second and retry; a third
				// failure prints the trace and leaves the loop, so at most three requests are
				// made.
				if (++failures < 3) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {

					}
				} else {
					e.printStackTrace();
					break;
				}
			} finally {
				hc.getConnectionManager().shutdown();
			}
		}
		return str;
	}

	private HttpClient getHttpClient() {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 6000);// 设置请求超时6秒钟
		HttpConnectionParams.setSoTimeout(httpParams, 30000); // 设置等待数据超时30秒钟
		return new DefaultHttpClient(httpParams);
	}

	private List<Map<String, Object>> getData(String url) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		String title;
		String content;
		String img;
		String link;
		String time;
		String author;
		String htmlstring;
		Log.i("url", "===" + url);
		// When http_get gives up it returns an empty string; parsing that finds no list items, so
		// an empty list comes back, and the handlers count that as success because msg.what is
		// then 0.
		htmlstring = http_get(url);
		doc = Jsoup.parse(htmlstring);
		// Each matching li is one article row.
		Elements listtitles=doc.select("ul.clearfix.listTxt>li");
		
		for(Element list:listtitles){
			try{
				 // If a selector finds nothing, first() or last() returns null and the exception
				 // skips only this item; count is not incremented for it because count++ comes
				 // after all lookups.
				 title=list.select("div.top_t>a").first().text();
				 Log.i("listtitle", "==="+ title);
				 content=list.select("div.r_info>div.wz_info").last().text();
				 Log.i("listcontent", "==="+ content);
				 // The href is prefixed with the site host so the item click can open it as an
				 // absolute link.
				 link="http://news.4399.com"+list.select("div.top_t>a").first().attr("href");
				 Log.i("link", "==="+ link);
				 img=list.select("div.l_li_img>a>img").first().attr("src");
				 Log.i("img", "==="+ img);
				 time=list.select("div.top_t>span").first().text();
				 Log.i("time", "==="+ time);
				 author=list.select("div.furt>span.zuozhe").first().text();
				 Log.i("author", "==="+ author);
				 
				 Map<String, Object> map = new HashMap<String, Object>();
					map.put("title", title);
					map.put("content", content);
					map.put("img", img);
					map.put("url", link);
					map.put("author", author);
					map.put("time", time);
					count++;
					items.add(map);
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// This returns a new list with this page's rows. The handlers append it on the UI thread to
		// data, the list the adapter holds. That is why notifyDataSetChanged is enough to show the
		// next page.
		return items; 
		}

	// 在进入当前页面的时候，执行ThreadStart方法，起一个线程获取数据
	// 然后执行 initListview方法并将获取的数据加载到ListView
	private void ThreadStart() {
		// 显示进度条
		pd = ProgressDialog.show(this, "芝麻开门", "努力加载中……");
		// Cancelable, so the user can close the dialog while the thread keeps running; the handler
		// still calls dismiss when it finishes.
		pd.setCancelable(true);
		// 开启线程获取网络数据
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					List<Map<String, Object>> items = getData(url);
					// what carries the row count; -1 below marks an exception, and the handlers
					// test only for negative values.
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

	// 再次加载数据
	private void ThreadStart1() {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();

				try {
					Log.i("up lalalalllalalalal", "===99999");

					// listUrl was set by GetDataTask just before this thread started.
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

	private Handler getHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(GL_MainList.this, "数据获取失败", Toast.LENGTH_SHORT)
							.show();
				} else {
					// On success obj holds the list built by the loading thread; appending before
					// initListview lets the new adapter see the rows.
					data.addAll((List<Map<String, Object>>) msg.obj);
					initListview();
				}
			}
		};
	}

	/**
	 * Used for pull-up loads: rows go into the list the existing adapter already holds, and
	 * onRefreshComplete then stops the pull-up animation.
	 */
	private Handler getHandler1() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(GL_MainList.this, "网络不给力哇。。",
							Toast.LENGTH_SHORT).show();
				} else {
					// GetDataTask reset count to 0 before this load, so this reports only the new
					// page's rows.
					Toast.makeText(GL_MainList.this, "再挖取" + count + "条",
							Toast.LENGTH_SHORT).show();
					data.addAll((List<Map<String, Object>>) msg.obj);
					adapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
				}
			}
		};
	}

	public void BackHandle(View v) {
		this.finish();
	}

	public void HomeHandle(View v) {
		Intent intent = new Intent();
		intent.setClass(GL_MainList.this, MainFrame.class);
		startActivity(intent);
		finish();
	}

	/**
	 * count is reset so the toast reports only rows inserted by this refresh; "gonglve" rebuilds
	 * from the miji pages, any other value rebuilds wenda.
	 */
	public void refreshHandle(View v) {
		count = 0;
		if (table.equals("gonglve")) {
			// Both branches install getHtmlHandler, whose success path shows count without
			// touching the list.
			handler = getHtmlHandler();
			HtmlThreadStart();// 用于更新数据库
		} else {
			handler = getHtmlHandler();
			HtmlThreadStart1();
		}
	}

	/**
	 * Runs on the worker thread from HtmlThreadStart and relies on refreshHandle having reset
	 * count.
	 */
	public void GetContent() {
		dbHelper.openDatabase();
		// One transaction: a failed fetch rolls back the delete and keeps the old rows.
		dbHelper.getDatabase().beginTransaction();
		try {
			String sql = "delete from gonglve";
			dbHelper.getDatabase().execSQL(sql);
			int pagemax = 11;
			// i runs 1 to 10, fetching pages 34254-1 through 34254-10.
			for (int i = 1; i < pagemax; i++) {
				// This assigns the activity's url field, not a local variable.
				url = "http://news.4399.com/gonglue/zmxy4/miji/34254-" + i + ".html";
				html = getHtmlString(url);
				doc = Jsoup.parse(html);
				Elements lists = doc.select("ul.ulli.ulli05.cf>li");
				int id = 0;
				Log.i("list==", "==" + lists);
				for (Element list : lists) {
					id++;
					String name = list.select("a").first().text();
					// This local url shadows the field inside the loop only; the href is stored as
					// it appears, with no host prefix.
					String url = list.select("a").first().attr("href");
					sql = "INSERT INTO gonglve(name,url) VALUES (?,?)";
					// Bound arguments keep quotes in names from breaking the statement.
					dbHelper.getDatabase().execSQL(sql, new Object[] { name, url });
					Log.i("name==", "==" + name);
					Log.i("url==", "==" + url);
					count++;

				}
			}
			dbHelper.getDatabase().setTransactionSuccessful();
		} finally {
			dbHelper.getDatabase().endTransaction();
			dbHelper.closeDatabase();
		}
	}

	/**
	 * Same as GetContent but for wenda over pages 1 to 9, and it resets count itself.
	 */
	public void GetContent1() {
		count = 0;
		dbHelper.openDatabase();
		// One transaction: a failed fetch rolls back the delete and keeps the old rows.
		dbHelper.getDatabase().beginTransaction();
		try {
			String sql = "delete from wenda";
			dbHelper.getDatabase().execSQL(sql);
			int pagemax = 10;
			for (int i = 1; i < pagemax; i++) {
				url = "http://news.4399.com/gonglue/zmxy4/wenda/34265-" + i
						+ ".html";
				html = getHtmlString(url);
				doc = Jsoup.parse(html);
				Elements lists = doc.select("ul.ulli.ulli05.cf>li");
				int id = 0;
				Log.i("list==", "==" + lists);
				for (Element list : lists) {
					id++;
					String name = list.select("a").first().text();
					String url = list.select("a").first().attr("href");
					sql = "INSERT INTO wenda(name,url) VALUES (?,?)";
					dbHelper.getDatabase().execSQL(sql, new Object[] { name, url });
					Log.i("name==", "==" + name);
					Log.i("url==", "==" + url);
					count++;
				}
			}
			dbHelper.getDatabase().setTransactionSuccessful();
		} finally {
			dbHelper.getDatabase().endTransaction();
			dbHelper.closeDatabase();
		}
	}

	/**
	 * Reads the whole response byte by byte into a growing buffer and decodes it as gb2312. Unlike
	 * http_get it makes no retry: any failure is rethrown unchecked, so the worker's catch sets
	 * msg.what to -1 and the transaction ends without being marked successful.
	 */
	public String getHtmlString(String pageUrl) {
		String result = "";
		try {
			URL url = new URL(pageUrl);
			URLConnection ucon = url.openConnection();
			InputStream instr = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(instr);
			ByteArrayBuffer baf = new ByteArrayBuffer(500);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			result = EncodingUtils.getString(baf.toByteArray(), "gb2312");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return result;
	}

	/**
	 * what keeps its default 0 on success, so only the -1 set in a catch reaches the failure
	 * toast.
	 */
	private Handler getHtmlHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();

				if (msg.what < 0) {
					Toast.makeText(GL_MainList.this, "更新失败，网络不给力呀",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(GL_MainList.this, "成功更新" + count,
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	private void HtmlThreadStart1() {
		pd = ProgressDialog.show(this, "芝麻开门", "正在更新数据...");
		pd.setCancelable(true);
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					GetContent1();
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	// 开启线程处理网络事件
	private void HtmlThreadStart() {
		pd = ProgressDialog.show(this, "芝麻开门", "正在更新数据...");
		pd.setCancelable(true);

		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					GetContent();
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();

	}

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

	// 广点通banner相关设置
	private void initBanner() {
		this.bv = new BannerView(this, ADSize.BANNER, "YOUR_APP_ID",
				"YOUR_POS_ID");
		bv.setRefresh(30);
		bv.setADListener(new BannerADListener() {

			@Override
			public void onADClicked() {
				// Clicking the ad removes and destroys the banner, so no further ads load on this
				// screen.
				doCloseBanner();
				Toast.makeText(GL_MainList.this, "广告已关闭", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onADClosed() {
			}

			@Override
			public void onADExposure() {
			}

			@Override
			public void onADReceiv() {
				Log.i("AD_DEMO", "ONBannerReceive");
			}

			@Override
			public void onNoAD(int errorCode) {
				Log.i("AD_DEMO", "BannerNoAD，eCode=" + errorCode);
			}

			@Override
			public void onADCloseOverlay() {

			}

			@Override
			public void onADLeftApplication() {

			}

			@Override
			public void onADOpenOverlay() {

			}

		});
		bannerContainer.addView(bv);
	}

	private void doCloseBanner() {
		bannerContainer.removeAllViews();
		bv.destroy();
		// Cleared so onDestroy skips destroying it a second time.
		bv = null;
	}

	// 继承异步任务，上拉刷新列表
	private class GetDataTask extends
			AsyncTask<Void, Void, List<Map<String, Object>>> {

		@Override
		protected List<Map<String, Object>> doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			// The shared result field is returned; onPostExecute works only from urlpage.
			return result;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			// Example: the first pull-up has urlpage 2, builds 7204-2.html and leaves urlpage at
			// 3; after page 12 it is 13, and each later pull-up only shows the end toast and stops
			// the animation.
			if (urlpage<=12) {
				 listUrl="http://news.4399.com/gonglue/zmxyol/xinde/7204-" + urlpage
				 +".html";
			}else {
				Toast.makeText(GL_MainList.this, "木有啦~~到底啦~~", Toast.LENGTH_SHORT).show();
				mPullRefreshListView.onRefreshComplete();
				super.onPostExecute(result);
				return;
			}
			// Reset so getHandler1's toast counts only this page's rows.
			count = 0;
			// Swapping the handler first means the reload started below reports to the append
			// handler, which refreshes the adapter instead of building a new one.
			handler = getHandler1();
			ThreadStart1();
			// Incremented after the thread starts, because listUrl was already built from the old
			// value above.
			urlpage++;

			super.onPostExecute(result);
		}
	}

	// 继承异步任务，下拉刷新列表
	private class DisplayDataTask extends
			AsyncTask<Void, Void, List<Map<String, Object>>> {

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

			// Only logs and ends the pull-down animation; data and the adapter are left as they
			// are.
			Log.i("DisplayDataTask", "===" + "0000000000000000000000000");

			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshListView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}
}
