/*
 * Shows a title-less window sized from the screen, 95% of its width and 25% of its height, and a
 * button handler that opens DLActivity with a fixed APK address as its "url" extra.
 */
package com.telriro.zmxyonline;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telriro.adapter.DLActivity;

import org.jsoup.nodes.Document;

public class version_Content extends Activity {
	
	private TextView answer;
	private String body="";
	private String title="";
	private String image = null;
	private Document doc;
	private Context contx;
	private String stranswer ;
    ProgressDialog pd;
    Handler  handler;
	private String html;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.version_layout);
		
		answer=(TextView)findViewById(R.id.answer); 
		 
		Intent intent = getIntent();
	
        WindowManager m = this.getWindowManager();
        Display d = m.getDefaultDisplay();

            android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
            // Sizes come from the default display; on a 1080 by 1920 screen the height is 480 and
            // the width 1026, both truncated to int.
            p.height = (int) (d.getHeight() * 0.25);   //高度设置为屏幕的0.25
            p.width = (int) (d.getWidth() * 0.95);    //宽度设置为屏幕的0.95
            getWindow().setAttributes(p);     //设置生效
        
	}
	
	
	
	
   public void zm4onlinedlHandle(View v) {
	   Intent intent=new Intent();
		// DLActivity reads the download address from the "url" extra.
		intent.putExtra("url", "http://sj.img4399.com/game_list/12/org.yjmobile.zmxy/yjmobile.zmxy.v87365.apk");
		
		intent.setClass(version_Content.this, DLActivity.class);
		startActivity(intent);
		
    }
	
}
