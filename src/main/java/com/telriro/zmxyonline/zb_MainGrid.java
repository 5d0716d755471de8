/*
 * Shows a grid of equipment entries read from the local SQLite table zb_table, with a banner ad
 * above it, and opens zb_Content for a tapped entry. onCreate sets up the banner. ThreadStart then
 * reads the rows on a worker thread and posts a Message to the handler field; its what is the row
 * count, or -1 on failure. On the main thread, that handler dismisses the progress dialog and
 * binds the grid. refreshHandle swaps handler to getHtmlHandler and starts a worker that scrapes
 * paged listing HTML into the gonglve or wenda table. The worker threads and the handlers share
 * the pd, data, handler and count fields.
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

public class zb_MainGrid extends Activity{

	Drawable drawable;	
    /**
     * ThreadStart passes this page address to getData; GetContent and GetContent1 overwrite it
     * with each page they fetch.
     */
    private String url = "http://news.4399.com/gonglue/zmxyol/xinde/7204-1.html";
    private String nextpageurl = "";
    private String lastpageurl = "";
    private String tmpurl = "";//临时用到的url
    private String title = "";
    int pageid = 1;
    EditText etcontent;
    Button googlebtn;
    int fenxicata = 1;

    Button refreshbtn;
    
	private ArrayAdapter<String> mAdapter;
    private LinkedList<String> mListItems;
    private PullToRefreshListView mPullRefreshListView;

    int page = 2;
    /**
     * Holds the number of rows inserted by the latest GetContent or GetContent1 run; the worker
     * thread writes it and the refresh handler reads it for its toast.
     */
    int count = 0;
    
    private String html;
    /**
     * refreshHandle compares this to gonglve; it starts empty, so refreshHandle takes the wenda
     * branch unless it is reassigned.
     */
    private String table = "";
    GridView myGridView; 
    ListView listview;
    private heroZBAdapter adapter;
    /**
     * Rows bound to the grid; replaced by the list getData returns when a load finishes.
     */
    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    /**
     * getData appends every row it reads to this list, which is not cleared there, and returns
     * this same list, so data and result become one object.
     */
    List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
    //线程处理有关的变量
    private ProgressDialog pd;
    /**
     * Created in onCreate on the main thread, so handleMessage runs there; refreshHandle replaces
     * it, and later worker results go to the replacement.
     */
    Handler handler;
    public DBManager dbHelper;
    
    String listUrl = "http://news.4399.com/gonglue/zmxyol/zixun/7203-1.html"; 
	private int urlpage = 2;//下一页的链接页码
	int displaypage;
	private Matcher m;
	private Document doc;
	Button Btn;
	/*广点通*/
	BannerView bv;
    ViewGroup bannerContainer;


	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before bannerContainer and the other views are looked up.
        setContentView(R.layout.zb_main_grid);
        /*初始化广点通广告*/
        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
        // initBanner creates bv and adds it to bannerContainer, so it has to run before loadAD.
        initBanner();
        bv.loadAD();

        Intent intent = this.getIntent(); //获取已有的intent对象
        // Defaults to 1 when the caller sends no pageid.
        pageid = intent.getIntExtra("pageid", 1); 
       
        //数据库
        dbHelper = new DBManager(this);
        title = "装备大全";
        TextView title2tv = (TextView) findViewById(R.id.skilltitle);
        title2tv.setText("" + title);    
		myGridView = (GridView) findViewById(R.id.skill_list);
        // handler must be set before ThreadStart, whose worker sends its result through this
        // field.
        handler = getHandler();
		ThreadStart();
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

	/*广告条初始化*/
	private void initBanner() {
		String appid = "YOUR_APP_ID";
		String bannerid = "YOUR_BANNER_ID";
		bv = new BannerView(this, ADSize.BANNER, appid, bannerid);
		// 设置广告轮播时间，单位为s
		bv.setRefresh(30);
		/* 广告回调 */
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
				// 点击广告时销毁广告，并隐藏容器
				doCloseBanner();
				Toast.makeText(zb_MainGrid.this, "广告已关闭",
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

		bannerContainer.addView(bv);

	}

	/* 销毁广告，并关闭容器 */
	private void doCloseBanner() {
		// The view is removed from the container before the banner is destroyed; nulling bv lets
		// onDestroy's null check skip it.
		bannerContainer.removeAllViews();
		bv.destroy();
		bv = null;
	}

	public void GoogleHandle(View v){
    	/*按关键字搜索*/
        String googlekey = etcontent.getText().toString();
        Log.i("googlekey", "====="+googlekey);
        String googlesql = "select * from " + table  +" where  name like '%" + googlekey +"%'";
     
        Intent intent = new Intent();
        intent.putExtra("sql", googlesql);
        intent.putExtra("etcontent", googlekey);
        intent.putExtra("table", table);
        Log.i("google---GoogleHandle------", "aaaaa");
	}

	
	/**
	 * Called from the handler on the main thread after a successful load; each load builds a new
	 * heroZBAdapter over data and wires the tap listener.
	 */
	private void initListview(){
		
		
        adapter = new heroZBAdapter(zb_MainGrid.this, data);
        Log.i("google-------------", ""+data );
        myGridView.setAdapter(adapter);  
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> map = (Map<String, Object>) parent
                                    .getItemAtPosition(position);//获取点中的行的地图
                    // The keys url and cata are the ones getData puts in each row; cata goes to
                    // zb_Content as its title.
                    final String url = (String) map.get("url"); //url链接
                    final String title = (String) map.get("cata");
                    Log.i("url--page", "===" + url);
                    Log.i("title--page", "===" + title);
                    Intent intent = new Intent();
                    intent.putExtra("url", url);
                    intent.putExtra("title",title);
                   
                    intent.setClass(zb_MainGrid.this, zb_Content.class);
                    startActivity(intent);
            }
        });
	}
	
	/**
	 * Fetches a page in up to three attempts and decodes the body as gb2312. Only an IOException
	 * retries, after a 1 s pause. For example, three failing attempts make time 1, 2 and then 3,
	 * and the third prints the trace and returns the empty string. A non-200 status returns the
	 * empty string at once, with no retry.
	 */
	private String http_get(String tmpurl) {
		int time = 0;

		String str = "";
		while (true) {
			try {
				// Each attempt builds a fresh client with the timeouts from getHttpClient.
				HttpClient client = getHttpClient();
				HttpGet get = new HttpGet(tmpurl);

				HttpResponse response = client.execute(get);

				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					byte[] bResult = EntityUtils.toByteArray((response.getEntity()));
					if (bResult != null) {
						/* 获得BBS页面 */
						str = new String(bResult, "gb2312");
					}
				}
				return str;
			} catch (IOException e) {
				// 失败时最多重试3次
				if (++time < 3) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
				} else {
					e.printStackTrace();
				}
				if (time >= 3)
					return str;
			}
		}
	}
	
	private HttpClient getHttpClient() {
		HttpParams httpParams = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParams, 6000);// 连接超时
		HttpConnectionParams.setSoTimeout(httpParams, 30000);// 请求超时

		return new DefaultHttpClient(httpParams);
	}
	
	/**
	 * Reads all of zb_table into maps keyed cata (from the name column), szimg (from imgname) and
	 * url. It opens a new DBManager for the read and closes the database afterwards. An empty
	 * table gives an empty list, which the handler still treats as success.
	 */
	private List<Map<String, Object>> getData(String jiexi_url) {

		String mysql = "select * from zb_table"; // zb_table
		dbHelper = new DBManager(this);
		dbHelper.openDatabase();
		Cursor cursor = dbHelper.getDatabase().rawQuery(mysql, null);
		while (cursor.moveToNext()) {

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("cata",cursor.getString(cursor.getColumnIndex("name")));
			map.put("szimg", cursor.getString(cursor.getColumnIndex("imgname")));
			map.put("url", cursor.getString(cursor.getColumnIndex("url")));
		
			
			result.add(map);
		}
		dbHelper.closeDatabase();

		return result;
	}
	
	private void ThreadStart() {
		 // Shown on the main thread before the worker starts, and dismissed by the handler; being
		 // cancelable, Back can close it during the load.
		 pd = ProgressDialog.show(zb_MainGrid.this, "芝麻开门", "努力加载中……");
	     pd.setCancelable(true);
		new Thread() {

			public void run() {
				Message msg = new Message();
				try {
					data = getData(url);

					// what carries the row count, so it is 0 for an empty table; only -1 marks a
					// failure.
					msg.what = data.size();
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}

				handler.sendMessage(msg);
			}
		}.start();

	}
	/*更新列表*/
	private void ThreadStart1() {
		// Runs the same load as ThreadStart but shows no dialog of its own; whichever handler
		// receives the result still calls pd.dismiss on the dialog pd holds.
		new Thread() {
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
				// Dismissing first closes the dialog on failure as well; pd is non-null here
				// because ThreadStart assigns it before the worker starts.
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(zb_MainGrid.this, "数据获取失败", Toast.LENGTH_SHORT)
							.show();
				} else {
					initListview();
				}
			}
		};
	}
	/*处理更新列表*/
	private Handler getHandler1() {
		// For a list reload: on success it toasts count, tells the adapter its data changed and
		// ends the pull-to-refresh animation.
		return new Handler() {

			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(zb_MainGrid.this, "网络不给力哇。。", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(zb_MainGrid.this, "再挖取" + count + "条",
							Toast.LENGTH_SHORT).show();
					adapter.notifyDataSetChanged(); 
					mPullRefreshListView.onRefreshComplete();

				}
			}
		};
	}
	
	public void BackHandle(View v){
		finish();
	}
	
	public void HomeHandle(View v){
		Intent intent = new Intent();
		intent.setClass(zb_MainGrid.this, MainFrame.class);
        startActivity(intent);
        // This screen is finished so that it is not left under MainFrame in the back stack.
        zb_MainGrid.this.finish();
	}
	
    /*更新功能*/
	public void refreshHandle(View v){
		// count is zeroed here because GetContent adds to it without resetting it.
		count = 0;
      	 if(table.equals("gonglve")){
       		// Both branches point handler at the refresh handler before the thread starts, so the
       		// worker's message reaches getHtmlHandler instead of getHandler.
       		handler = getHtmlHandler();
       		HtmlThreadStart();
       	 }else{
       		handler = getHtmlHandler();
       		 HtmlThreadStart1();
       	 }

	}
	/*更新攻略列表*/
	public void GetContent(){
      	 // Scrapes pages 1 to 10 of the strategy listing into gonglve; the page < 11 test ends the
      	 // loop after page 10. Each li under the ul with classes ulli, ulli05 and cf becomes one
      	 // row, built from its first link's text and href, and count rises once per row. Runs on a
      	 // worker thread, and any exception propagates to HtmlThreadStart.
      	 int page = 1;
      	 dbHelper.openDatabase();
      	 // One transaction: a failed fetch rolls back the delete and keeps the old rows.
      	 dbHelper.getDatabase().beginTransaction();
      	 try {
	      	 String sql = "delete from gonglve";
	      	 dbHelper.getDatabase().execSQL(sql);	
	      	 while(page < 11 ){
	      		url = "http://news.4399.com/gonglue/zmxy4/miji/34254-" + page +".html";
        	
	        	// getHtmlString throws on any network error, which leaves the loop before the
	        	// transaction is marked successful.
	        	html = getHtmlString(url);
	        	page++;
	         	doc = Jsoup.parse(html);
	         	Elements lists = doc.select("ul.ulli.ulli05.cf>li");
	        	int id = 0;
        	
	        	Log.i("list==", "=="+lists);
	    		for (Element list : lists) {
	    			id++;

	    			// For a li without a link, first() returns null and this line throws, which
	    			// also aborts the whole refresh.
	    			String name =     list.select("a").first().text();
	    			// Inside the loop body this local url shadows the field, so the insert stores
	    			// the link's href as written in the page.
	    			String url = list.select("a").first().attr("href");
	    			String sql1 =  "INSERT INTO gonglve(name,url) VALUES (?,?)"; 
	              	 	 dbHelper.getDatabase().execSQL(sql1, new Object[] { name, url });
	    			Log.i("name==", "=="+name);
	    			Log.i("url==", "=="+url);

        		
	    			count++;
	        	}

	        }
      	 	dbHelper.getDatabase().setTransactionSuccessful();
      	 } finally {
      	 	dbHelper.getDatabase().endTransaction();
      	 	// The database is closed in finally, whether the run commits or rolls back.
      	 	dbHelper.closeDatabase();
      	 }
        	

	}
	
	/*问答专用*/
	public void GetContent1(){
      	 // Scrapes into wenda the same way GetContent fills gonglve, but over pages 1 to 9 (page <
      	 // 10), and it resets count itself.
      	 int page = 1;
      	 count = 0;
      	 dbHelper.openDatabase();
      	 // One transaction: a failed fetch rolls back the delete and keeps the old rows.
      	 dbHelper.getDatabase().beginTransaction();
      	 try {
	      	 String sql = "delete from wenda";
	      	 dbHelper.getDatabase().execSQL(sql);	
	      	 while(page < 10 ){
	      		url = "http://news.4399.com/gonglue/zmxy4/wenda/34265-" + page +".html";
        	
	        	html = getHtmlString(url);
	        	page++;
	         	doc = Jsoup.parse(html);
	         	Elements lists = doc.select("ul.ulli.ulli05.cf>li");
	        	int id = 0;
        	
	        	Log.i("list==", "=="+lists);
	    		for (Element list : lists) {
	    			id++;

	    			String name =     list.select("a").first().text();
	    			String url = list.select("a").first().attr("href");
	    			String sql1 =  "INSERT INTO wenda(name,url) VALUES (?,?)"; 
	              	 	 dbHelper.getDatabase().execSQL(sql1, new Object[] { name, url });
	    			Log.i("name==", "=="+name);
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
	
	/*获取网页源码（gb2312），失败时抛出异常*/
	@SuppressWarnings("deprecation")
	public String getHtmlString(String url_in){
		  // Reads the whole response one byte at a time into a ByteArrayBuffer that starts at 500
		  // bytes and grows, then decodes it as gb2312.
		  String result = "";
		
			try {
				URL url = new URL(url_in);
				URLConnection ucon = url.openConnection();
				InputStream instr = ucon.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(instr);
				ByteArrayBuffer baf = new ByteArrayBuffer(500);
				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				result = EncodingUtils.getString(baf.toByteArray(), "gb2312");
			}
			catch(Exception e){
				// Wrapping lets any failure escape as an unchecked exception, which ends the
				// caller's run, and keeps the cause for the stack trace.
				throw new RuntimeException(e);
			}
		  return result;
	}
	
	private Handler getHtmlHandler() {
		return new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Runs on the main thread; what is 0 after a normal run and -1 after an exception,
				// so on success the toast reports count, the number of rows inserted.
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(zb_MainGrid.this, "更新失败，网络不给力呀", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(zb_MainGrid.this, "成功更新" + count, Toast.LENGTH_SHORT).show();
				}
			}
		};
	}
	/**
	 * msg.what is set only on exception. handler must already hold getHtmlHandler() when the
	 * message arrives; refreshHandle assigns it just before starting the thread.
	 */
	private void HtmlThreadStart1() {
		pd = ProgressDialog.show(zb_MainGrid.this, "芝麻开门", "正在更新数据...");
        pd.setCancelable(true);
		new Thread() {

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
	/**
	 * Follows the same flow as HtmlThreadStart1 but runs GetContent, which fills gonglve.
	 */
	private void HtmlThreadStart() {
		pd = ProgressDialog.show(zb_MainGrid.this, "芝麻开门", "正在更新数据...");
        pd.setCancelable(true);
		new Thread() {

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
	
}
