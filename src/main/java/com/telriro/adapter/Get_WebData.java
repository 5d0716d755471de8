/*
 * Fetches a video list page, stores each listed item as a row in main_table, then shows the raw
 * page in a WebView. onCreate builds the DBManager and a main-thread Handler before starting a
 * worker thread that uses both. The worker runs GetContent, which downloads the page as gb2312
 * text, keeps it in body, parses it with Jsoup and inserts one row per list item. It then sends a
 * message whose what is -1 only if GetContent threw, and the handler closes the progress dialog
 * and either reports failure or toasts the inserted-row count and renders body.
 */
package com.telriro.adapter;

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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.zmxyonline.MainFrame;
import com.telriro.zmxyonline.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Get_WebData extends Activity {
	private Context contx;
	
	public DBManager dbHelper;
	
	Cursor cursor; 
	
	private Document doc;
	
	private String body;
	
	private String html;	
	
	private String url="http://news.4399.com/gonglue/zmxy4/zuoqi/";
	
	private ProgressDialog pd;
	
	Handler handler;
	
	int count=0;
	
	List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.getdata_layout);
        dbHelper=new DBManager(this);
        // The handler must exist before the thread starts, because the worker sends its result
        // message to it.
        handler = getHtmlHandler(); //Create handler
        HtmlThreadStart(); //start thread
    }    
    
    //多线程 
    private void HtmlThreadStart() {
    	pd = ProgressDialog.show(this, "芝麻开门", "精彩即将呈现...");  
    	// The user may dismiss the dialog early; the handler still calls dismiss when the result
    	// arrives.
    	pd.setCancelable(true);
    	
    	new Thread() {
    		public void run() {
    			// A fresh message has what 0, which the handler treats as success; only an
    			// exception from GetContent sets -1.
    			Message msg = new Message();
    			try{
    				GetContent();
    			}catch (Exception e) {
    			    e.printStackTrace();
    			    msg.what = -1;
    			}        
    			handler.sendMessage(msg);
    		}
            }.start();		
    }
    
    private Handler getHtmlHandler() {
    	return new Handler() {
		    @Override
		    public void handleMessage(Message msg) {
			// Runs on the main thread because the handler was created there, so the dialog and
			// views can be touched here.
			pd.dismiss();
			if (msg.what < 0) {
			    Toast.makeText(Get_WebData.this, "数据获取失败", Toast.LENGTH_SHORT).show();
			} else {
			    // A network failure does not reach the error branch: getHtmlString returns an
			    // empty string, no items are parsed and this toast reports 0.
			    Toast.makeText(Get_WebData.this, "获取成功"+count, Toast.LENGTH_SHORT).show(); 
			    TextView webhtmltitle =(TextView)findViewById(R.id.webhtmltitle);  
			    WebView mWebView=(WebView) findViewById(R.id.htmlwbshow);
			    
			    mWebView.loadDataWithBaseURL("", body, "text/html", "UTF-8", "about:blank");
			}
		}
	    };
    }
    
    public void GetContent(){ 
    	
    	dbHelper.openDatabase();
    	
    	// This assignment replaces the field's initial address, so every call fetches this list
    	// page.
    	url="http://v.4399pk.com/zmxyol/list_new_24942.htm";
    		
    	html = getHtmlString(url);
    	body = html;
    	               
        doc = Jsoup.parse(html);
        
        Elements videoItems = doc.select("ul.sp_list>li");
    	
        int m=0;

    	// Each item has its own try, so an item missing its a>p, a or img element throws on the
    	// null from first() and is skipped without stopping the rest; count grows only for rows
    	// actually inserted.
    	for(Element item:videoItems){
    	    m++;	
    		try {	
    			String name=item.select("a>p").first().text();
    	
    			String artiurl="http://v.4399pk.com"+item.select("a").first().attr("href");
    	
    			String imgurl=item.select("a>img").first().attr("src");  
    		
    			String sql1 = "INSERT INTO main_table(name,imgurl,url,hero) VALUES (?,?,?,?)"; 
    		        
    			// Each row stores the title, image address, full link and the fixed hero value 琉璃,
    			// bound as parameters rather than joined into the SQL text.
    			dbHelper.getDatabase().execSQL(sql1, new Object[] { name, imgurl, artiurl, "琉璃" });
    				
    			Log.i("name==","=="+name);
    						        
    			count ++;

    		} catch ( Exception e) {
    			e.printStackTrace();
    		}		 
    	}
    	
    	// Reached even when single items fail, because those exceptions are caught inside the
    	// loop.
    	dbHelper.closeDatabase();
    	
    }  
        
    /**
     * Reads the response one byte at a time into a growable buffer, then decodes all bytes as
     * gb2312. Any failure, from a bad URL to a read error, returns result as it stands, which is
     * still the empty string because it is only set after the full read.
     */
    public String getHtmlString(String urlString) {  
    	String result="";
	    try {   
	     URL url = new URL(urlString);   
	     URLConnection ucon = url.openConnection();  
	        InputStream instr = ucon.getInputStream();   
	     BufferedInputStream bis = new BufferedInputStream(instr);   
	     ByteArrayBuffer baf = new ByteArrayBuffer(500);   
	 	         int current = 0;   
	 	         while ((current = bis.read()) != -1) {   
	 	              baf.append((byte) current);   
	 	         }   

	 	         /* Convert the Bytes read to a String. */  
	        result = EncodingUtils.getString(baf.toByteArray(), "gb2312");

	 return result;   
	    } catch (Exception e) {   
	 return result;   
	    }   
    }
	
	
    //返回
    public void BackHandle(View v){
    	finish();
    }
    
    //回Home
    public void HomeHandle(View v){
	// Opens MainFrame and finishes this activity, so Back from the main screen does not return
	// here.
	Intent intent = new Intent (); 
	intent.setClass(Get_WebData.this, MainFrame.class); 
	Get_WebData.this.startActivity(intent); 
	finish();
    }
	
    private class MyWebViewClient extends WebViewClient{
	public boolean shouldOverrideUrlLoading(WebView view,String url){
	    return true;
	}
    }	
}
