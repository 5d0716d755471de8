/*
 * Shows the comments attached to one social entity, lets the user post a new one and loads more on
 * demand. onCreate reads the entity key and a start time from the launching Intent, sets up a
 * banner ad and a pull-to-refresh list, then calls ThreadStart. ThreadStart fetches comments on a
 * worker thread and posts the outcome to the Handler from getHandler, which dismisses the progress
 * dialog and builds the list over the shared data list. Pulling from the top, refreshHandle and a
 * finished post all rerun that full load with testtime set to -1. Pulling from the bottom passes
 * the adapter's last time as the fetch time and appends the returned comments to data.
 */
package com.telriro.zmxyonline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.commentAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMComment;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;

import org.jsoup.nodes.Document;

public class zmxycomment_MainList extends Activity {

	/**
	 * Reassigned before each ThreadStart call; the fetch callback reads this field only when the
	 * request completes, so the most recently assigned Handler gets the message.
	 */
	Handler handler;

	Button back;
	private Document doc;
	private Matcher m;
	TableLayout table;
	Drawable drawable;
	private ProgressDialog pd;
	ListView listview;
	private commentAdapter adapter;
	private ArrayAdapter<String> mAdapter;
	private PullToRefreshListView mPullRefreshListView;
	
	private LinkedList<String> mListItems;
	private String url = "http://news.4399.com/gonglue/zmxyol/zixun/7203-1.html";
	private String nextpageurl = "";
	private String lastpageurl = "";
	private String tmpurl = "";
	private String title = "";
	TextView title2tv, onlinetext;
	
	ViewGroup bannerContainer;
	BannerView bv;
	/**
	 * Passed as the last argument of every getComments call: -1 for a full reload, or
	 * adapter.getLastTime() before an append in GetDataTask. It starts as the Intent's "time"
	 * extra.
	 */
	long testtime;
	String key;


	int pageid = 1;
	long ctime;
	int fenxicata = 1;

	int page = 2;

	int total;
	/**
	 * Size of the most recent fetched batch; the toasts report it.
	 */
	int count = 0;
	EditText et;
	/**
	 * Backing list for the adapter. ThreadStart's callback replaces it with a new list, which is
	 * why initListview builds a fresh adapter each time, while GetDataTask appends to it in place.
	 */
	List<UMComment> data=new ArrayList<UMComment>();

	Button Btn;
	List<UMComment> result=new ArrayList<UMComment>();

	int displaypage;
	private int urlpage = 2;
	String listUrl = "http://news.4399.com/gonglue/zmxyol/zixun/7203-1.html";
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_all);
		bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
		// initBanner must run first because it creates bv, which loadAD is called on.
		initBanner();
		bv.loadAD();
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		// The key selects the UMSocialService used by every fetch and post in this screen.
		key = intent.getStringExtra("key");
		pageid = intent.getIntExtra("pageid", 1);
		// Defaults to -1 when the Intent carries no "time" extra, the same value the full reloads
		// use.
		testtime = intent.getLongExtra("time", -1);
		UMSocialService controller = UMServiceFactory.getUMSocialService(key);
		total=controller.getEntity().getCommentCount();
		Log.i("数目", total+"");
		title ="聊聊天";
		table = (TableLayout) findViewById(R.id.table);
		table.setVisibility(View.GONE);
		title2tv = (TextView) findViewById(R.id.webhtmltitle);
		onlinetext = (TextView) findViewById(R.id.onlinetext);
		OnlineConfigAgent.getInstance().updateOnlineConfig(this);
		// The text shown in onlinetext comes from the online config parameter "zmxy_online_text"
		// rather than from a resource.
		String value = OnlineConfigAgent.getInstance().getConfigParams(this,
				"zmxy_online_text");
		OnlineConfigAgent.getInstance().setDebugMode(true);
		Log.i("value", "dfdsfdsf");
		onlinetext.setText(value);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.htmllistshow);
		et = (EditText) findViewById(R.id.edit);
		// The handler is set before the fetch thread starts; its callback reads the field when the
		// comment request completes.
		handler = getHandler();
		ThreadStart();
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Formatted once per pull and shown as the last-updated text of whichever
						// indicator is active.
						String label = DateUtils.formatDateTime(
								zmxycomment_MainList.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// A pull from the top reloads everything through DisplayDataTask; a pull
						// from the bottom, checked below, appends through GetDataTask.
						if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							// 刷新数据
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
							new DisplayDataTask()
									.execute();
						}
						if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
							// 加载数据
							mPullRefreshListView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");
							mPullRefreshListView.getLoadingLayoutProxy()
									.setPullLabel("上拉加载更多");
							mPullRefreshListView.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始加载");
							mPullRefreshListView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后加载时间:" + label);
							new GetDataTask().execute();
						}
					}
				});
	}

	/**
	 * Runs on the UI thread from the Handler after each successful full load, replacing the
	 * previous adapter with one built over the current data list.
	 */
	private void initListview() {
		adapter = new commentAdapter(this, data);
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		this.registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);
		Log.i("actualListView() data", "actualListView()" + adapter.getComments());
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ListView listView = (ListView)parent;
				// The cast requires the adapter's items to be UMComment objects.
				UMComment comment =(UMComment) listView.getItemAtPosition(position);
				String name=comment.mUname;
				String text=comment.mText;
				// Prefills the edit box as a quoted reply, "@name【text】"; SendHandle later posts
				// the box's content exactly as it stands.
				et.setText("@"+name+"【"+text+"】");
				et.setFocusable(true);
				et.setFocusableInTouchMode(true);
				et.requestFocus(); 
			}
		});
		// count here is the size of the batch that was just loaded, so a reload that returns 0
		// comments shows 0.
		Toast.makeText(this, "最新数据获取" + count + "条", Toast.LENGTH_SHORT)
				.show();

	}


	private void ThreadStart() {
		Log.i("ThreadStart  start","ThreadStart  start");
		// The dialog blocks the screen until the Handler dismisses it; pd is overwritten on every
		// call.
		pd = ProgressDialog.show(this, "芝麻开门", "努力加载中……");
		new Thread() {
			public void run() {
				Log.i("ThreadStart  run","ThreadStart  run");
				// One Message per load. It is sent exactly once, either from the completion
				// callback or from the catch block.
				Message msg = new Message();
				try {
					UMSocialService controller = UMServiceFactory.getUMSocialService(key);
					controller.initEntity(zmxycomment_MainList.this, null);
					
					controller.getComments(zmxycomment_MainList.this,
							new SocializeListeners.FetchCommetsListener() {

								@Override
								public void onStart() {

								}

								@Override
								public void onComplete(int status,
										List<UMComment> comments,SocializeEntity entity) {
									Log.i("status================", status + "");
									if (status == 200 && comments != null) {
										// Replaces the list instead of appending, so a full reload
										// discards earlier pages.
										data = comments;
										count = comments.size();
										total=entity.getCommentCount();
										title2tv.setText(title+"("+total+")");
										// what carries the batch size. Only a negative value
										// counts as failure, so an empty result (what = 0) still
										// builds the list.
										msg.what = data.size();
									} else {
										Log.i("get data else", "get data  else");
										msg.what = -1;
									}
									// A message is sent even when status is not 200 or comments is
									// null. what is then -1, so the handler dismisses the dialog and
									// reports the failure.
									handler.sendMessage(msg);
								}
							},testtime);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					handler.sendMessage(msg);
				}

			}

		}.start();
		Log.i("ThreadStart  end","ThreadStart  end");
	}

	/**
	 * Appends to data instead of replacing it. The message is sent after getComments returns
	 * rather than from the callback, so what holds data.size() as of that point.
	 */
	private void ThreadStart1() {
		new Thread() {
			public void run() {

				Message msg = new Message();
				try {
					UMSocialService controller = UMServiceFactory.getUMSocialService(key);
					controller.initEntity(zmxycomment_MainList.this, null);
					
					controller.getComments(zmxycomment_MainList.this,
							new SocializeListeners.FetchCommetsListener() {

								@Override
								public void onStart() {

								}

								@Override
								public void onComplete(int status,
										List<UMComment> comments,SocializeEntity entity) {
									Log.i("status", status + "");
									Log.i("comments",  comments + "");
									if (status == 200 && comments != null) {
										data.addAll(comments);
										count=comments.size();
									} else {
										Log.i("get data else", "get data  else");
									}
									
								}
							},testtime);
					msg.what = data.size();
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					handler.sendMessage(msg);
				}

			}

		}.start();

	}

	/**
	 * Dismisses pd unconditionally, so it relies on ThreadStart having created the dialog before
	 * the message arrives.
	 */
	private Handler getHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				// 更新界面

				if (msg.what < 0) {
					Toast.makeText(zmxycomment_MainList.this, "数据获取失败", Toast.LENGTH_SHORT)
							.show();
				} else {
					Log.i("getHandler", "getHandler" + msg.what);
					initListview();
				}

			}

		};
	}

	/**
	 * Like getHandler, but on success it refreshes the existing adapter and closes the pull
	 * indicator instead of building a new list.
	 */
	private Handler getHandler1() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(zmxycomment_MainList.this, "网络不给力哇。。",
							Toast.LENGTH_SHORT).show();
				} else {
					Log.i("getHandler1", "getHandler1" + msg.what);
					Toast.makeText(zmxycomment_MainList.this, "0000再挖取" + count + "条", Toast.LENGTH_SHORT).show();
					adapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
				}
			}

		};
	}
	
	public void BackHandle(View view) {
		finish();
	}
	
	/**
	 * The reload starts from the post's callback, so it runs after the new comment is stored.
	 */
	public void SendHandle(View view) {
		// The comment text is taken from the edit box as is; an empty box is posted too.
		final UMSocialService controller = UMServiceFactory.getUMSocialService(key);
		String commentStr=et.getText().toString();
		UMComment socializeComment = new UMComment();
		socializeComment.mText = commentStr;
		sendComment(this, controller, socializeComment);
	}

	private void sendComment(final Context mContext,
			final UMSocialService controller, UMComment socializeComment) {
		controller.postComment(mContext, socializeComment,
				new SocializeListeners.MulStatusListener() {
					@Override
					public void onStart() {
					}

					public void onComplete(MultiStatus multiStatus, int st,
							SocializeEntity entity) {
						// st == 200 only chooses which toast to show.
						if (st == 200) {
							Toast.makeText(mContext, "发送成功", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(mContext, "发送失败，检查下网络，亲",
									Toast.LENGTH_LONG).show();
						}
						// Every post, successful or not, is followed by a full reload.
						testtime=-1;
						handler = getHandler();
						ThreadStart();
					}
				});
	}
	
	public void HomeHandle(View view) {
		Intent i = new Intent();
		i.setClass(this, MainFrame.class);
		startActivity(i);
		finish();
	}
	
	public void ClearHandle(View view) {
		et.setText("");
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus(); 
	}
	
	/**
	 * Same three steps as the reload after a post: reset testtime, renew the Handler, then start
	 * the load.
	 */
	public void refreshHandle(View view) {
		testtime=-1;
		handler = getHandler();
		ThreadStart();
	}

	/**
	 * Waits 500 ms in the background and then starts a full reload on the UI thread. The result
	 * list passes through unchanged.
	 */
	private class DisplayDataTask extends
			AsyncTask<Void, Void, List<UMComment>> {

		@Override
		protected List<UMComment> doInBackground(Void... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<UMComment> results) {
			Log.i("DisplayDataTask", "===0000000000000000000000000");
			testtime=-1;
			handler = getHandler();
			ThreadStart();
			// The pull indicator closes right after the load starts; from then on the progress
			// dialog covers the wait.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(results);
		}
	}

	/**
	 * Waits 1000 ms and then requests the next batch, appending whatever comes back to data.
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, List<UMComment>> {

		@Override
		protected List<UMComment> doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<UMComment> results) {
			// Chooses the fetch time: with an empty list there is no last comment, so -1 is used;
			// with comments loaded, the adapter's last time is used.
			if(data.size()==0){
				testtime=-1;
			}else{
				testtime=adapter.getLastTime();
			}
			
			final UMSocialService controller = UMServiceFactory.getUMSocialService(key);
			controller.initEntity(zmxycomment_MainList.this, null);
			
			controller.getComments(zmxycomment_MainList.this,
					new SocializeListeners.FetchCommetsListener() {
						@Override
						public void onComplete(int status,
								List<UMComment> comments,SocializeEntity entity) {
							Log.i("status", status + "");
							Log.i("comments",  comments + "");
							if (status == 200 && comments != null) {
								data.addAll(comments);
								count=comments.size();
								// Notifying the adapter is what makes the appended comments show.
								adapter.notifyDataSetChanged();
								mPullRefreshListView.onRefreshComplete();
								// A successful fetch that returns zero comments shows the
								// end-of-list toast instead of a count.
								if(count==0){
									Toast.makeText(zmxycomment_MainList.this, "到底了，木有啦", Toast.LENGTH_SHORT)
									.show();
								}else{
									Toast.makeText(zmxycomment_MainList.this, "再挖取" + count + "条", Toast.LENGTH_SHORT)
										.show();
								}
							} else {
								Log.i("get data else", "get data  else");
								// On failure only the pull indicator is closed; data and the list
								// stay as they were.
								mPullRefreshListView.onRefreshComplete();
							}
							
						}

						@Override
						public void onStart() {

						}
					},testtime);
			
			super.onPostExecute(results);
		}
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
		this.bv = new BannerView(this, ADSize.BANNER, "YOUR_APP_ID",
				"YOUR_BANNER_POS_ID");
		// Asks the banner to reload its ad every 30 seconds until it is destroyed.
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
				// Clicking the banner removes and destroys it for the rest of this screen's life.
				doCloseBanner();
				Toast.makeText(zmxycomment_MainList.this, "广告已关闭", Toast.LENGTH_SHORT)
						.show();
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
	 * 关闭并销毁横幅广告
	 */
	private void doCloseBanner() {
		// The view is detached from the container before it is destroyed. Setting bv to null makes
		// onDestroy skip a second destroy.
		bannerContainer.removeAllViews();
		bv.destroy();
		bv = null;
	}

}
