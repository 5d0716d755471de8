/*
 * Shows one video page with a comment thread under it. A worker thread downloads the page, trims
 * it with jsoup to its first div.video block and reports to handler1, which loads that fragment
 * into the video WebView and then starts a second worker that fetches comments into data for
 * handler to show in the list. Pulling the list from the start reloads comments from the newest,
 * pulling from the end appends older ones keyed by testtime, and posting a comment reloads the
 * list. Full-screen playback is hosted in videoview through the chrome client, which forces
 * landscape while it is shown.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.DBManager;
import com.telriro.adapter.commentAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.umeng.socialize.bean.LIKESTATUS;
import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMComment;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.controller.listener.SocializeListeners.FetchCommetsListener;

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

public class video_Content extends Activity {
	// 界面控件
	String encoding = "UTF-8";
	String mimeType = "text/html";
	WebView mWebView;
	TextView webtitle, ulikenumber, hint;
	Button likebutton, ucommentnumber, refresh;
	EditText et;
	ViewGroup bannerContainer;
	BannerView bv;
	// 界面控件

	// 网页内容
	private String body = "";
	private String title = "";
	private String image = null;
	private String nextpageurl = "";
	private String lastpageurl = "";
	// program flags
	boolean mystatus;
	int pageid;
	/**
	 * Shared by both loading stages: each start replaces the reference and the matching handler
	 * dismisses whichever dialog is current.
	 */
	private ProgressDialog pd;
	// 多线程服务
	UMSocialService gsmcontroller;
	LIKESTATUS likeStatus;
	/**
	 * handler1 gets the page-load result; handler gets each comment-load result and is recreated
	 * before every ThreadStart.
	 */
	Handler handler, handler1;
	private Context contx;
	/**
	 * Timestamp passed to getComments: -1 asks for the newest comments, otherwise
	 * adapter.getLastTime() asks for the batch after the last shown one.
	 */
	long testtime;
	// get data from bundle
	private String url = "http://blzz.gao7.com/detail-570556.shtm";
	String name;

	// 评论列表
	String key, commkey, likekey;
	public DBManager dbHelper;
	int total = 0;
	/**
	 * Backs the adapter: replaced on a full reload, appended to when more are loaded.
	 */
	List<UMComment> data = new ArrayList<UMComment>();
	List<UMComment> result = new ArrayList<UMComment>();
	private commentAdapter adapter;
	Cursor cursor;
	private PullToRefreshListView mPullRefreshListView;

	// 评论数
	int count = 0;
	int likecount = 0;
	int commentcount = 0;
	// Jsoup
	private Document doc;
	private String html;
	/**
	 * Frame that holds the full-screen video view while it is shown.
	 */
	private FrameLayout videoview;
	// 按钮
	private Button videolandport;
	private WebView videowebview;
	
	private xWebChromeClient xwebchromeclient;
	/**
	 * Non-null exactly while a full-screen video view is attached; back presses test this.
	 */
	private View xCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;

	/**
	 * True while portrait, false after a change to landscape is reported; the orientation button
	 * reads it to choose the direction.
	 */
	private Boolean islandport=true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window flags are set before setContentView so the layout is drawn full screen from
		// the start.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 设置全屏
		setContentView(R.layout.activity_main_video);

		hint = (TextView) findViewById(R.id.hint);

		bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
		// The banner must exist and be added to its container before loadAD is called on it.
		this.initBanner();
		this.bv.loadAD();

		// 获得标题
		Intent intent = getIntent();
		name = intent.getStringExtra("title");
		webtitle = (TextView) (findViewById(R.id.webtitle));
		webtitle.setText(name);
		key = name + "sp";
		url = intent.getStringExtra("url");
		likekey = intent.getStringExtra("title");
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.htmllistshow);
		et = (EditText) findViewById(R.id.edit);
		hint = (TextView) findViewById(R.id.hint);
		// 初始化时间
		testtime = -1;
		// Created on the main thread before the worker starts, so the worker always has a handler
		// to send to and its message is handled on the UI thread.
		handler1 = getHtmlHandler();
		HtmlThreadStart();
		// Safe to run after the worker starts: handler1's message cannot be handled until onCreate
		// returns, so videowebview is set by then.
		initwidget();
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								video_Content.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Pulling from the top discards the list and reloads it through
						// DisplayDataTask.
						if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							mPullRefreshListView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在刷新");
							mPullRefreshListView.getLoadingLayoutProxy()
									.setPullLabel("下拉刷新");
							mPullRefreshListView.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始刷新");
							refreshView
									.getLoadingLayoutProxy()
									.setLastUpdatedLabel(
											"最后更新时间:" + label);
							new DisplayDataTask().execute();
						}
						// Pulling from the bottom appends the next, older batch through
						// GetDataTask.
						if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
							mPullRefreshListView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");
							mPullRefreshListView.getLoadingLayoutProxy()
									.setPullLabel("上拉加载更多");
							mPullRefreshListView.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始加载");
							mPullRefreshListView
									.getLoadingLayoutProxy()
									.setLastUpdatedLabel(
											"最后加载时间:" + label);
							new GetDataTask().execute();
						}

					}
				});

	}

	/**
	 * Only called after the page loaded, so the orientation button does nothing before that.
	 */
	private void initListener() {
		videolandport.setOnClickListener(new Listener());
	}

	private void initwidget() {
		videoview = (FrameLayout) findViewById(R.id.video_view);
		videolandport=(Button) findViewById(R.id.video_landport);
		videowebview=(WebView) findViewById(R.id.video_webview);
		// JavaScript and DOM storage are enabled for the fragment loaded from the page.
		WebSettings ws=videowebview.getSettings();
		ws.setLoadWithOverviewMode(true);
		ws.setSavePassword(true);
		ws.setSaveFormData(true);
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);
		
		
		// The chrome client is kept in a field so hideCustomView can call it directly.
		xwebchromeclient = new xWebChromeClient();
		videowebview.setWebChromeClient(xwebchromeclient);
		videowebview.setWebViewClient(new xWebViewClient());
		
	}

	public boolean inCustomView() {
		return (xCustomView != null);
		}

	public void hideCustomView() {
		xwebchromeclient.onHideCustomView();
	}

	
	
	/**
	 * Keeps islandport in step with the real orientation; any other orientation value leaves it
	 * unchanged.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("testwebview","=====<<<  onConfigurationChanged  >>>=====");
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("webview","   现在是横屏1");
            this.islandport=false;
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				Log.i("webview","   现在是竖屏1");
				this.islandport=true;
			}
	}
	
	
	// 线程开启
	/**
	 * 采用多线程，显示ProgressDialog，获取网页内容
	 */
	private void HtmlThreadStart() {
		// 显示ProgressDialog提示框
		pd = ProgressDialog.show(this, "芝麻开门", "努力加载中...");
		// The user may dismiss the dialog early; the thread still runs and the handler still calls
		// dismiss.
		pd.setCancelable(true);
		new Thread() {
			public void run() {
				// what stays 0 unless GetContent throws, so 0 means success to handler1.
				Message msg = new Message();
				try {
					// Any failure, a network error or a page without a div.video, ends as what =
					// -1.
					GetContent();
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				// Sent in both outcomes, so the dialog is always dismissed.
				handler1.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 线程控制器
	 * 
	 * @return Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler getHtmlHandler() {
		// Runs on the main thread, so it may touch views the worker could not.
		return new Handler() {
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(video_Content.this,
							"网络被堵啦，或者页面已经不存在了。。。", Toast.LENGTH_SHORT)
							.show();
				} else {
				initListener();
					Log.i("body",body);
					// No base URL is given and "about:blank" is used as the history URL for the
					// fragment.
					videowebview.loadDataWithBaseURL("", body, mimeType,
							encoding, "about:blank");
					// Comments load only after the page succeeded; on failure the list stays
					// empty.
					handler = getHandler();
					ThreadStart();
				}

			}
		};
	}
	
	protected void onPause() {
	videowebview.goBack();
	super.onPause();
	}
	

	// 获取网页内容，进行Jsoup解析
	public void GetContent() {
		// Blocks on the network, so it must only run off the main thread.
		String htmlstring = getHtmlString(url);
		Log.i("htmlstring", "" + htmlstring);
		Log.i("url in content", "" + url);
		doc = Jsoup.parse(htmlstring);
		// Every div.video gets a full-size inline style, but only the first is kept; with two such
		// blocks, both are restyled and the second is dropped.
		Elements ele_Img = doc.select("div.video");
		if (ele_Img.size() != 0) {
			for (Element element : ele_Img) {
				element.attr("style", "width:100%;height:100%");
			}
		}
		Element elebody = doc.select("div.video").first();
		// The last table inside the kept block is removed; a block without tables is left as is.
		Element lastTable = elebody.select("table").last();
		if (lastTable != null) {
			lastTable.remove();
		}
		body = elebody.html() + "<br/>" + "<br/>";
	}

	// 获取网页内容
	public String getHtmlString(String urlString) {
		String s = "";
		try {
			URL url = new URL(urlString);

			URLConnection ucon = url.openConnection();
			// Sends a fixed desktop user-agent header with the request.
			ucon.setRequestProperty("user-agent",
					"Mozilla/4.0(compatible;MSIE 6.0;Windows NT 5.1;SV1)");
			InputStream instr = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(instr);
			// Starts at 500 bytes and grows as bytes are appended one at a time.
			ByteArrayBuffer baf = new ByteArrayBuffer(500);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}

			// Always decoded as UTF-8, whatever charset the server declares.
			s = EncodingUtils.getString(baf.toByteArray(), "utf-8");
			return s;

		} catch (Exception e) {
			// Checked exceptions are wrapped so the thread's catch in HtmlThreadStart turns them
			// into what = -1.
			throw new RuntimeException(e);
		}

	}

	// 监听回退键
	public void onBackPressed() {
		// With a full-screen video open, back only closes it and keeps the activity.
		if (inCustomView()) {
		hideCustomView();
		} else {
			// The page is replaced by a blank one before the activity finishes.
			videowebview.loadUrl("about:blank");
			Log.i("testwebview","===>>>2");
			videowebview.goBack();
			finish();
		}

	}

		private void ThreadStart() {
			Log.i("ThreadStart  start", "ThreadStart  start");
			// Replaces pd, so getHandler dismisses this new dialog.
			pd = ProgressDialog.show(this, "芝麻开门", "努力加载中……");
			new Thread() {
				public void run() {
					Log.i("ThreadStart  run", "ThreadStart  run");
					Message msg = new Message();
					try {
						final UMSocialService controller = UMServiceFactory
								.getUMSocialService(key);
						controller.initEntity(video_Content.this, null);
						// Uses testtime; every caller sets it to -1 first, so this always fetches
						// the newest batch.
						controller.getComments(video_Content.this,
								new FetchCommetsListener() {
									public void onStart() {
									}

									public void onComplete(int status,
											List<UMComment> comments,
											SocializeEntity entity) {
										Log.i("status================",""+status);
										// Only status 200 with a list counts as success; anything
										// else sends -1.
										if (status == 200 && comments != null) {
											// Replaces data, so older batches appended by
											// GetDataTask are dropped on reload.
											data = comments;
											count = comments.size();
											total = entity
													.getCommentCount();
											hint.setText("用户留言(" + total
													+ ")：");
											// An empty result gives what = 0, which still counts
											// as success and shows an empty list.
											msg.what = data.size();
										} else {
											Log.i("get data else",
													"get data  else");
											msg.what = -1;
										}
										handler.sendMessage(msg);
									}
								}, testtime);
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						handler.sendMessage(msg);
					}

				}
			}.start();
			Log.i("ThreadStart  end", "ThreadStart  end");
		}

		/**
		 * 在activity内，所有的与UI相关的操作，最好放置在handler内
		 * 
		 * @return Handler
		 */
		@SuppressLint("HandlerLeak")
		private Handler getHandler() {
			// Created fresh before each comment load and runs its work on the main thread.
			return new Handler() {
				public void handleMessage(Message msg) {
					pd.dismiss();
					if (msg.what < 0) {
						Toast.makeText(video_Content.this, "数据获取失败",
								Toast.LENGTH_SHORT).show();
					} else {
						Log.i("getHandler", "getHandler" + msg.what);
						initListview();
					}
				}
			};
		}

		// 填充list数据
		private void initListview() {
			Log.i("initListview", "initListview" + data);
			// A new adapter is built on every full reload, bound to the current data list.
			adapter = new commentAdapter(this, data);
			ListView actualListView = mPullRefreshListView.getRefreshableView();
			registerForContextMenu(actualListView);
			actualListView.setAdapter(adapter);
			Log.i("actualListView() data","actualListView()"+adapter.getComments());
			// Tapping a comment fills the editor with a quote, e.g. user "amy" who wrote "hi"
			// gives "@amy【hi】".
			actualListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							ListView listView = (ListView) parent;
							UMComment comment = (UMComment) listView
									.getItemAtPosition(position);
							String name = comment.mUname;
							String text = comment.mText;
							et.setText("@" + name + "【" + text + "】");
							et.setFocusable(true);
							et.setFocusableInTouchMode(true);
							et.requestFocus();

						}
					});

			Toast.makeText(video_Content.this, "最新数据获取" + count + "条",
					Toast.LENGTH_SHORT).show();

		}

		// 监听发送评论
		public void SendHandle(View v) {
			// Posts under the same key used for fetching, so the new comment joins this thread.
			final UMSocialService controller = UMServiceFactory
					.getUMSocialService(key);
			String commentStr = et.getText().toString();
			UMComment socializeComment = new UMComment();
			socializeComment.mText = commentStr;
			sendComment(video_Content.this, controller, socializeComment);

		}

		// 发送评论的方法
		private void sendComment(final Context mContext,
				UMSocialService controller, UMComment socializeComment) {

			controller.postComment(mContext, socializeComment,
					new SocializeListeners.MulStatusListener() {
						// 回调在发表完成后执行
						@Override
						public void onStart() {

						}

						@Override
						public void onComplete(MultiStatus multiStatus, int st,
								SocializeEntity entity) {

							if (st == 200) {
								Toast.makeText(mContext, "发送成功",
										Toast.LENGTH_LONG).show();

							} else {
								Toast.makeText(mContext, "发送失败，检查下网络，亲",
										Toast.LENGTH_LONG).show();
							}
							// The reload starts once the post is done, so it holds the new comment.
							testtime = -1;
							// The reload runs whether the post succeeded or failed.
							handler = getHandler();
							ThreadStart();
						}
					});
		}

		// 监听Home
		public void HomeHandle(View v) {
			// Opens MainFrame and closes this screen.
			Intent intent = new Intent();
			intent.setClass(video_Content.this, MainFrame.class);
			startActivity(intent);
			finish();
		}

		// 监听清空
		public void ClearHandle(View v) {
			et.setText("");
			et.setFocusable(true);
			et.setFocusableInTouchMode(true);
			et.requestFocus();
		}

		// 监听刷新
		public void refreshHandle(View v) {
			// Does the same as ClearHandle; comments reload only by pulling the list.
			et.setText("");
			et.setFocusable(true);
			et.setFocusableInTouchMode(true);
			et.requestFocus();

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
			this.bv = new BannerView(this, ADSize.BANNER,
					"YOUR_APP_ID", "YOUR_BANNER_POS_ID");
			// Sets the interval at which the SDK refreshes the banner.
			this.bv.setRefresh(30);

			this.bv.setADListener(new BannerADListener() {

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
					// A click on the ad removes the banner for the rest of this screen's life.
					doCloseBanner();
					Toast.makeText(video_Content.this,
							"广告已关闭", Toast.LENGTH_SHORT).show();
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

				public void onNoAD(int errorCode) {
					Log.i("AD_DEMO", "BannerNoAD，eCode=" + errorCode);
				}

			});
			this.bannerContainer.addView(this.bv);
		}

		private void doCloseBanner() {
			// bv is set to null after destroy so onDestroy does not destroy it again.
			this.bannerContainer.removeAllViews();
			this.bv.destroy();
			this.bv = null;
		}

		// pulltorefresh刷新加载
		private class DisplayDataTask extends
				AsyncTask<Void, Void, List<UMComment>> {

			@Override
			protected List<UMComment> doInBackground(Void... params) {
				try {
					// Only delays; the returned list is not used by onPostExecute.
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				return result;
			}

			@Override
			protected void onPostExecute(List<UMComment> value) {
				Log.i("DisplayDataTask", "===0000000000000000000000000");
				testtime = -1;
				// Starts a full reload and ends the pull animation at once, before the new
				// comments arrive.
				handler = getHandler();
				ThreadStart();
				mPullRefreshListView.onRefreshComplete();

				super.onPostExecute(value);
			}

		}

		private class GetDataTask extends
				AsyncTask<Void, Void, List<UMComment>> {

			@Override
			protected List<UMComment> doInBackground(Void... params) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}

				return result;
			}

			@Override
			protected void onPostExecute(List<UMComment> value) {

				// 动态获取时间戳
				if (data.size() == 0) {
					testtime = -1;
				} else {
					testtime = adapter.getLastTime();
				}

				final UMSocialService controller = UMServiceFactory
						.getUMSocialService(key);
				controller.initEntity(video_Content.this, null);
				// The fetch is started from the main thread and its callback appends to the
				// current list.
				controller.getComments(video_Content.this,
						new FetchCommetsListener() {
							public void onStart() {
							}

							public void onComplete(int status,
									List<UMComment> comments,
									SocializeEntity entity) {
								Log.i("status", "" + status);
								Log.i("comments", "" + comments);
								if (status == 200 && comments != null) {
									data.addAll(comments);
									count = comments.size();
									// data is the same list the adapter holds, so a notify is
									// enough to show the appended rows.
									adapter.notifyDataSetChanged();
									mPullRefreshListView.onRefreshComplete();
									// A batch of 0 means no older comments remain.
									if (count == 0) {
										Toast.makeText(video_Content.this,
												"到底了，木有啦", Toast.LENGTH_SHORT)
												.show();
									} else {
										Toast.makeText(video_Content.this,
												"再挖取" + count + "条",
												Toast.LENGTH_SHORT).show();
									}

								} else {
									Log.i("get data else", "get data  else");
									mPullRefreshListView.onRefreshComplete();
								}
							}
						}, testtime);

				super.onPostExecute(value);
			}

		}

		class Listener implements OnClickListener{
			@Override
			public void onClick(View v) {
					switch(v.getId()){
					case R.id.video_landport:
					{
						// islandport is changed in onConfigurationChanged, not here, so the next
						// tap takes the other branch once the rotation is reported.
						if(islandport){//如果islandport为真，即为竖屏，所以我需要将其转化为横屏
							Log.i("testwebview","竖屏切换到横屏");
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							videolandport.setText("全屏不显示该按钮，点击切换竖屏");
						}
						else{//如果islandport为假，即为横屏，所以我需要将其转化为竖屏
							Log.i("testwebview","横屏切换到竖屏");
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							videolandport.setText("全屏不显示该按钮，点击切换横屏");
						}
						break;
					}
				}
			}
		}
		
		
		  /**
		   * Moves video between the page WebView and the full-screen frame as the page asks, and
		   * supplies the poster and loading views.
		   */
		  public class xWebChromeClient
		    extends WebChromeClient
		  {
		    private Bitmap defaultVideoPoster;
		    private View xprogressvideo;
		    
		    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback)
		    {
		    	Log.i("onshow lailalala", "88888888888888888888888888");
		      if (islandport)
		      {
		      }
		      // Landscape is forced and the page WebView hidden before the duplicate check, so
		      // these take effect even when the new view is refused.
		      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		      videowebview.setVisibility(View.GONE);
		      // While one view is already shown, the new one is refused at once through its
		      // callback.
		      if (xCustomView != null)
		      {
		        callback.onCustomViewHidden();
		        return;
		      }
		      videoview.addView(view);
		      xCustomView = view;
		      xCustomViewCallback = callback;
		      videoview.setVisibility(View.VISIBLE);
		    }
		    
		    /**
		     * Does nothing when no view is shown; otherwise it restores portrait, detaches the
		     * view, tells the WebView it is hidden and shows the page again.
		     */
		    public void onHideCustomView()
		    {
		      if (xCustomView == null) {
		        return;
		      }
		      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		      xCustomView.setVisibility(View.GONE);
		      
		      videoview.removeView(xCustomView);
		      xCustomView = null;
		      videoview.setVisibility(View.GONE);
		      xCustomViewCallback.onCustomViewHidden();
		      
		      videowebview.setVisibility(View.VISIBLE);
		    }
		    
		    public Bitmap getDefaultVideoPoster()
		    {
		      // Decoded once and reused on later calls.
		      if (defaultVideoPoster == null) {
		        defaultVideoPoster = BitmapFactory.decodeResource(getResources(), R.drawable.videoicon);
		      }
		      return defaultVideoPoster;
		    }
		    
		    public View getVideoLoadingProgressView()
		    {
		      // Inflated once without a parent and reused on later calls.
		      if (xprogressvideo == null) {
		    	xprogressvideo = LayoutInflater.from(video_Content.this).inflate(R.layout.video_loading_progress, null);
		      }
		      return xprogressvideo;
		    }
		    
		    /**
		     * Copies each page title to the activity title.
		     */
		    public void onReceivedTitle(WebView view, String title)
		    {
		    	setTitle(title);
		    }
		    
		    
		  }

		  public class xWebViewClient 
		    extends WebViewClient
		  {
		    public boolean shouldOverrideUrlLoading(WebView view, String url)
		    {
		      Log.i("webviewtest", "shouldOverrideUrlLoading: " + url);
		      // Returning false lets this WebView load every link itself instead of passing it to
		      // another app.
		      return false;
		    }
		  }
}
