/*
 * Shows a window sized to part of the screen whose two button handlers each open DLActivity,
 * passing a fixed apk address as the "url" extra. onCreate sets the window to 95% of screen width
 * and 65% of screen height. The two private helpers only write to the log: one logs a start
 * message, the other logs the package name when the package manager finds the package.
 */
package com.telriro.zmxyonline;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.telriro.adapter.DLActivity;

import org.jsoup.nodes.Document;

public class download_Content extends Activity {
	private Button start;
	private String body = "";
	private String title = "";
	private Document doc;
	private String html;
	private TextView answer;
	private String stranswer;
	Handler handler;
	ProgressDialog pd;
	private String image = null;

	private Context contx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.download_layout);

		// 控制dialog大小
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

		android.view.WindowManager.LayoutParams p = getWindow()
				.getAttributes(); // 获取对话框当前的参数值

		// The cast truncates, so a 1920 by 1080 display gives a height of 1248 and a width of
		// 1026.
		p.height = (int) (d.getHeight() * 0.65); // 高度设置为屏幕的0.65
		p.width = (int) (d.getWidth() * 0.95); // 宽度设置为屏幕的0.95

		getWindow().setAttributes(p); // 设置生效

	}


	public void blctDownLoadHandle(View v) {

		Intent intent = new Intent();
		// DLActivity receives this address through the "url" extra.
		intent.putExtra("url",
				"http://downloads.example/部落冲突大师.apk");
		intent.setClass(download_Content.this, DLActivity.class);
		startActivity(intent);
	}

	public void zm4onlinedlHandle(View v) {

		Intent intent = new Intent();
		
		intent.putExtra("url", "http://sj.img4399.com/game_list/12/org.yjmobile.zmxy/yjmobile.zmxy.v87365.apk");
		intent.setClass(download_Content.this, DLActivity.class);
		startActivity(intent);

	}


	private void startActivityHandle(View v) {
		Log.i("packagename", "start");
	}

	private void doStartApplicationWithPackageName(String packagename) {

		// 通过packagename得到包的信息
		PackageInfo packageinfo = null;
		// For a package that is not installed, NameNotFoundException leaves packageinfo null, so
		// nothing is logged.
		try {
			packageinfo = getPackageManager()
					.getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	
        if (packageinfo != null) {
            Log.i("packageName", packageinfo.packageName + "");
        }

	}

}
