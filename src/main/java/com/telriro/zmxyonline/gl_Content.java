package com.telriro.zmxyonline;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * A news or guide article of the site, opened with the extras "url" and "title": the page is
 * fetched on a worker thread and its article body is shown in the WebView.
 */
public class gl_Content extends Activity {
	private String url;
	private String body = "";
	private ProgressDialog pd;
	private WebView mWebView;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gl_content);
		url = getIntent().getStringExtra("url");
		((TextView) findViewById(R.id.webtitle)).setText(getIntent().getStringExtra("title"));
		mWebView = (WebView) findViewById(R.id.webcontent);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(gl_Content.this, "网络被堵啦，或页面已经不存在了", Toast.LENGTH_SHORT).show();
				} else {
					mWebView.loadDataWithBaseURL("", body, "text/html", "UTF-8", "about:blank");
				}
			}
		};
		pd = ProgressDialog.show(this, "芝麻开门", "努力加载中...");
		pd.setCancelable(true);
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// bs_Content reads the same site's pages the same way.
					String html = bs_Content.getHtmlString(url);
					Element content = Jsoup.parse(html).select("div.wz_text").first();
					content.select("img").attr("width", "100%").attr("height", "auto");
					body = content + "<br/><br/>";
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	public void BackHandle(View v) {
		finish();
	}
}
