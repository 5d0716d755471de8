/*
 * Shows one guide article in a WebView, together with a banner ad, like and comment counters, and
 * buttons that step to the next or previous article. onCreate reads the url, title and id extras
 * and starts a background fetch. That fetch downloads the page, trims it to its article block with
 * jsoup and stores it in body, and handler1 then loads body into the WebView or shows an error
 * toast. A second thread sets up a social service keyed by the title, and its callback fills the
 * like and comment views and sets mystatus, which likehandler reads to choose between like and
 * unlike. Next and previous look up a neighbouring row in boss_table and restart this activity
 * with that row.
 */
package com.telriro.zmxyonline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.DBManager;
import com.telriro.adapter.commentAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.umeng.socialize.bean.LIKESTATUS;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMComment;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class bs_Content extends Activity {
	ListView actualListView;
	private commentAdapter adapter;
	private PullToRefreshListView mPullRefreshListView;
	private Context contx;
	private String url = "http://news.4399.com/gonglue/buluozz/xinde/m/344962.html";
	private String html;
	private Document doc;
	private ProgressDialog pd;
	/**
	 * Written by GetContent on the fetch thread and read by handler1 only after that thread has
	 * sent its message.
	 */
	private String body = "";
	private String title = "";
	private String image = null;
	private String nextpageurl = "";
	private String lastpageurl = "";
	int pageid;
	int likecount = 0;
	int commentcount = 0;
	UMSocialService mcontroller;
	UMSocialService mcontroller1;
	LIKESTATUS likeStatus;
	Button likebutton;
	String likekey;
	String commkey;
	TextView ulikenumber;
	Handler handler;
	Button ucommentnumber;
	Button refresh;
	int total;
	List<UMComment> data = new ArrayList<UMComment>();
	List<UMComment> result = new ArrayList<UMComment>();
	Button et;
	Cursor cursor;
	long testtime = -1;
	String id;
	public DBManager dbHelper;
	/**
	 * Position of this article among the boss_table rows, taken from the id extra and changed by
	 * nextHandle and prevHandle.
	 */
	int myid;
	int count = 0;
	WebView mWebView;

	Handler handler1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bs_content);
		bannerContainer = (ViewGroup) findViewById(R.id.bannerContainer);
		// bv is created inside initBanner, so loadAD has to follow it, and initBanner needs
		// bannerContainer already found because it adds bv to it.
		initBanner();
		bv.loadAD();
		Intent intent = getIntent(); 
		url = intent.getStringExtra("url"); 
		likekey = intent.getStringExtra("title");
		title = likekey;
		id = intent.getStringExtra("id");
		// The id extra has to parse as a decimal integer, since next and previous step from this
		// number.
		myid = Integer.parseInt(id) ;
		mWebView = (WebView) findViewById(R.id.webcontent);
		et = (Button) findViewById(R.id.edit);
		Log.i("title", "==" + likekey);
		TextView title2tv = (TextView) findViewById(R.id.webtitle);
		Log.i("title1==", "==" + likekey);
		title2tv.setText(""+likekey);
		// The fetch thread posts its result through handler1, so handler1 has to be assigned
		// before that thread starts.
		handler1 = getHtmlHandler();
		HtmlThreadStart();
		
		initLikeThread();
	}
	
	private void HtmlThreadStart() {

		pd = ProgressDialog.show(this, "芝麻开门", "努力加载中...");
		// Being cancelable, the dialog can be closed with Back, but that does not stop the fetch
		// thread.
		pd.setCancelable(true);
		new Thread() {
			public void run() {
				// A new Message has what equal to 0, so success is signalled by leaving it
				// untouched and failure by setting -1.
				Message msg = new Message();
				try {
					GetContent();

				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler1.sendMessage(msg);
			}
		}.start();
	}

	private Handler getHtmlHandler() {
		return new Handler() {
			@SuppressLint("NewApi")
			@Override
			public void handleMessage(Message msg) {

				// The dialog is dismissed on both paths before the outcome is checked.
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(bs_Content.this, "网络被堵啦，或页面已经不存在了",
							Toast.LENGTH_SHORT).show();
				} else {

					String encoding = "UTF-8";
					String mimeType = "text/html";
					// body is only a fragment, loaded with an empty base URL and about:blank as
					// its history URL, so relative links in it are not resolved against the source
					// page.
					mWebView.loadDataWithBaseURL("", body, mimeType, encoding, "about:blank");
					mWebView.setBackgroundColor(2);
					WebSettings mWebSettings = mWebView.getSettings();
					mWebView.setBackgroundColor(2);
					mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					mWebSettings.setJavaScriptEnabled (false);
					// MyWebViewClient stops taps on links from navigating, so the article stays on
					// screen.
					mWebView.setWebViewClient(new MyWebViewClient());
					
				}
			}
		};
	}
	/**
	 * Runs on the fetch thread. It sets every table and image to 100% width with auto height so
	 * they fit the screen, keeps only the first div with class wz_text, and drops one linked image
	 * from it. Any exception propagates to the thread's catch, including a page without that div,
	 * where content is null at the next select.
	 */
	public void GetContent() {
	  
			String htmlstring = getHtmlString(url);
			Log.i("htmlstring", "" + htmlstring);
			Log.i("url in content", "" + url);
			doc = Jsoup.parse(htmlstring);
			Log.i("doc", "" + doc);
			Elements ele_Table = doc.getElementsByTag("table"); 
			if (ele_Table.size() != 0) {
				for (Element e_Table : ele_Table) {
					e_Table.attr("width","100%");
					e_Table.attr("height","auto");
								}
			}  
			Elements ele_Img2 = doc.select("img");
			if (ele_Img2.size() != 0) {
				for (Element e_Img : ele_Img2) {
					e_Img.attr("width","100%");
					e_Img.attr("height","auto");
								}
			}
			Element content = doc.select("div.wz_text").first();
			Log.i("content", "" + content);
			// last() picks only the final p>a>img match, so any earlier linked images stay; with
			// no match rev is null and nothing is removed.
			Element rev = content.select("p>a>img").last();
			if (rev != null) {
				rev.remove();
			}
			// Converting the element to a string gives its outer HTML, and the two line breaks pad
			// the end of the article.
			body = content + "<br/><br/>";
			Log.i("body1==", "==" + body + "wowowowo");
		}
 

	/**
	 * 
	 * 获得Html源代码
	 * 
	 * <>返回一个字符串</>
	 * 
	 */
	public static String getHtmlString(String urlString) {
		String s = "";
		try {
			URL url = new URL(urlString);
			URLConnection ucon = url.openConnection();
			// Request properties have to be set before getInputStream opens the connection.
			ucon.setRequestProperty("user-agent",
					"Mozilla/4.0(compatible;MSIE 6.0;Windows NT 5.1;SV1)");
			InputStream instr = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(instr);
			// 500 is only the starting capacity; the buffer grows as bytes are appended one at a
			// time from the buffered stream.
			ByteArrayBuffer baf = new ByteArrayBuffer(500);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			bis.close();
			// The bytes are decoded as GB2312. Any failure is thrown with its cause, and reaches
			// the fetch thread's catch, which reports failure.
			s = EncodingUtils.getString(baf.toByteArray(), "gb2312");
		} catch (Exception e) {
			// Wrapping the exception keeps the method free of a throws clause while still failing
			// the caller.
			throw new RuntimeException(e);
		}
		return s;
	}
	/**
	 * 
	 * 返回函数
	 */
	 
	public void onBackProgess(View v) {
		finish();
	}
	public void CommentHandle(View V){
		Intent intent = new Intent(); 
		// The article title goes to the comment list as its key extra.
		intent.putExtra("key", likekey);
		intent.setClass(this, zmxycomment_MainList.class);
		startActivity(intent); 
		
	} 
	public void likehandler(View v) {
		new Thread() {
			public void run() {
				try {
					// mystatus decides the direction: if the title is already liked, the tap
					// unlikes it, otherwise it likes it.
					if (mystatus) {
						mcontroller
								.postUnLike(bs_Content.this,
										new SocializeListeners.SocializeClientListener() {

											@Override
											public void onStart() {

											}

											@Override
											public void onComplete(int status,
													SocializeEntity entity) {
												if (status == 200) {
													Toast.makeText(bs_Content.this,
															"赞-1",
															Toast.LENGTH_SHORT)
															.show();
													Log.i("status1", "===" + status);
													mystatus = false;
													// The count is read back from the service's entity
													// rather than adjusted locally.
													likecount = mcontroller
															.getEntity().getLikeCount();
													likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
													ulikenumber.setText("" + likecount);
												} else {
													Toast.makeText(bs_Content.this,
															"取消失败T_T,请确认下网络",
															Toast.LENGTH_SHORT)
															.show();
													Log.i("status2", "===" + status);
												}
											}

										});
					} else {
						mcontroller.postLike(bs_Content.this,new SocializeListeners.SocializeClientListener() {

									@Override
									public void onStart() {

									}

									@Override
									public void onComplete(int status,
											SocializeEntity entity) {
										if (status == 200) {
											Toast.makeText(bs_Content.this, "赞+1",
													Toast.LENGTH_SHORT).show();
											Log.i("status3", "===" + status);
											mystatus = true;
                              
											likecount = mcontroller.getEntity()
													.getLikeCount();
											likebutton
													.setBackgroundResource(R.drawable.umeng_socialize_action_like);
											ulikenumber.setText("" + likecount);
										} else { 
											Toast.makeText(bs_Content.this,"T_T，网络不给力。", Toast.LENGTH_SHORT).show();
											Log.i("status4", "===" + status);
										}
									}
								});
					}
				} catch (Exception e) {
					// If the tap comes before initLikeThread has assigned mcontroller, the call
					// throws here and the exception is only printed.
					e.printStackTrace();
				}
			}
		}.start();

	}
 
	public void initLikeThread() {
		new Thread() {
			public void run() {
				try {
					// The service is looked up by the article title, so the like and comment
					// counts belong to that title.
					mcontroller = UMServiceFactory
							.getUMSocialService(likekey);
					mcontroller.initEntity(bs_Content.this,
							new SocializeListeners.SocializeClientListener() {

								@Override
								public void onStart() {

								}

								@Override
								public void onComplete(int status,
										SocializeEntity entity) {
									if (status == 200) {
										likeStatus = mcontroller.getEntity()
												.getLikeStatus();
										likecount = mcontroller.getEntity()
												.getLikeCount();   //点赞数量
										 commentcount = mcontroller.getEntity().getCommentCount();
										// ulikenumber and likebutton are assigned only here, after
										// a 200 reply, and the like callbacks write to them later.
										ulikenumber = (TextView) findViewById(R.id.ulikecount);
										
										likebutton = (Button) findViewById(R.id.ulike);
										
										// et is the comment button, and its label shows the number
										// of comments.
										et.setText("当前已有"+commentcount+"条评");
									
										// The drawable and mystatus are both set from the server's
										// like status, so the next tap on like sends the opposite
										// action.
										if (likeStatus == LIKESTATUS.LIKE) {
											likebutton
													.setBackgroundResource(R.drawable.umeng_socialize_action_like);
											ulikenumber.setText(""+ likecount);
															
															mystatus = true;
										} else {
											likebutton
													.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);  
											ulikenumber.setText("" + likecount);
											
											mystatus = false;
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
	
	boolean mystatus;
	public void nextHandle(View v){
		Log.i("myid in next", ""+myid);
		myid = myid+1;
		// Ids run from 1 to 34: stepping forward from 34 gives 35, which wraps to 1.
		if(myid==35){
			myid = 1;
		}
		String mysql = "select * from boss_table where _id = '" + myid + "'";
		dbHelper = new DBManager(this);
		dbHelper.openDatabase();
		Cursor cursor = dbHelper.getDatabase().rawQuery(mysql, null);
		// Only the first row is read, since the query matches a single _id.
		cursor.moveToNext();
		String url = cursor.getString(cursor.getColumnIndex("url"));
		String title = cursor.getString(cursor.getColumnIndex("name"));
		String id = cursor.getString(cursor.getColumnIndex("_id"));
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("id", id);

		intent.setClass(this, bs_Content.class);
		dbHelper.closeDatabase();
		// A fresh instance is started with the neighbour's extras and this one finishes, so
		// stepping through articles does not pile activities on the back stack.
		startActivity(intent);
		
		finish();
	}
	public void prevHandle(View v){
		Log.i("myid in prev", ""+myid);
		myid = myid-1;
		// Moving back from id 1 gives 0, which wraps to the last id, 34.
		if(myid==0){
			myid = 34;
		}
		String mysql = "select * from boss_table where _id = '" + myid + "'";
		dbHelper = new DBManager(this);
		dbHelper.openDatabase();
		Cursor cursor = dbHelper.getDatabase().rawQuery(mysql, null);
		cursor.moveToNext();
		String url = cursor.getString(cursor.getColumnIndex("url"));
		String title = cursor.getString(cursor.getColumnIndex("name"));
		String id = cursor.getString(cursor.getColumnIndex("_id"));
		// Builds the same three extras that nextHandle builds, then replaces this activity in the
		// same way.
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("id", id);

		intent.setClass(this, bs_Content.class);
		dbHelper.closeDatabase();
		startActivity(intent);
		
		finish();
	}
	
	// Banner是一个包含广告内容的ViewGroup，因此广告展示位一般也需要指定一个ViewGroup容器用于存放Banner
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

	// 初始化广告条
	private void initBanner() {
		bv = new BannerView(this, ADSize.BANNER, "YOUR_APP_ID",
				"YOUR_PLACEMENT_ID");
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
			public void onADCloseOverlay() {
				
			}

			@Override
			public void onADOpenOverlay() {
				
			}

			@Override
			public void onADLeftApplication() {
			
			}

			@Override
			public void onADClicked() {
				// Clicking the ad removes and destroys the banner, and bv becomes null, so
				// onDestroy skips it.
				doCloseBanner();
				Toast.makeText(bs_Content.this, "广告已关闭",
						Toast.LENGTH_SHORT).show();
				
			}
		});
		bannerContainer.addView(bv);
	}
	/**
	 * Removing the views detaches the banner before it is destroyed, and clearing bv marks it as
	 * gone for onDestroy.
	 */
	private void doCloseBanner() {
		bannerContainer.removeAllViews();
		bv.destroy();
		bv = null;
	}
	private class MyWebViewClient extends WebViewClient {
		
		

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			  // Returning true for every URL keeps the WebView from loading any link the user
			  // taps.
			  return true;
		}

		
	}
}
