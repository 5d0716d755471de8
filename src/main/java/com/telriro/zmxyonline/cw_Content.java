/*
 * Shows one article from a web page together with a banner ad, like and comment counts, and
 * buttons to step to neighbouring articles. onCreate reads the url, title and id extras and starts
 * a worker thread. That thread downloads the page, trims it to one content block with jsoup,
 * cleans it and stores the result in body. It then posts a message, and the main-thread handler
 * loads body into a WebView or shows a failure toast. The title doubles as the key for the social
 * like and comment service, and next/prev look up a neighbouring row of cw_table by _id and
 * restart this activity with the same three extras.
 */
package com.telriro.zmxyonline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.DBManager;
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

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class cw_Content extends Activity {
	// -----------爬网页的var------------------
	private String url = "http://news.4399.com/gonglue/buluozz/xinde/m/344962.html";
	/**
	 * Parsed page; it is written by the worker thread and read only inside GetContent.
	 */
	private Document doc;
	private String html;
	/**
	 * Cleaned HTML that the handler hands to the WebView; GetContent sets it before the success
	 * message is sent.
	 */
	private String body = "";
	private String title = "";
	private String image = null;
	private String nextpageurl = "";
	private String lastpageurl = "";
	private Context contx;
	private ProgressDialog pd;
	Handler handler;
	
	 /**
	  * True while the screen is treated as portrait; onCreate corrects it from the real
	  * orientation, and refreshHandle flips it.
	  */
	 private Boolean islandport=true;
	 Button likebutton;     //本例中是直接点击就提交数据的
	 TextView ulikenumber;
	 Button ucommentnumber;
	 LIKESTATUS likeStatus; //用来记录当前用户是否对当前目标赞过，赞过是LIKE,没赞过是NONE
	 String likekey;
	 UMSocialService mcontroller;  //uminit
	 String id;
	 String commkey;
	 int pageid;
	 int likecount=0;
	 int commentcount=0;
	 /**
	  * Mirrors whether the current user has liked this entity; likehandler reads it to choose
	  * between a like and an unlike.
	  */
	 boolean mystatus;
	 
	 public DBManager dbHelper;
	 int myid;
	 Cursor cursor;
	Button  refresh;
	BannerView bv;
	ViewGroup bannerContainer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cw_content);
		 bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
		    this.initBanner();
		    this.bv.loadAD();
		Intent intent = this.getIntent();
		url = intent.getStringExtra("url");
		likekey = intent.getStringExtra("title");
		id = intent.getStringExtra("id");
		// The id extra must be a decimal integer string, or parseInt throws and the activity fails
		// to start; nextHandle and prevHandle step from this value.
		myid=Integer.parseInt(id);
		this.title = likekey;
		// The handler is assigned before the worker starts, because that thread posts to it when
		// it finishes.
		this.handler = this.getHtmlHandler(); // 消息处理
		this.HtmlThreadStart(); // 开始新线程
		this.initLikeThread();
		
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			islandport = false;
		}
		Log.i("title","=="+ likekey);
		TextView title2tv = (TextView) this.findViewById(R.id.webtitle);
		Log.i("title1==","=="+ likekey);
		title2tv.setText("" + likekey);

	}

	
	

	private void HtmlThreadStart() {
		// The dialog stays up until the handler dismisses it, whether the load succeeded or
		// failed.
		this.pd = ProgressDialog.show(this, "芝麻开门", "努力加载中...");
		this.pd.setCancelable(true);

		new Thread() {
			public void run() {
				// A new Message has what 0, so the handler reads it as success unless the catch
				// sets a negative value.
				Message msg = new Message();
				try {
					GetContent(); // 开爬
				} catch (Exception e) {
					 e.printStackTrace();
					msg.what = -1; // 小于0表示失败
				}

				handler.sendMessage(msg);

			}
		}.start();

	}

	private Handler getHtmlHandler() {

		return new Handler() {
			@SuppressLint("NewApi")
			public void handleMessage(Message msg) {
				cw_Content.this.pd.dismiss();
				// Any exception in GetContent, including a page with no div.wz_text, where content
				// is null, arrives here as what -1.
				if (msg.what < 0) {
					Toast.makeText(cw_Content.this, "网络被堵啦，或页面已经不存在了", Toast.LENGTH_SHORT).show();

				} else {
				

					Toast.makeText(cw_Content.this, "已加载", Toast.LENGTH_SHORT).show();
					WebView mWebView = (WebView) findViewById(R.id.webcontent);
					String baseurl = "";
					String encoding = "UTF-8";
					String mimeType = "text/html";

					// The empty base URL and the about:blank history URL give the page no origin
					// of its own.
					mWebView.loadDataWithBaseURL(baseurl, cw_Content.this.body,
							mimeType, encoding, "about:blank");
					mWebView.setBackgroundColor(2);
					WebSettings mWebSettings = mWebView.getSettings();
					mWebView.setBackgroundColor(2);
					mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
					mWebSettings.setJavaScriptEnabled(true);
					// The client refuses every link navigation, so taps on links leave the article
					// in place.
					mWebView.setWebViewClient(new MyWebViewClient());

				}

			}

		};

	}

	public void GetContent() {

		// getHtmlString throws on any network or read error, with the error as its cause. The
		// thread catches that and reports it as a failed load.
		final String htmlstring = this.getHtmlString(url);
		Log.i("htmlstring",""+htmlstring);
		Log.i("url in content",""+url);
		doc = Jsoup.parse(htmlstring);
Log.i("doc",""+doc);
		Elements ele_Table = doc.getElementsByTag("table");
		if (ele_Table.size() != 0) {
			for (Element e_Table : ele_Table) {
						e_Table.attr("width", "100%");
				e_Table.attr("height", "auto");
			}
		}
		// Images are first all given a fixed thumbnail size, and then images directly inside a p
		// are reset to full width. The order matters: an img under a p ends up 100% wide with auto
		// height, while any other img stays at 116 by 112 pixels.
		Elements ele_Img1 = doc.getElementsByTag("img");
		if (ele_Img1.size() != 0) {
			for (Element e_Img : ele_Img1) {
				e_Img.attr("width", "116px");
				e_Img.attr("height", "112px");
			}
		}
		Elements ele_Img2 = doc.select("p>img");
		if (ele_Img2.size() != 0) {
			for (Element e_Img : ele_Img2) {
				e_Img.attr("width", "100%");
				e_Img.attr("height", "auto");
			}
		}

		Element content = doc.select("div.wz_text").first();
		Log.i("content",""+content);
		// Removes the first table in the block whose text contains the fixed marker string, if
		// there is one; that table is never shown.
		Element rev1 = content.select("table:contains(4399造梦西游OL专区)")
				.first();
		if (rev1 != null) {
			rev1.remove();
		}

		// The relaxed whitelist drops scripts and any tags or attributes it does not allow. Two
		// line breaks are appended after the content.
		body = Jsoup.clean(content.outerHtml(), Whitelist.relaxed()) + "<br/><br/>";
		Log.i("body1==","=="+ body + "wowowowo");
	}

	public String getHtmlString(String urlString) {
		String s = "";

		try {

			URL url = new URL(urlString);

			URLConnection ucon = url.openConnection();

			// A browser-like user-agent header is sent with the request.
			ucon.setRequestProperty("user-agent",
					"Mozilla/4.0(compatible;MSIE 6.0;Windows NT 5.1;SV1)");

			InputStream instr = ucon.getInputStream();

			BufferedInputStream bis = new BufferedInputStream(instr);

			// The buffer starts at 500 bytes and grows as bytes are read one at a time until the
			// stream ends.
			ByteArrayBuffer baf = new ByteArrayBuffer(500); /* Read bytes to the Buffer */
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			bis.close();

			// The bytes are always decoded as gb2312, whatever charset the server reports.
			s = EncodingUtils.getString(baf.toByteArray(), "gb2312");


		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return s;

	}

	
	//---------UM点赞---------------------
		public void likehandler(View v)  {    //这里是采用的是点击按钮
		// likebutton and ulikenumber are set only in initLikeThread's success callback, so this
		// path uses the views that callback stored.
		new Thread(){
		public void run(){
			try {

			
		// A user who has already liked sends an unlike, and anyone else sends a like. On status
		// 200 the flag flips and the count is re-read from the service entity.
		if (mystatus) {     //点赞过


			mcontroller.postUnLike(cw_Content.this,
					new SocializeListeners.SocializeClientListener() {
						@Override
						public void onStart() {
						}

						@Override
						public void onComplete(int status, SocializeEntity entity) {
							if (status == 200) {
								Toast.makeText(cw_Content.this, "赞-1", Toast.LENGTH_SHORT).show();
								Log.i("status1","==="+status);
								mystatus=false;
								likecount=mcontroller.getEntity().getLikeCount();
								likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
								ulikenumber.setText(""+likecount);
							
							} else {
								Toast.makeText(cw_Content.this, "取消失败T_T,请确认下网络", Toast.LENGTH_SHORT).show();
								Log.i("status2","==="+status);
							}
						
						}

						

					});
		
			
		} else {

			mcontroller.postLike(cw_Content.this,
					new SocializeListeners.SocializeClientListener() {
						@Override
						public void onStart() {

						}

						@Override
						public void onComplete(int status, SocializeEntity entity) {
							if (status == 200) {
								Toast.makeText(cw_Content.this, "赞+1", Toast.LENGTH_SHORT).show();
								Log.i("status3","==="+status);
								mystatus=true;
								likecount=mcontroller.getEntity().getLikeCount();	
								likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);
								ulikenumber.setText(""+likecount);

							} else {
								Toast.makeText(cw_Content.this, "T_T，网络不给力", Toast.LENGTH_SHORT).show();
                                Log.i("status4","==="+status);
							}
						}
					});

		}
			}catch(Exception e)
			{e.printStackTrace();
				
			}
		}
	}.start();
		}
		
	public void initLikeThread(){
		//开线程不会阻碍主操作哦
		new Thread() {
			public void run() {
			try{

			// The service is keyed by the article title, so the counts belong to that title.
			mcontroller  = UMServiceFactory
			.getUMSocialService(likekey);
			
	   mcontroller.initEntity(cw_Content.this, new SocializeListeners.SocializeClientListener(){

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(int status, SocializeEntity entity) {
			// On any status other than 200 the views, counts and mystatus are left unset.
			if (status == 200) {
			
				likeStatus= mcontroller.getEntity().getLikeStatus();
				likecount=mcontroller.getEntity().getLikeCount();
				commentcount=mcontroller.getEntity().getCommentCount();
				ulikenumber  = (TextView) findViewById(R.id.ulikecount);
				likebutton= (Button) findViewById(R.id.ulike);
				ucommentnumber=(Button)findViewById(R.id.ucommentnumber);
			
				// The comment count is shown on the button that opens the comment list.
				ucommentnumber.setText("当前已有"+commentcount+"条评论");
				
				// The button image and mystatus follow the server's like status, so the next tap
				// sends the opposite action.
				if(likeStatus == LIKESTATUS.LIKE)
				{
						        likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);		
						        ulikenumber.setText(""+likecount); 
						        mystatus=true;//不可以重复操作
				}
				else{
					   likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
	
				        ulikenumber.setText(""+likecount); 
					mystatus=false;
				}
			}
	
	} 
	   });
	   }catch(Exception e)
			{e.printStackTrace();
				
			}
			
		}
			}.start();
	}
	
	public void onBackProgess(View v) {

		this.finish();

	}

	// 任意按键抬起即关闭页面
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		this.finish();
		return true;
	}

	public void BackHandle(View v) {
		this.finish();
	}

	public void CommentHandle(View v) {
		Intent intent = new Intent();

		// The title is passed as key, the same value used for the social service in
		// initLikeThread.
		intent.putExtra("key", likekey);
			intent.setClass(this, zmxycomment_MainList.class);
		this.startActivity(intent);

	}

	public void HomeHandle(View v) {

		Intent intent = new Intent();

		intent.setClass(this, MainFrame.class);

		this.startActivity(intent);

		// This activity is finished after the home screen is started, so Back does not return to
		// it.
		finish();
	}

	public void refreshHandle(View v)
	{
		Log.i("cw", "woxxxx");
		// Each tap requests the opposite of the current orientation and flips islandport to match.
		if (islandport) {
		      Log.i("testwebview", "竖屏切换到横屏");
		      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		      islandport = false;
		    } 
		else {
		      Log.i("testwebview", "横屏切换到竖屏");
		      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		      islandport = true;
		    }

		
		
		
	}

	/**
	 * Only logs the new orientation; the page is not reloaded here.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.v("ri", "ORIENTATION_LANDSCAPE");
		}
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.v("ri", "ORIENTATION_PORTRAIT");
		}
		if (newConfig.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO) {
			int hardKeyboardHidden = newConfig.hardKeyboardHidden;
		}
	}
	 private class MyWebViewClient extends WebViewClient {
		 public boolean shouldOverrideUrlLoading(WebView view, String url) {
				  return true;
				 }
	 }
	 
	 
	 public void nextHandle(View v){
			Log.i("myid in next",""+myid);
			
				
			// The ids cycle from 1 to 23, so 23 advances to 24, which wraps to 1.
			myid++;
			if(myid==24)
			{
				myid=1;
			}
			// Looks up the single cw_table row with the new _id and reads its url, name and _id
			// columns.
			String mysql = "select * from cw_table where _id = '" + myid + "'";    
			dbHelper = new DBManager(this);
			dbHelper.openDatabase();
			 // moveToNext moves the cursor from before the first row onto the first result.
			 Cursor cursor = dbHelper.getDatabase().rawQuery(mysql, null);  //  仅仅是赋值了cursor而已，其实并未真正意义上的查询数据库
			cursor.moveToNext();
		
			 String url = cursor.getString(cursor.getColumnIndex("url")); //获取网址
			 String title = cursor.getString(cursor.getColumnIndex("name")); //获取资源文件名字
			 String id = cursor.getString(cursor.getColumnIndex("_id")); 

			    // A new cw_Content gets the same extras that onCreate expects, and this one
			    // finishes, so only one article stays on the back stack.
			    Intent intent = new Intent();    //创建跳转对象
			    intent.putExtra("url",url);
			    intent.putExtra("title",title);
			    intent.putExtra("id",id);
	        	intent.setClass(this,cw_Content.class);     //指定目标地址
	        	
	        dbHelper.closeDatabase();   //关闭数据库
	        	
				startActivity(intent);
			 this.finish();
		}
	 
	 public void prevHandle(View v){
			Log.i("myid in prev",""+myid);
			
			
			myid--;		
			// Going back from id 1 wraps to 23, the last id of the forward direction.
			if(myid==0)
			{
				myid=23;
			}
			// Same lookup as nextHandle, with the new id stepped backwards.
			String mysql = "select * from cw_table where _id = '" + myid + "'";    
			dbHelper = new DBManager(this);
			dbHelper.openDatabase();
			 Cursor cursor = dbHelper.getDatabase().rawQuery(mysql, null);  //  仅仅是赋值了cursor而已，其实并未真正意义上的查询数据库
			cursor.moveToNext();
		
			 String url = cursor.getString(cursor.getColumnIndex("url")); //获取网址
			 String title = cursor.getString(cursor.getColumnIndex("name")); //获取资源文件名字
			 String id = cursor.getString(cursor.getColumnIndex("_id")); 
			    Intent intent = new Intent();    //创建跳转对象
			   intent.putExtra("url",url);
			   intent.putExtra("title",title);
			    intent.putExtra("id",id);
	        	intent.setClass(this,cw_Content.class);     //指定目标地址

			 dbHelper.closeDatabase();   //关闭数据库
			 // The new instance starts and this one finishes, as in nextHandle.
			 startActivity(intent);
			finish();
			
			 
			 
		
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

	 private void initBanner() {  
		    // Creates the banner and adds it to the container; onCreate calls loadAD after this.
		    this.bv = new BannerView(this, ADSize.BANNER, "YOUR_APP_ID", "YOUR_BANNER_POS_ID");
		    // 每30秒自动刷新一次
		    this.bv.setRefresh(30);
		    this.bv.setADListener(new BannerADListener() {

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
		    	  // A click on the ad removes the banner and nulls bv, so onDestroy then skips
		    	  // destroying it.
		    	  doCloseBanner();
		    	  Toast.makeText(cw_Content.this, "广告已关闭",Toast.LENGTH_SHORT).show();
		       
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
	 /**
	  * Removes the banner from the layout, destroys it and clears bv, which onDestroy checks
	  * before destroying the banner itself.
	  */
	 private void doCloseBanner() {
		    this.bannerContainer.removeAllViews();
		    this.bv.destroy();
		    this.bv = null;
		  }
	 
}
