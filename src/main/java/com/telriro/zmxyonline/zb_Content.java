/*
 * Shows one article page. onCreate reads the page url and title from the starting Intent and
 * fetches and parses the page on a background thread. That thread reports through a main-thread
 * Handler, which loads the cleaned HTML into the WebView. A second thread sets up a social service
 * keyed by the title and loads the like status, like count and comment count into the toolbar
 * views; likehandler later toggles the like through that same service. A banner ad is created
 * first and is removed when it is clicked or when the activity is destroyed.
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

public class zb_Content extends Activity {
//banner广告	
ViewGroup bannerContainer;
BannerView bv;
String commkey;
Handler handler;
public DBManager dbHelper;//声明一个数据库类

Cursor cursor;

private Context contx;
private Document doc;
private String html;
boolean mystatus;// 已赞时为true，下次点击为取消赞
LIKESTATUS likeStatus;
/**
 * Holds the server's total, refreshed after setup and after each successful like or unlike; it is
 * never incremented locally.
 */
int likecount=0;
int commentcount=0;
int pageid;
Button ucommentnumber;
Button likebutton;
Button refresh;

private ProgressDialog pd;

/**
 * Always overwritten in onCreate by the Intent's "url" extra before any fetch starts.
 */
private String url ="http://news.4399.com/gonglue/buluozz/xinde/m/344962.html";
/**
 * Written by the fetch thread in GetContent and read by the handler only after the success message
 * arrives, so the handler never sees a half-built value.
 */
private String body ="";
private String title ="";

private String image=null;

private String nextpageurl = "";
private String lastpageurl = "";

TextView ulikenumber;
String likekey;
UMSocialService mcontroller;

@SuppressLint("SetJavaScriptEnabled")
@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.zb_content);

 // initBanner adds the banner to this container, so the lookup must come first; loadAD follows
 // because bv is only created inside initBanner.
 bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
 this.initBanner();
 bv.loadAD();

Intent intent = getIntent();
url = intent.getStringExtra("url");
// The title extra is both the heading and the key for the page's social data, used in
// initLikeThread and passed on in CommentHandle.
likekey = intent.getStringExtra("title");
title = likekey;
// The Handler must exist before the thread starts, since the thread sends to it when done; created
// on the main thread, it also runs handleMessage there.
handler = getHtmlHandler();
HtmlThreadStart();//网页html加载

Log.i("title", "=="+likekey);
 
TextView title2tv =(TextView)findViewById(R.id.webtitle);
Log.i("title1==", "=="+likekey);
title2tv.setText(""+likekey);
initLikeThread();//初始化友盟赞

}

private void HtmlThreadStart(){
pd = ProgressDialog.show(this,"芝麻开门","努力加载中...");//实例化加载圆圈
// Cancelable, so back dismisses the dialog while the fetch goes on; the handler dismisses it again
// when the result arrives.
pd.setCancelable(true);
new Thread()
{
public void run()
{
// msg.what stays 0 on success and only a thrown exception sets it to -1; either way exactly one
// message is sent, so the dialog is always dismissed.
Message msg = new Message();
try
{
GetContent();

}
catch (Exception e)
{
e.printStackTrace();
msg.what = -1;
}

handler.sendMessage(msg);
}
}.start();
}
private Handler getHtmlHandler(){
return new Handler(){
@SuppressLint("NewApi")
public void handleMessage(Message msg)
{
pd.dismiss();
// A negative what marks a failed fetch or parse, and body is not shown then.
if (msg.what < 0)
{
Toast.makeText(zb_Content.this, "网络被堵啦，或页面已经不存在了", Toast.LENGTH_SHORT).show();	
}else{
Toast.makeText(zb_Content.this, "已加载", Toast.LENGTH_SHORT).show();	
WebView mWebView = (WebView) findViewById(R.id.webcontent);
String encoding = "UTF-8";
String mimeType = "text/html";


// The body is already cleaned HTML and is shown as given, decoded as UTF-8, with about:blank as
// its history entry.
mWebView.loadDataWithBaseURL("", body,mimeType , encoding,"about:blank");//加载要显示的内容，即body的内容。
mWebView.setBackgroundColor(2);

WebSettings mWebSettings = mWebView.getSettings();
mWebView.setBackgroundColor(2);
mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
mWebSettings.setJavaScriptEnabled(true);
// Links in the shown article are not followed; see MyWebViewClient.
mWebView.setWebViewClient(new MyWebViewClient());
}
}
};
}

public void GetContent() {	//抓取并解析详情页内容
String htmlstring = getHtmlString(url);
Log.i("htmlstring", ""+htmlstring);
Log.i("url in content", ""+url);
doc = Jsoup.parse(htmlstring);
Log.i("doc", ""+doc);
// Every table is stretched to full width before the first is chosen, so the kept table carries
// these values.
Elements ele_Table=doc.getElementsByTag("table");//表格宽高自适应
if(ele_Table.size()!=0){
	for(Element e_Table:ele_Table){
		e_Table.attr("width","100%");
		e_Table.attr("height","auto");
	}
}
// Only the first table is kept as the article. If the page has no table, content is null, and
// outerHtml() throws, so the fetch thread reports a failed load.
Element content = doc.select("table").first();
Log.i("content", ""+content);
// The relaxed whitelist is extended with table width and height so the sizing set above survives
// cleaning; url is the base for relative links, and the two breaks add space after the article.
body = Jsoup.clean(content.outerHtml()+"<br/><br/>", url, Whitelist.relaxed().addAttributes("table", "width", "height"));
Log.i("body1==", "=="+body+"wowowowo");
}


/**
 * Reads the response one byte at a time through the buffer and decodes the whole result as gb2312.
 * Any failure is thrown with its cause, so the fetch thread reports a failed load.
 */
public String getHtmlString(String urlString) {
		String s = "";
		try {
			URL url = new URL(urlString);
			URLConnection ucon = url.openConnection();
			ucon.setRequestProperty("user-agent", "Mozilla/4.0(compatible;MSIE 6.0;Windows NT 5.1;SV1)");
			InputStream instr = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(instr);
			// 500 is only the starting capacity; append grows the buffer as bytes arrive.
			ByteArrayBuffer baf = new ByteArrayBuffer(500);

			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			bis.close();
			
			/* Convert the Bytes read to a String. */
			s = EncodingUtils.getString(baf.toByteArray(), "gb2312");

			return s;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}
/**
 * mystatus selects between unlike and like. The count and button are updated only on status 200,
 * using the server's total rather than a local increment. initLikeThread looks up the views at
 * once; if its thread has not yet set mcontroller, the NullPointerException is caught and logged.
 */
public void likehandler(View v){
	new Thread(){
		public void run(){
			try{
					if(mystatus){	//已赞则取消
						mcontroller.postUnLike(zb_Content.this, new SocializeListeners.SocializeClientListener(){

							@Override
							public void onStart() {
							}

							@Override
							public void onComplete(int status, SocializeEntity entity) {
								 if (status==200) {  
				            		  Toast.makeText(zb_Content.this, "赞-1", Toast.LENGTH_SHORT).show();
				            		  Log.i("status1", "==="+status);
						           // mystatus flips only on status 200, so after a failed request
						           // the next tap tries the same action again.
						           mystatus=false;	
						           likecount=mcontroller.getEntity().getLikeCount();//用服务器的点赞总数给likecount，所以这个只能放可回掉的
				               likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);	
						           ulikenumber.setText(""+likecount);
	            			}else{
	            				Toast.makeText(zb_Content.this, "取消失败T_T,请确认下网络", Toast.LENGTH_SHORT).show();
	            				  Log.i("status2", "==="+status);
	            			}
							}
						});
					}else{
						mcontroller.postLike(zb_Content.this, new SocializeListeners.SocializeClientListener(){

							@Override
							public void onStart() {
							}

							@Override
							public void onComplete(int status, SocializeEntity entity) {
								 if (status==200) {  
				            		  Toast.makeText(zb_Content.this, "赞+1", Toast.LENGTH_SHORT).show();
				            		  Log.i("status3", "==="+status);
						           // As with unlike, the button image and count change only on
						           // success, so they never show a like the server did not record.
						           mystatus=true;	
						           likecount=mcontroller.getEntity().getLikeCount();
						           likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);	
						           ulikenumber.setText(""+likecount);
	            			}else{
	            				Toast.makeText(zb_Content.this, "T_T，网络不给力", Toast.LENGTH_SHORT).show();
	            				  Log.i("status4", "==="+status);
	            			}
							}
						});
					}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}.start();
}
public void initLikeThread(){	//初始化友盟赞
	// The views are looked up before the service is set up, so a like tapped before that
	// finishes, or after it fails, still finds them.
	ulikenumber=(TextView)findViewById(R.id.ulikecount);
	likebutton = (Button) findViewById(R.id.ulike);
	ucommentnumber=(Button)findViewById(R.id.ucommentnumber);
	new Thread(){
		public void run(){
			try{	
				mcontroller=UMServiceFactory.getUMSocialService(likekey);//区分不同页面
				mcontroller.initEntity(zb_Content.this, new SocializeListeners.SocializeClientListener() {

					@Override
					public void onComplete(int status, SocializeEntity entity) {
						// On any other status the views keep their layout defaults and mystatus
						// stays false, so the first tap posts a like.
						if (status==200) {  
						likeStatus=mcontroller.getEntity().getLikeStatus();//获取likeStatus的状态
						likecount=mcontroller.getEntity().getLikeCount();//获取当前页面的点赞数
						commentcount=mcontroller.getEntity().getCommentCount();
						ucommentnumber.setText("当前已有"+commentcount+"条评论");
						if(likeStatus==LIKESTATUS.LIKE){
            			 likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);
            			 ulikenumber.setText(""+likecount);
            			 mystatus=true;
            		}else{
            			 likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
            			 ulikenumber.setText(""+likecount);
            			 mystatus=false;
            		}
						}
					}

					@Override
					public void onStart() {
					}

				});
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}.start();
}

public void onBackProgess(View v){
	finish();
}
@Override
public boolean onKeyUp(int keyCode, KeyEvent event) {
	// Releasing any key, not just back, closes the page.
	finish();  
    return true;  
}
public void CommentHandle(View v){
Intent intent = new Intent();
// The title, also the social key here, is passed on as "key" to the comment list.
intent.putExtra("key", title);
intent.setClass(this, zmxycomment_MainList.class);
startActivity(intent);
}
public void BackHandle(View v){
	finish();
}
public void HomeHandle(View v) {
Intent intent = new Intent();
intent.setClass(this, MainFrame.class);
startActivity(intent);
// Finishing here keeps this page from staying under the newly opened main screen.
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

private void initBanner() {//初始化广告的
bv = new BannerView(this, ADSize.BANNER,"YOUR_APP_ID","YOUR_POS_ID");
  //广告的自动刷新时间，30秒一变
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
public void onADClicked() {
	// A click removes and destroys the banner instead of leaving it showing.
	doCloseBanner();
	Toast.makeText(zb_Content.this, "广告已关闭", Toast.LENGTH_SHORT).show();
}

@Override
public void onADLeftApplication() {
}

@Override
public void onADClosed() {
}

@Override
public void onADOpenOverlay() {
}

@Override
public void onADCloseOverlay() {
}

  });
  bannerContainer.addView(bv);
 }

 private void doCloseBanner() {//关闭广告
  bannerContainer.removeAllViews();
  bv.destroy();
  // Clearing bv lets onDestroy skip a second destroy of the same banner.
  bv = null;
 }    


/**
 * Returning true from shouldOverrideUrlLoading makes the WebView ignore every link navigation, so
 * the view stays on the loaded article.
 */
private class MyWebViewClient extends WebViewClient {//此处重写了webviewclient中的方法
@Override
public boolean shouldOverrideUrlLoading(WebView view, String url) {
return true;
}
}
}
