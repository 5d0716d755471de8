/*
 * Shows a scrolling list of news items scraped from HTML listing pages, and can rebuild two local
 * database tables from other listing pages. Each load runs on a plain worker thread that posts a
 * Message to whichever Handler is in the shared handler field. For list loads, msg.what is the
 * item count or -1 on failure and msg.obj holds the rows; the UI-thread handler appends them to
 * data. Pull-up runs GetDataTask, which moves listUrl to the next page and starts ThreadStart1
 * with the appending handler; pull-down only ends the indicator. refreshHandle swaps in
 * getHtmlHandler and rebuilds a table inside one transaction, with count, pd, doc and url shared
 * across all these paths.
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

public class XW_MainList extends Activity{

	Button Btn,googlebtn,refreshbtn;
	Drawable drawable;
	EditText etcontent;
	private heroGLAdapter adapter;	
	public DBManager dbHelper; 
	int displaypage;
	private Document doc;
	private ProgressDialog pd;
	Handler handler;
	private PullToRefreshListView mPullRefreshListView;
	private ArrayAdapter<String> mAdapter;
	private LinkedList<String> mListItems;
	ListView listview;
	/**
	 * url is the first listing page read by ThreadStart; GetContent and GetContent1 overwrite it
	 * with each page they fetch.
	 */
	private String html,url="http://news.4399.com/gonglue/zmxyol/zixun/7203-1.html";
	private String nextpageurl="",lastpageurl="",tmpurl="",title="";
	private Matcher m;
	int pageid = 1;
	int fenxicata = 1;
	int page = 2;
	/**
	 * Running item tally, bumped by getData and the database refreshes and shown in toasts; it is
	 * reset before each footer load and each database refresh.
	 */
	int count=0;
	private String table = "";
	/**
	 * Rows behind the list adapter; only the handlers add to it, on the UI thread.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	
	String listUrl="http://news.4399.com/gonglue/zmxyol/zixun/7203-1.html";
	/**
	 * Next listing page number for pull-up loads; it runs from 2 through 12.
	 */
	private int urlpage=2;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xw_main_list);
		
		pageid = this.getIntent().getIntExtra("pageid", 1);
				
		dbHelper = new DBManager(this);
		
		title = "最新新闻资讯";
		final TextView title2tv = (TextView) findViewById(R.id.webhtmltitle);
		title2tv.setText("" + title);
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.htmllistshow);
		// handler must be set before ThreadStart, because the worker posts its result through this
		// field.
		handler = getHandler();
		ThreadStart();		
		
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(XW_MainList.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Both mode checks run, but a refresh has one mode, so only one task starts per
				// pull.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");	

					mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
					mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
		
					// Pull-down refetches nothing: the task waits half a second and then only ends
					// the indicator.
					new DisplayDataTask().execute();
				}
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {								
					mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
					mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
					mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
					mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
					
					// Pull-up loads the next listing page through GetDataTask.
					new GetDataTask().execute();
				}
				
			}
			
		});
		
	}
	public void GoogleHandle(View v){
		String googlekey =etcontent.getText().toString();
		Log.i("googlekey", "====="+googlekey);
		// The key is pasted into the LIKE pattern, so a key of abc gives name like '%abc%'.
		String googlesql ="select * from "+table+" where  name like '%"+googlekey+"%'";
		Intent intent = new Intent();
		intent.putExtra("sql", googlesql);
		intent.putExtra("etcontent", googlekey);
		intent.putExtra("table", table);
		Log.i("google---GoogleHandle------","aaaaa");
	}
	/**
	 * Binds the adapter to the data list. The handlers append each page's rows to data on the UI
	 * thread, so later pages show up after notifyDataSetChanged without a new adapter.
	 */
	private void initListview(){
		// Each call builds a new adapter around the same data list, so rows added earlier stay
		// shown.
		adapter = new heroGLAdapter(this, data);
	      ListView actualListView = mPullRefreshListView.getRefreshableView();
	        registerForContextMenu(actualListView);
	        actualListView.setAdapter(adapter);
	        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {	
				ListView listView = (ListView) parent;
				// Each item is one of the maps built by getData, so url and title are the keys it
				// set.
				Map<String, Object> item = (Map<String, Object>) listView.getItemAtPosition(position);
				String url1 = (String) item.get("url");
				String title = (String) item.get("title");	
				Log.i("url--page","===" +title );	
							
					Intent intent = new Intent();
					intent.putExtra("url", url1);
					intent.putExtra("title", title);
					intent.setClass(XW_MainList.this, gl_Content.class);
					startActivity(intent);
				}
			});
	        
	        // count holds the items parsed so far, so after the first load this is the first
	        // page's total.
	        Toast.makeText(this, "数据获取"+count+"条", Toast.LENGTH_SHORT).show();
	}
	private String http_get(String url) {
		String result = "";
		HttpResponse response;
		// up to three attempts, one second apart
		int failures = 0;
		do {
			 HttpClient client = getHttpClient();
			 try {
	             HttpGet request = new HttpGet(url);
	             response = client.execute(request);
	             // A non-200 reply leaves result as is and still breaks, so only an IOException is
	             // retried.
	             if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
	            	 byte[] bResult = EntityUtils.toByteArray(response.getEntity());
	            	 if(null != bResult){
	            		 // The page bytes are decoded as gb2312 here, whatever charset the reply
	            		 // declares.
	            		 result = new String(bResult, "gb2312");
	            	 }
	             }		            
	             break;
			 }catch (IOException e){
				 failures++;  
				// After the third failure the loop condition ends the retries and the unchanged
				// result is returned.
				if (failures < 3) {
					try {  
						Thread.sleep(1000);  
				    } catch(InterruptedException ie){}  
				} else {
					e.printStackTrace();
				}
			} finally {
				// finally also runs on break, so the client of every attempt is shut down.
				client.getConnectionManager().shutdown();
			}
		} while (failures < 3);			

		return result;
		
	}
	private HttpClient getHttpClient() {
	int conn_time_out = 6000;
	int take_time_out = 30000;
	HttpParams httpParams = new BasicHttpParams();
	HttpConnectionParams.setConnectionTimeout(httpParams, conn_time_out);   //连接超时
	HttpConnectionParams.setSoTimeout(httpParams, take_time_out);   //请求超时
	return new DefaultHttpClient(httpParams);
	}	
	/**
	 * Parses one listing page into a new list, one map per item, with keys title, content, img,
	 * url, author and time; the handlers append it to data on the UI thread. count rises by one
	 * per parsed item. An empty or unparsable body yields no items rather than an error.
	 */
	private List<Map<String,Object>> getData(String url1){
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		
			Log.i("url", "==="+url1);
				String htmlstring=http_get(url1);
				doc = Jsoup.parse(htmlstring);
		Elements listtitles = doc.select("ul.clearfix.listTxt>li");
		for(Element list1:listtitles){
		try {
			// first() gives null when the selector matches nothing, so an item lacking a part
			// throws and the catch below skips only that item.
			String listtitle=list1.select("div.top_t>a").first().text();
			Log.i("listtitle", "===" + listtitle);
			// last() takes the final wz_info block when an item has several.
			String listcontent=list1.select("div.r_info>div.wz_info").last().text();
			Log.i("listcontent", "===" + listcontent);
			String link1=list1.select("div.top_t>a").first().attr("href");
			Log.i("link1", "===" + link1);
			String link;
			// An href without the site's host marker is taken as relative and prefixed with the
			// news host; a full link is kept as is.
			if(!link1.contains("4399")){
				link="http://news.4399.com"+list1.select("div.top_t>a").first().attr("href");
			}else{
				link=link1;
			}
			Log.i("link", "===" + link);
			
			String img=list1.select("div.l_li_img>a>img").first().attr("src");
			Log.i("img", "===" + img);
			String time=list1.select("div.top_t>span").first().text();
			Log.i("time", "===" + time);
			String author=list1.select("div.furt>span.zuozhe").first().text();
			Log.i("author", "===" + author);
			Map<String, Object> map = new HashMap<String, Object>();		
			map.put("title", listtitle);
			map.put("content", listcontent);
			map.put("img", img);
			map.put("url", link);
			map.put("author", author);
			map.put("time", time);
	        count++;

			items.add(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return items;
		}
	
	private void ThreadStart() {
		// The dialog is shown before the thread starts, so the handler always has a pd to dismiss.
		pd = ProgressDialog.show(this, "芝麻开门", "努力加载中……");
		pd.setCancelable(true);
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					List<Map<String, Object>> items = getData(url);
					// An empty page sends 0, which the handler treats as success; only an
					// exception sends -1.
					msg.what = items.size();
					msg.obj = items;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				// handler is read when the message is sent, so the handler in the field at that
				// moment gets the result.
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Loads the page currently in listUrl. It shows no dialog of its own, yet the handler set with
	 * it still dismisses pd.
	 */
	private void ThreadStart1() {		
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					Log.i("up lalalalllalalalal","===" +99999 );
					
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
				// The dialog is dismissed first, on success and failure alike.
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(XW_MainList.this, "数据获取失败", Toast.LENGTH_SHORT).show();
				} else {
					// The rows are appended on the UI thread before the adapter is rebuilt, so the
					// list never sees a half-filled data.
					data.addAll((List<Map<String, Object>>) msg.obj);
					initListview();
				}
			}
		};
	}
	/**
	 * Handles footer loads. The new rows are appended to the shown list, so a notify is enough.
	 * The pull indicator is ended only on success.
	 */
	private Handler getHandler1() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {

				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(XW_MainList.this, "网络不给力哇。。", Toast.LENGTH_SHORT).show();
				} else {
					// count was reset just before this load started, so the toast shows only this
					// page's items.
					Toast.makeText(XW_MainList.this, "再挖取"+count+"条", Toast.LENGTH_SHORT).show();
		    		data.addAll((List<Map<String, Object>>) msg.obj);
		    		// The appended rows sit in the list the adapter already holds, so a notify
		    		// redraws them.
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
		intent.setClass(this, MainFrame.class);
		startActivity(intent);
		// finish drops this screen, so going back from the home screen does not return here.
		finish();
	}
	//更新数据
	public void refreshHandle(View v) {
				
		count=0;
		// A table of gonglve rebuilds gonglve; any other table value rebuilds wenda.
		if(table.equals("gonglve")){
			// The handler is swapped before the thread starts, so the refresh result reaches the
			// refresh handler and not the list handler.
			handler = getHtmlHandler();
			HtmlThreadStart();
			}
		else{
			handler = getHtmlHandler();
			HtmlThreadStart1();
		}
		
	}
	/**
	 * Empties gonglve and refills it from pages 1 to 10. This runs on a worker thread. The delete
	 * and the inserts are one transaction, so a failed fetch leaves the table as it was.
	 */
	public void GetContent() {
		//攻略秘籍
		int page = 1;
		dbHelper.openDatabase();
		// One transaction: a failed fetch rolls back the delete and keeps the old rows.
		dbHelper.getDatabase().beginTransaction();
		try {
			String sql_delete = "delete from gonglve";
			dbHelper.getDatabase().execSQL(sql_delete);
			// Fetches pages 1 through 10, since page stops at 11.
			while(page<11){
			url = "http://news.4399.com/gonglue/zmxy4/miji/34254-"+page+".html";
			html=getHtmlString(url);
			page++;
			doc = Jsoup.parse(html);
			Elements lists = doc.select("ul.ulli.ulli05.cf>li");		
			int id = 0;
			Log.i("list==","=="+lists);
			for(Element list:lists){
				id++;
				// Unlike getData, a row without a link throws out of the loop, so the whole
				// refresh rolls back.
				String name = list.select("a").first().text();
				String url1 = list.select("a").first().attr("href");			
				// Placeholders bind name and url, so quotes in scraped text stay inside the
				// values.
				String sql1 = "INSERT INTO gonglve(name,url) VALUES (?,?)";
				dbHelper.getDatabase().execSQL(sql1, new Object[]{name, url1});
				Log.i("name==","=="+name);	
				Log.i("url==","=="+url1);
				count++;
			}
			}
			// Reached only after every page is stored; without it endTransaction undoes the delete
			// and the inserts.
			dbHelper.getDatabase().setTransactionSuccessful();
		} finally {
			dbHelper.getDatabase().endTransaction();
			// The database is closed after the transaction ends, even when a fetch throws.
			dbHelper.closeDatabase();
		}
	}

	public void GetContent1() {
		int page = 1;
		// count is reset here too, so the toast counts only the wenda rows of this run.
		count=0;
		dbHelper.openDatabase();
		// One transaction: a failed fetch rolls back the delete and keeps the old rows.
		dbHelper.getDatabase().beginTransaction();
		try {
			String sql_delete = "delete from wenda";
			dbHelper.getDatabase().execSQL(sql_delete);
			// Fetches pages 1 through 9, one page fewer than the gonglve refresh.
			while(page<10){
			url = "http://news.4399.com/gonglue/zmxy4/wenda/34265-"+page+".html";
			html=getHtmlString(url);
			page++;
			doc = Jsoup.parse(html);
			Elements lists = doc.select("ul.ulli.ulli05.cf>li");		
			int id = 0;
			Log.i("list==","=="+lists);
			for(Element list:lists){
				id++;
				String name = list.select("a").first().text();
				String url1 = list.select("a").first().attr("href");			
				String sql1 = "INSERT INTO wenda(name,url) VALUES (?,?)";
				dbHelper.getDatabase().execSQL(sql1, new Object[]{name, url1});
				Log.i("name==","=="+name);	
				Log.i("url==","=="+url1);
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
	 * Returns the whole body decoded as gb2312. A failed fetch throws, so the refresh reports it
	 * and keeps the old rows.
	 */
	public String getHtmlString(String url1){
		 
		 String result ="";
		 try {
	            URL url = new URL(url1);
	            URLConnection ucon =   url.openConnection();
	            InputStream instr = ucon.getInputStream();
	            BufferedInputStream  bis = new BufferedInputStream (instr);
	            // The initial capacity is only a hint; the buffer grows as bytes are appended.
	            ByteArrayBuffer  baf = new ByteArrayBuffer(500);
	            int current = 0;
	            // Reads one byte at a time; the buffered stream keeps this from hitting the socket
	            // per byte.
	            while ((current = bis.read()) != -1){
	                baf.append((byte) current);
	                }
	            result = EncodingUtils.getString(baf.toByteArray(), "gb2312");
	        } catch (Exception e) {
	        	// Any failure is wrapped unchecked, so it passes out of GetContent and the thread
	        	// reports -1.
	        	throw new RuntimeException(e);
	        }
		 return result;
	}
	
	private Handler getHtmlHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {

				pd.dismiss();
				// On success what is still the Message default of 0, so only a caught exception
				// takes this branch.
				if (msg.what < 0) {
					Toast.makeText(XW_MainList.this, "更新失败，网络不给力呀", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(XW_MainList.this, "成功更新"+count, Toast.LENGTH_SHORT).show();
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
				// The message carries no rows; the handler reads count for its toast.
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
				// Runs after GetContent returns or throws, so the transaction has already ended
				// when the toast shows.
				handler.sendMessage(msg);
			}
		}.start();
	} 
	
	private class GetDataTask extends AsyncTask<Void, Void, List<Map<String,Object>>> {

	

		@Override
		protected List<Map<String,Object>>  doInBackground(Void... params) {
			// Simulates a background job.
			try {				
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			// Returns the result field; onPostExecute does not read it, it does the loading
			// itself.
			return result;

		}

		@Override
		protected void onPostExecute(List<Map<String,Object>> items) {
						
			
			// load the next page, up to page 12
			if(urlpage<=12){
			listUrl ="http://news.4399.com/gonglue/zmxyol/zixun/7203-"+urlpage+".html";
			// count is cleared so the appending handler's toast reports just this page.
			count=0;
		    // handler is reassigned before the thread starts, so the append handler receives the result.
		    handler = getHandler1();
		    ThreadStart1();
		    // urlpage rises only after the thread starts, so each pull asks for a new page.
		    urlpage++;}
			else{
				Toast.makeText(XW_MainList.this, "木有啦~~到底啦~~", Toast.LENGTH_SHORT).show();
				// No load starts on this path, so the indicator is ended here instead of in a
				// handler.
				mPullRefreshListView.onRefreshComplete();
				}
			super.onPostExecute(items);
		}
	}
	private class DisplayDataTask extends AsyncTask<Void, Void, List<Map<String,Object>>> {

		@Override
		protected  List<Map<String,Object>>  doInBackground(Void... params) {
			// Simulates a background job.
			
			try {
				
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
		
			// Returns the result field unchanged; the list and its data are not touched by this
			// task.
			return result;

		}

		@Override
		protected void onPostExecute(List<Map<String,Object>> items) {
						
			
			 Log.i("DisplayDataTask", "===0000000000000000000000000" );

			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(items);
		}
	}
}
