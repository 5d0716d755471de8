/*
 * Shows a grid of entries read from a local SQLite table and can rebuild two other tables by
 * scraping paged HTML lists. onCreate adds a banner ad, then ThreadStart runs getData on a worker
 * thread and posts the row count to the handler, which dismisses the progress dialog and binds the
 * grid. Tapping a cell opens cw_Content with that row's url, name and id. refreshHandle installs
 * getHtmlHandler and runs GetContent or GetContent1 off the main thread; each deletes and refills
 * its table inside one transaction, with count tallying the inserted rows. Workers read the shared
 * handler and pd fields, so both must be assigned before a worker starts.
 */
package com.telriro.zmxyonline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.telriro.adapter.heroZBAdapter;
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

public class cw_MainGrid extends Activity {
	Button Btn;
	private Document doc;
	/**
	 * Compared against "gonglve" in refreshHandle to pick which table to rebuild, and concatenated
	 * into the query text built in GoogleHandle.
	 */
	private String table = "";
	private String html;
	/**
	 * Passed to getData, which ignores its argument; GetContent and GetContent1 overwrite it with
	 * each page address they fetch.
	 */
	private String url = "http://news.4399.com/gonglue/zmxyol/xinde/7204-1.html";
	private LinkedList<String> mListItems;
	private PullToRefreshListView mPullRefreshListView;
	private ArrayAdapter<String> mAdapter;
	private Matcher m;
	Handler handler;
	int pageid = 1;
	private heroZBAdapter adapter;
	int fenxicata = 1;
	int page = 2;
	/**
	 * Rows inserted by the last rebuild. The worker thread increments it and the UI thread reads
	 * it for the toast. refreshHandle and GetContent1 both reset it to zero.
	 */
	int count = 0;
	Button googlebtn;
	public DBManager dbHelper;
	ListView listview;
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	/**
	 * getData appends to this list and returns it, so data ends up as the same list, and each
	 * further getData call adds the whole table again.
	 */
	List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	String listUrl = "http://news.4399.com/gonglue/zmxyol/zixun/7203-1.html";
	EditText etcontent;
	Drawable drawable;
	private String title = "";
	int displaypage;
	GridView myGridView;
	Button refreshbtn;
	private String tmpurl = "";
	private String nextpageurl = "";
	private String lastpageurl = "";
	/**
	 * Created by ThreadStart, HtmlThreadStart and HtmlThreadStart1, and dismissed by whichever
	 * handler receives the worker's message, or by onDestroy.
	 */
	private ProgressDialog pd; 

	private int urlpage = 2;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cw_main_grid);
	   
	    // Must be looked up before initBanner runs, because initBanner adds the banner view to
	    // this container.
	    bannerContainer = (ViewGroup)this.findViewById(R.id.bannerContainer);
		this.initBanner();
		this.bv.loadAD();
		
		pageid = this.getIntent().getIntExtra("pageid", 1);
		
		dbHelper = new DBManager(this);
		title = "宠物大全";
		TextView title2tv = (TextView)this.findViewById(R.id.skilltitle);
		title2tv.setText(""+title);
		
		myGridView = (GridView)findViewById(R.id.skill_list);
		
		// The no-argument Handler binds to the main thread's looper, so handleMessage runs on the
		// UI thread. The handler must exist before ThreadStart because the worker posts to it.
		this.handler = this.getHandler();
		this.ThreadStart();
	}
	
	
	
	
	//google监听事件
	public void GoogleHandle(View v)
	{
		String googlekey = 	etcontent.getText().toString();
		Log.i("googlekey", "====="+googlekey);
		// The key is pasted into the LIKE pattern as typed, so a key "ab" with table "t" gives:
		// select * from t where  name like '%ab%'.
		String googlesql="select * from "+table+" where  name like '%"+googlekey+"%'";
	
		Intent intent = new Intent();
		intent.putExtra("sql", googlesql);
		intent.putExtra("etcontent", googlekey);
		intent.putExtra("table", table);
		Log.i("google---GoogleHandle------", "aaaaa");
		
	}
	
	
	
	private void initListview()
	{
		// The adapter wraps the list that getData filled, so each cell is one row map.
		adapter = new heroZBAdapter(this,data);
		Log.i("google-------------", ""+data +"");
		myGridView.setAdapter(adapter);
		//监听
		 myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		            GridView gridView = (GridView) parent;
		            
		            //单独获取某个item的数据
		            Map<String,Object> map =  (Map<String, Object>) gridView.getItemAtPosition(position);
		            String url = (String)map.get("url");
		            String title = (String)map.get("cata");
		            String id = (String)map.get("id");
		            
		            Log.i("url--page", "==="+url);
		            Log.i("title--page", "==="+title);
		             
		             Intent intent = new Intent();
		             intent.putExtra("url", url);
		             intent.putExtra("title", title);
		             intent.putExtra("id", id);
		             intent.setClass(cw_MainGrid.this,cw_Content.class);
		             startActivity(intent);
		        }
		    });
	}
	
	/**
	 * Retries only on IOException, at most three attempts with a one-second pause between them. A
	 * non-200 status or a null body returns "" at once, without a retry. A successful body is
	 * decoded as gb2312.
	 */
	private String http_get(String pageUrl) {
		String responseBody = "";
		int retries = 0;
		try {
			while (true) {

				try {
					HttpClient httpClient = getHttpClient();
					HttpGet httpGet = new HttpGet(pageUrl);
					HttpResponse response = httpClient
							.execute(httpGet);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						byte[] bResult = EntityUtils
								.toByteArray(response.getEntity());
						if (bResult != null) {
							responseBody = new String(bResult, "gb2312");
							return responseBody;
						}
					}
					return responseBody;
				} catch (IOException e) {
					// 最多尝试3次，每次失败后等待1秒
					retries++;
					// After the first and second failures, retries is 1 and then 2, both below 3,
					// so the request is tried again. The third failure makes retries 3, which
					// prints the error and returns "".
					if (retries < 3) {
						try {
							Thread.sleep(1000L);
						} catch (InterruptedException interrupted) {

						}
						continue;
					}
					e.printStackTrace();
					return responseBody;
				}
			}
		} catch (Throwable error) {
			throw error;
		}
	}

	/**
	 * Allows 6000 ms to connect and 30000 ms per read, and builds a new client on every call.
	 */
	private HttpClient getHttpClient() {
		HttpParams p = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(p, 6000);
		HttpConnectionParams.setSoTimeout(p, 30000);
		return new DefaultHttpClient(p);
	}

	/**
	 * Runs on the worker thread. Every cw_table row becomes a map with keys cata (name), szimg
	 * (imgname), url and id (_id), and each map is appended to result.
	 */
	private List<Map<String, Object>> getData(String myURL) {
		
		String mysql;
			mysql = "select * from cw_table";
		
		dbHelper = new DBManager(this);
		dbHelper.openDatabase();
		Cursor cursor = dbHelper.getDatabase().rawQuery(mysql, null);
		
		while (cursor.moveToNext()) {

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("cata", cursor.getString(cursor.getColumnIndex("name")));
			
			
			map.put("szimg", cursor.getString(cursor.getColumnIndex("imgname")));
			//点击跳转
			map.put("url",  cursor.getString(cursor.getColumnIndex("url")));
			map.put("id",   cursor.getString(cursor.getColumnIndex("_id")));
			Log.i("id", cursor.getString(cursor.getColumnIndex("_id")));

			result.add(map);
		}
		//最后关闭数据库
		dbHelper.closeDatabase();
		return result;
	}
	

	/**
	 * The worker sets msg.what to the row count, or to -1 on any exception. getHandler treats only
	 * negative values as failure, so an empty table (0) still binds an empty grid.
	 */
	private void ThreadStart() {
		pd = ProgressDialog.show(this, "芝麻开门", "努力加载中……");
		pd.setCancelable(true);
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					data = getData(url);
					msg.what = data.size();
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}

		}.start();
	}
	
	
	/**
	 * Shows no dialog of its own, yet whichever handler receives its message calls pd.dismiss(),
	 * so pd must already hold a dialog.
	 */
	private void ThreadStart1() {
		
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					Log.i("up lalalalllalalalal", "===99999");
					data = getData(listUrl);
					msg.what = data.size();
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
					// 显示数据获取失败
					Toast.makeText(cw_MainGrid.this,
							"数据获取失败", Toast.LENGTH_SHORT).show();
				} else {
					initListview();
					// 显示ListView
				}
			}
		};
	}
	
	/**
	 * A success message calls adapter.notifyDataSetChanged and
	 * mPullRefreshListView.onRefreshComplete, so both fields must be set before a non-negative
	 * message arrives.
	 */
	private Handler getHandler1() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				pd.dismiss();
				if (msg.what < 0) {
					// 显示网络异常
					Toast.makeText(cw_MainGrid.this,
							"网络不给力哇。。", Toast.LENGTH_SHORT).show();
				} else {
					
					Toast.makeText(cw_MainGrid.this, "再挖取"+count+"条", Toast.LENGTH_SHORT).show();
					adapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
				}
			}
		};
	}
	
	public void BackHandle(View v) {
		finish();
	}
	
	public void HomeHandle(View v) {
		Intent intent = new Intent();
		intent.setClass(cw_MainGrid.this, MainFrame.class);
		startActivity(intent);
		// Finishing after the start removes this screen, so Back from MainFrame does not return
		// here.
		finish();
	}
	/**
	 * Both branches replace the grid-binding handler with getHtmlHandler, so later messages only
	 * show a toast and never rebind the grid.
	 */
	public void refreshHandle(View v) {
		count = 0;
		if (table.equals("gonglve")) {
			
			this.handler = this.getHtmlHandler();
			HtmlThreadStart();
		} else {
			this.handler = this.getHtmlHandler();
			HtmlThreadStart1();
		}
	}
	
	//获取攻略的函数
	public void GetContent()
	{
		dbHelper.openDatabase();
		// One transaction: a failed fetch rolls back the delete and keeps the old rows.
		dbHelper.getDatabase().beginTransaction();
		try {
		
			//首先清空数据库
			String sql = "delete from gonglve";
			dbHelper.getDatabase().execSQL(sql);
		
			//获取几页
			for(int page = 1;page<11;page++)
			{
			 // The loop runs pages 1 through 10, so ten pages are fetched, each address ending in
			 // the page number plus ".html".
			 url = "http://news.4399.com/gonglue/zmxy4/miji/34254-"+page+".html";
			 //获取html
			 html = getHtmlString(url);
			 doc = Jsoup.parse(html);
			 //获取class为ulli ulli05 cf里面li
			 Elements   lists = doc.select("ul.ulli.ulli05.cf>li");
			 int id =0;
			 Log.i("list==", "=="+lists);
			 for (Element list : lists)
			 {
				id++;
				// 取出name
				String name = list.select("a").first().text();
				String url = list.select("a").first().attr("href");
		
				// 存入数据库
				String sql1="INSERT INTO gonglve(name,url) VALUES (?,?)";
				// Bound arguments keep quotes inside a scraped name or link from breaking the
				// statement.
				dbHelper.getDatabase().execSQL(sql1, new Object[] { name, url });
			
			 
				Log.i("name==", "=="+ name);
				Log.i("url==", "=="+url);
				count++;
			 }
			}
			// Reached only when every page was fetched and parsed. Any exception skips it, so
			// endTransaction rolls back both the delete and the inserts.
			dbHelper.getDatabase().setTransactionSuccessful();
		} finally {
			dbHelper.getDatabase().endTransaction();
			dbHelper.closeDatabase();
		}
	}
	
	
	//获取问答的函数
		public void GetContent1()
		{
			// Resets count itself, so the tally covers only this rebuild.
			count = 0;
			
		
			dbHelper.openDatabase();
			// One transaction: a failed fetch rolls back the delete and keeps the old rows.
			dbHelper.getDatabase().beginTransaction();
			try {
			
				//首先清空数据库
				String sql = "delete from wenda";
				dbHelper.getDatabase().execSQL(sql);
			
				//获取几页
				for(int page = 1;page<10;page++)
				{
				 // The loop condition page<10 limits this run to pages 1 through 9, nine pages in
				 // all.
				 url = "http://news.4399.com/gonglue/zmxy4/wenda/34265-"+page+".html";
				 //获取html
				 html = getHtmlString(url);
				 doc = Jsoup.parse(html);
				 //获取class为ulli ulli05 cf里面li
				 Elements   lists = doc.select("ul.ulli.ulli05.cf>li");
				 int id =0;
				 Log.i("list==", "=="+lists);
				 for (Element list : lists)
				 {
					id++;
					// 取出name
					String name = list.select("a").first().text();
					String url = list.select("a").first().attr("href");
			
					// 存入数据库
					String sql1="INSERT INTO wenda(name,url) VALUES (?,?)";
					dbHelper.getDatabase().execSQL(sql1, new Object[] { name, url });
				
				 
					Log.i("name==", "=="+ name);
					Log.i("url==", "=="+url);
				    count++;
				 }
				}
				dbHelper.getDatabase().setTransactionSuccessful();
			} finally {
				dbHelper.getDatabase().endTransaction();
				dbHelper.closeDatabase();
			}
		}
	
	//获取html
	public String getHtmlString(String bbsurl) {
		// Reads the stream one byte at a time into a buffer that starts at 500 bytes and grows,
		// then decodes the bytes as gb2312. Any failure is rethrown as a RuntimeException, which
		// the callers' worker threads catch and report as msg.what -1.
		String html = "";
		try {
			URL url = new URL(bbsurl);
			URLConnection conn = url.openConnection();
			InputStream instr = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(instr);
			ByteArrayBuffer baf = new ByteArrayBuffer(500);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}

			html = EncodingUtils.getString(baf.toByteArray(), "gb2312");

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return html;
	}
	
	/**
	 * On success the toast shows count, which the worker finished writing before it posted the
	 * message.
	 */
	private Handler getHtmlHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				pd.dismiss();
				if (msg.what < 0) {
					// 显示网络异常
					Toast.makeText(cw_MainGrid.this,
							"更新失败，网络不给力呀", Toast.LENGTH_SHORT).show();
				} else {
					 Toast.makeText(cw_MainGrid.this, "成功更新"+count, Toast.LENGTH_SHORT).show();
					 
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
				// A new Message has what set to 0, so a rebuild that does not throw is reported as
				// success.
				Message msg = new Message();
				try {
					GetContent1();
					
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				// Reads the field when the message is sent; refreshHandle assigns it before
				// starting this thread.
				handler.sendMessage(msg);
			}

		}.start();
		
	}
	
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
	
	
	ViewGroup bannerContainer;
	BannerView bv;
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

		this.bv = new BannerView(this, ADSize.BANNER, "YOUR_APP_ID",
				"YOUR_BANNER_POS_ID");

		bv.setRefresh(30);
		bv.setADListener(new BannerADListener() {

			@Override
			public void onNoAD(int errorCode) {
				Log.i("AD_DEMO", "BannerNoAD，eCode=" + errorCode);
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

				// 隐藏关闭广告
				doCloseBanner();
				Toast.makeText(cw_MainGrid.this, "广告已关闭", Toast.LENGTH_SHORT).show();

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
		bannerContainer.addView(this.bv);
	}
	
	
	private void doCloseBanner() {
		bannerContainer.removeAllViews();
		bv.destroy();
		// Setting the field to null makes the null check in onDestroy skip a second destroy.
		bv = null;

	}
	
}
