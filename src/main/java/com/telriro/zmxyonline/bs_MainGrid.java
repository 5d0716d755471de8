/*
 * Shows a grid of bosses read from the local boss_table and lets the user refresh the gonglve or
 * wenda table by scraping list pages over HTTP. onCreate sets up a banner ad, then ThreadStart
 * loads rows on a worker thread and posts a Message whose what is the row count, or -1 on failure,
 * to a main-thread handler; that handler dismisses the progress dialog and binds the grid.
 * refreshHandle swaps in the refresh handler before starting a scrape, so both flows share the
 * handler and pd fields and the last assignment wins. Tapping a grid cell opens bs_Content with
 * that row's url, name and id.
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

public class bs_MainGrid extends Activity {

	EditText etcontent;
	Button Btn,googlebtn,refreshbtn;	
	/*
	 * 
	 * 调用interface 广告条接口
	 */
	BannerView bv;
	/**
	 * Parent of the banner view; doCloseBanner empties it when the ad is clicked.
	 */
	ViewGroup bannerContainer;
	/**
	 * 
	 * 加载进度框
	 */
	private ProgressDialog pd;
	GridView myGridView;

	/*
	 * 首先定义要采集的内容的的url
	 */
	private String url = "http://news.4399.com/gonglue/zmxyol/xinde/7204-1.html";
	private String nextpageurl = "";
	private String lastpageurl = "";
	private String tmpurl = "";
	private String title = "";
	int pageid = 1;//Activity 跳转标志
	int fenxicata = 1;
	int page=2;
	/**
	 * Rows inserted by the latest refresh; the worker thread increments it and the refresh toast
	 * shows it.
	 */
	int count=0;
	/*
	 * 数据库操作
	 */
	public DBManager dbHelper;
	/**
	 * 
	 * UI里面的对象
	 */
	ListView listview;	
	private ArrayAdapter<String> mAdapter;	
	private LinkedList<String> mListItems;
	/**
	 * Worker threads read this field when they send, so a message reaches whichever handler was
	 * assigned at that moment.
	 */
	Handler handler;
	private String html;
	private Document doc;
	Drawable drawable;
	private Matcher m;
	private PullToRefreshListView mPullRefreshListView;
	private heroZBAdapter adapter;
	/**
	 * After getData runs, this refers to the same list object as result, because getData returns
	 * that field.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>(); // 图片列表
	List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	/**
	 * refreshHandle scrapes into gonglve when this equals "gonglve" and into wenda for any other
	 * value.
	 */
	private String table="";
	String listUrl="http://news.4399.com/gonglue/zmxyol/zixun/7203-1.html";
	private int urlpage=2;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bs_main_grid);
		Intent intent = this.getIntent();
	    // Must be found before initBanner, which adds the banner view to this container.
	    bannerContainer = (ViewGroup)this.findViewById(R.id.bannerContainer);
	    this.initBanner();
	    // bv only exists after initBanner, so the order of these two calls matters.
	    this.bv.loadAD();
		pageid = intent.getIntExtra("pageid", 1);		
		dbHelper = new DBManager(this);
		title="BOSS大全";				
		final TextView title2tv = (TextView) this.findViewById(R.id.skilltitle);
		title2tv.setText("" + title);
		/*
		 * 读取之前采集的采集结构
		 */
		myGridView = (GridView) findViewById(R.id.skill_list);
		// Assigned before ThreadStart so the worker thread has a target; a Handler built here
		// binds to the main looper, so handleMessage runs on the UI thread.
		handler = getHandler();
		ThreadStart();
	}
	
	/*
	 * GoogleHandle
	 * @param: view 
	 * @return: void 
	 */
	public void GoogleHandle(View v){
		String googlekey=etcontent.getText().toString();
		Log.i("googlekey", "====="+googlekey);
		// Single quotes are doubled to keep the LIKE literal intact, e.g. O'Neil becomes
		// '%O''Neil%'.
		String googlesql="select * from "+table+" where  name like '%"+googlekey.replace("'", "''")+"%'";
		Intent intent = new Intent();
		intent.putExtra("sql", googlesql);
		intent.putExtra("etcontent", googlekey);
		intent.putExtra("table", table); 
		Log.i("google---GoogleHandle------","aaaaa");
	}
	/*
	 * 初始化ListView
	 */
	private void initListview() {
		adapter = new heroZBAdapter(this,data);
		Log.i("google-------------",data+"");
		myGridView.setAdapter(adapter);
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {

				//获取数据
				GridView gridView = (GridView)parent;
				// Each item is one map built by getData, so these keys match the column mapping
				// there.
				Map<String,Object> map = (Map<String, Object>) gridView.getItemAtPosition(position);
				String url = (String) map.get("url");
				// "cata" carries the row's name column, passed on as the next screen's title.
				String title = (String) map.get("cata");
				String id = (String) map.get("id");
				/*
				 * 跳转到下个Activity
				 */				
				Log.i("url--page","==="+url);
				Log.i("title--page","==="+title);
				Intent intent = new Intent();
				intent.putExtra("url", url);
				intent.putExtra("title", title); 
				intent.putExtra("id", id);
				intent.setClass(bs_MainGrid.this, bs_Content.class);				
				startActivity(intent);

			} 
		});
	}
	
	
/**
 * Tries up to three times on IOException with a one-second pause: time goes 1 and 2 with retries,
 * then reaches 3 and the loop returns "". Other exceptions propagate.
 */
private String http_get(String url) {
        
        String str = "";
        int time = 0;
        while (true) {
         
            try {
                    HttpClient httpClient = getHttpClient();
                    HttpGet httpGet = new HttpGet(url);
                 
                    HttpResponse response = httpClient.execute(httpGet);
                    // A non-200 status returns "" at once, without a retry.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        
                        byte[] bResult = EntityUtils.toByteArray(response.getEntity());
                        if (bResult != null) {
                                str = new String(bResult, "gb2312");
                        }
                    }
                    
                    return str;                
            } catch (IOException e) {
                    
                    // Reached on the third failure, which logs the trace and falls through to the
                    // return below.
                    if(++time < 3){
                            try {
                                    Thread.sleep(1000);
                                    continue;
                            } catch (InterruptedException e1) {

                            }
                    }
                    else {
                            e.printStackTrace();
                    }
            }
            // If the sleep was interrupted, time is still below 3, so the loop retries immediately
            // without pausing.
            if (time >= 3) {
                    return str;
            }
        }
}
private HttpClient getHttpClient() {
        HttpParams httpParams = new BasicHttpParams();

        // A 6-second connect timeout and a 30-second read timeout bound each attempt.
        HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
        return new DefaultHttpClient(httpParams);
}
/**
 * The url argument is not used; rows always come from boss_table.
 */
private List<Map<String,Object>> getData(String url){
	/*
	 * 从数据库中获取数据
	 */
	String mysql="select * from "+"boss_table";
	dbHelper = new DBManager(this);
	dbHelper.openDatabase();			
	Cursor cursor = dbHelper.getDatabase().rawQuery(mysql, null);		
	// Maps name to "cata", imgname to "szimg", url and _id to "id" for the adapter and the click
	// handler.
	while (cursor.moveToNext()) {
		Map<String, Object> map = new HashMap<String, Object>();							
		map.put("cata", cursor.getString(cursor.getColumnIndex("name")));	
		map.put("szimg", cursor.getString(cursor.getColumnIndex("imgname")));	
		map.put("url", cursor.getString(cursor.getColumnIndex("url")));
		map.put("id", cursor.getString(cursor.getColumnIndex("_id")));
		// result is never cleared here, so each call appends to the rows earlier calls collected.
		result.add(map);
	}	
	dbHelper.closeDatabase();
	return result;
}
/*
 * 开启多线程
 */
private void ThreadStart(){
	pd = ProgressDialog.show(this,"芝麻开门", "努力加载中……");
	// Back can dismiss the dialog, but the worker keeps running and the handler dismisses it
	// again.
	pd.setCancelable(true);
	new Thread() {
	public void run() {
		Message msg = new Message();
		try {
			data = getData(url);	
			// An empty table gives what 0, which is not negative, so the grid is still bound, just
			// with no cells.
			msg.what = data.size();
			} 
		catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
		handler.sendMessage(msg);
		}
	}.start();	
}

/**
 * Same load as ThreadStart but without showing a new dialog; the handler still dismisses whatever
 * pd holds.
 */
private void ThreadStart1(){
		
		
	new Thread() {
	public void run() {
		Message msg = new Message();
		try {
			Log.i("up lalalalllalalalal", "===99999");
			data = getData(listUrl);	
			msg.what = data.size();
			} 
		catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
		handler.sendMessage(msg);
		}
	}.start();
	
}
private Handler getHandler(){
	return new Handler() {
		public void handleMessage(Message msg) {
		// Dismissed first so the dialog closes on both the success and the failure path.
		pd.dismiss();
		if (msg.what < 0) {
			Toast.makeText(bs_MainGrid.this, "数据获取失败", Toast.LENGTH_SHORT)
				.show();
			} 
		else {						
			initListview();				
		}																		
		}
	};
}
/**
 * Meant for a pull-to-refresh list: it refreshes adapter from the current data and ends the
 * refresh animation.
 */
private Handler getHandler1(){
	return new Handler() {
		public void handleMessage(Message msg) {
		pd.dismiss();
		if (msg.what < 0) {
			Toast.makeText(bs_MainGrid.this, "网络不给力哇。。",Toast.LENGTH_SHORT).show();
			} 
		else {
		
			Toast.makeText(bs_MainGrid.this,"再挖取"+count+"条", Toast.LENGTH_SHORT).show();
			adapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete(); 					
			}  																		
		}
	};
}
public void BackHandle(View v){
	this.finish();
}
public void HomeHandle(View v){
	Intent intent = new Intent();		
	intent.setClass(bs_MainGrid.this, MainFrame.class);
	startActivity(intent);
	this.finish();
}
public void refreshHandle(View v){
	// Reset before the worker starts so the success toast shows only this run's inserts.
	count=0;
	 if(table.equals("gonglve")){
		// Installed before the thread starts, because the thread sends to the handler field it
		// finds when it finishes.
		handler = getHtmlHandler();
		HtmlThreadStart();//获得连接地址
		}else{
		handler = getHtmlHandler();
		HtmlThreadStart1();
	}
	
}
public void GetContent(){//获得文章列表,构造url
	dbHelper.openDatabase();
	// One transaction: a failed fetch rolls back the delete and keeps the old rows.
	dbHelper.getDatabase().beginTransaction();
	try {
		String sql1="delete from "+"gonglve";
		dbHelper.getDatabase().execSQL(sql1);
		// Pages 1 through 10, i.e. 34254-1.html to 34254-10.html; this also overwrites the url
		// field.
		for (int i = 1; i < 11; i++) {
			url="http://news.4399.com/gonglue/zmxy4/miji/34254-"+i+".html";
			// getHtmlString throws on any failure, so a page that cannot be fetched fails the
			// whole refresh.
			html =getHtmlString(url);
			doc = Jsoup.parse(html);
			// Takes each li that is a direct child of a ul carrying the classes ulli, ulli05 and
			// cf.
			Elements lists=doc.select("ul.ulli.ulli05.cf>li");
			int id=0;
			Log.i("list==","=="+lists);
			String name;
			String url1;
			for(Element list:lists){
				id++;
				// An li without an anchor makes first() return null, and the resulting
				// NullPointerException rolls back the transaction.
				name = list.select("a").first().text();
				url1 = list.select("a").first().attr("href");
				// Bound parameters let names containing quotes insert without escaping.
				sql1 = "INSERT INTO "+"gonglve"+"(name,url) VALUES (?,?)";					
				dbHelper.getDatabase().execSQL(sql1, new Object[]{name, url1});
				Log.i("name==", "=="+name);
				Log.i("url==", "=="+url1);
				count++;
			}
		}
		dbHelper.getDatabase().setTransactionSuccessful();
	} finally {
		dbHelper.getDatabase().endTransaction();
		dbHelper.closeDatabase();
	}
		
	}
public void GetContent1(){//获得文章列表,构造url
		count=0;
		dbHelper.openDatabase();
		// One transaction: a failed fetch rolls back the delete and keeps the old rows.
		dbHelper.getDatabase().beginTransaction();
		try {
			String sql1="delete from "+"wenda";
			dbHelper.getDatabase().execSQL(sql1);
			// Stops at i < 10, so wenda gets pages 1 to 9, one fewer than gonglve.
			for (int i = 1; i < 10; i++) {
				url="http://news.4399.com/gonglue/zmxy4/wenda/34265-"+i+".html";
				html =getHtmlString(url);
				doc = Jsoup.parse(html);
				Elements lists=doc.select("ul.ulli.ulli05.cf>li");
				int id=0;
				Log.i("list==","=="+lists);
				String name;
				String url1;
				for(Element list:lists){
					id++;
					name = list.select("a").first().text();
					url1 = list.select("a").first().attr("href");
					sql1 = "INSERT INTO "+"wenda"+"(name,url) VALUES (?,?)";					
					dbHelper.getDatabase().execSQL(sql1, new Object[]{name, url1});
					Log.i("name==", "=="+name);
					Log.i("url==", "=="+url1);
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
 * Reads the whole response byte by byte into a growing buffer and decodes it as gb2312. Any
 * exception, including a bad URL, is thrown on, so the refresh reports the failure.
 */
public String getHtmlString(String urlString) {
	String str="";
	try {
	    // Create a URL for the desired page
	    URL url = new URL(urlString);
	   
        URLConnection ucon = url.openConnection();

        InputStream instr = ucon.getInputStream();

        BufferedInputStream bis = new BufferedInputStream(instr);
  
        // 500 is only the starting capacity; append grows the buffer as needed.
        ByteArrayBuffer baf = new ByteArrayBuffer(500);
  
        int current = 0;
        // read returns one byte as 0 to 255, or -1 at end of stream.
        while((current = bis.read()) != -1) {
             baf.append((byte)current);
        }
        str = EncodingUtils.getString(baf.toByteArray(), "gb2312");
} catch (Exception e) {
	throw new RuntimeException(e);
  }
	return str;
}
private Handler getHtmlHandler(){
	return new Handler() {
		public void handleMessage(Message msg) {
		pd.dismiss();
		// Success messages keep the default what of 0, so only the worker's catch block, which
		// sets -1, reaches this branch.
		if (msg.what < 0) {
			Toast.makeText(bs_MainGrid.this, "更新失败，网络不给力呀", Toast.LENGTH_SHORT).show();
			} 
		else {
			Toast.makeText(bs_MainGrid.this, "成功更新"+count, Toast.LENGTH_SHORT).show();																		
			}
		}
	};
}
private void HtmlThreadStart1() {
	pd = ProgressDialog.show(this,"芝麻开门", "正在更新数据...");
	pd.setCancelable(true);
	new Thread() {
	public void run() {
		Message msg = new Message();
		try {
			GetContent1();
			} 
		catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
		handler.sendMessage(msg);
		}
	}.start();	
}
private void HtmlThreadStart() {
	pd = ProgressDialog.show(this,"芝麻开门", "正在更新数据...");
	pd.setCancelable(true);
	new Thread() {
	public void run() {
		// what is only set in the catch, so a completed scrape sends 0 and the handler reports
		// success.
		Message msg = new Message();
		try {
			GetContent();
			} 
		catch (Exception e) {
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

/*
 * 初始化Banner广告对象
 */
private void initBanner(){
	
	this.bv = new BannerView(this, ADSize.BANNER, "YOUR_APP_ID","YOUR_BANNER_POS_ID");
	// Sets the ad's refresh interval to 30, and refreshing continues until destroy is called.
	this.bv.setRefresh(30);
	
	this.bv.setADListener(new BannerADListener() {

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
			//点击后关闭广告
			doCloseBanner();
			Toast.makeText(bs_MainGrid.this, "广告已关闭", Toast.LENGTH_SHORT).show();
			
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
	this.bannerContainer.addView(this.bv);
}

/*
 * 关闭广告条
 */
	private void doCloseBanner() {
		this.bannerContainer.removeAllViews();
		this.bv.destroy();
		// Nulling the field makes onDestroy skip a second destroy call.
		this.bv = null;
	}
	

}
