/*
 * Shows a list of user comments fetched from the Umeng social service under one fixed entity key,
 * and lets the user post new ones. On the first view creation, ThreadStart fetches the list on a
 * background thread with testtime -1. It reports through a Message to the Handler from getHandler,
 * which dismisses the progress dialog and builds an adapter over data. Pulling down waits briefly
 * and then reloads everything the same way; pulling up fetches more comments keyed to the
 * adapter's last time and appends them to data. Posting a comment ends with the same full reload,
 * and a banner ad is created in onActivityCreated and removed when clicked.
 */
package com.telriro.zmxyonline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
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

import com.telriro.adapter.DBManager;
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

public class comment_MainList_Fragment extends Fragment {
	 TextView hint;
	 Button sendbtn;
	 Button 	refresh;
	 TextView onlinetext;
	 /**
	  * Opened and closed around the single query in SendHandle, which reads the first logged-in
	  * user row.
	  */
	 public DBManager dbHelper ;
	private Document doc;
	  //Regex Pattern部分
	  private  Matcher m;
	 private ProgressDialog pd;
	 
	 int displaypage;
	TextView title2tv;
	private View view;
	
	 /**
	  * Size of the most recently fetched batch, shown in the toasts.
	  */
	 int count;
	// Adapter
	private commentAdapter adapter;
	// 网址
	private String url = "http://news.4399.com/gonglue/zmxyol/zixun/7203-1.html";
	private String nextpageurl = "";
	private String lastpageurl = "";
	private String tmpurl = "";
	private String title = "";
	int pageid = 1;
	int fenxicata = 1;
	/**
	 * Target of the load result messages; it is reassigned with getHandler before every
	 * ThreadStart, so the result goes to the list-building handler.
	 */
	Handler handler;
	 Drawable drawable;
	private Activity mActivity = null;
	int page = 2;
	/**
	 * adapter-listview的适配数据源
	 */
	List<UMComment> data = new ArrayList<UMComment>() ;
	
	/**
	 * Empty list returned by both AsyncTasks; their onPostExecute methods do nothing with it
	 * beyond passing it to super.
	 */
	List<UMComment> result=new ArrayList<UMComment>() ;
	String listUrl="http://news.4399.com/gonglue/zmxyol/zixun/7203-1.html";
	/**
	 * Comment count of the entity; it is read once in onActivityCreated and replaced after each
	 * successful full load for the hint header.
	 */
	int total;
	/**
	 * Time argument passed to getComments: -1 for a full reload, or the adapter's last time when
	 * loading more at the bottom of the list.
	 */
	long testtime;
	 long ctime;
	 private PullToRefreshListView mPullRefreshListView;
	
	 Button clearbtn;
	 EditText et;

	 private LinkedList<String> mListItems;
	 private ArrayAdapter<String> mAdapter;
	 Button login;
	
	ViewGroup bannerContainer;
	
	Button Btn;
	TableLayout table;
	Button username;
	private int urlpage = 2;
	
	Button back;
	/**
	 * The layout is inflated, and the initial load started, only on the first call; later calls
	 * reuse the cached view and the data already loaded.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		// 获得view
		if (view == null) {
			view = inflater.inflate(R.layout.comment_main_fragment, null);
		
			 testtime = -1;
		handler=getHandler();
			 ThreadStart();
		}
		// A view can have only one parent, so the cached view is detached from the container it
		// was last added to before being returned again; attaching it while it still has a parent
		// would throw.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}
	/**
	 * Entity key shared by every UMSocialService lookup here, so fetches, counts and posts all
	 * address the same comment thread.
	 */
	String key="com.telriro.zmxyonline.text03";
	@SuppressLint("NewApi")
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// bannerContainer must be found before initBanner runs, because initBanner adds the new
		// banner to it.
		bannerContainer = (ViewGroup) mActivity.findViewById(R.id.bannerContainer);
		// A recreated view runs this again: the banner added last time is removed and destroyed.
		if (bv != null) {
			bannerContainer.removeView(bv);
			bv.destroy();
		}
		initBanner();

			bv.loadAD();  
		Intent intent=mActivity.getIntent();
		;
		dbHelper = new DBManager(mActivity);
		pageid=intent.getIntExtra("pageid", 1);
		// The "time" extra defaults to -1, the same value the full-reload paths use.
		testtime = intent.getLongExtra("time",-1);
		 UMSocialService controller = UMServiceFactory.getUMSocialService(key);
		// Count as the controller's entity holds it at this point; a completed full load replaces
		// it with entity.getCommentCount().
		total =controller.getEntity().getCommentCount();
		hint=(TextView) mActivity.findViewById(R.id.hint);
		
		
		Log.i("total",total+"");
		title="聊聊天";
		onlinetext=(TextView) mActivity.findViewById(R.id.onlinetext);
		// updateOnlineConfig asks the online config service to refresh its parameters; the value
		// of "clans_online_text" is read right after and shown in onlinetext.
		OnlineConfigAgent.getInstance().updateOnlineConfig(mActivity);
		String clans_online_text = OnlineConfigAgent.getInstance().getConfigParams(mActivity,"clans_online_text");
		OnlineConfigAgent.getInstance().setDebugMode(true);
		
					 onlinetext.setText(clans_online_text);
		sendbtn=(Button) mActivity.findViewById(R.id.send_btn);
		refresh=(Button) mActivity.findViewById(R.id.refresh);
		// 点击监听
		sendbtn.setOnClickListener(new View.OnClickListener() {
			// Posts only the typed text; unlike SendHandle, this path sets no user name or icon on
			// the comment.
			public void onClick(View v) {

				
				UMSocialService controller = UMServiceFactory.getUMSocialService(key);
				UMComment socializeComment = new UMComment();
				
				String commentStr = et.getText().toString();
				socializeComment.mText = commentStr;
				Log.i("socializeComment",socializeComment.toString());
				sendComment(mActivity, controller, socializeComment);
			}
		});
		// Only clears the input box and gives it focus; the list is not reloaded.
		refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				et.setText("");
				et.setFocusable(true);
				et.setFocusableInTouchMode(true);
				et.requestFocus();
				
				
				  }
		});
		back=(Button) mActivity.findViewById(R.id.back);
		back.setVisibility(View.GONE);
		mPullRefreshListView = (PullToRefreshListView) mActivity.findViewById(R.id.htmllistshow);
		// et is looked up after the click listeners above are attached; they read the field only
		// when clicked, so it is set by then.
		et=(EditText) mActivity.findViewById(R.id.edit);
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
				// Current date and time in abbreviated form, used in the last-updated label for
				// either pull direction.
				String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
					mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
					mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
					
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+ label);
						// Pull from the top: DisplayDataTask waits, then does a full reload with
						// testtime -1.
						new DisplayDataTask().execute();	
					}
					if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
						mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
						mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
						mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
						mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:"+ label);
				// Pull from the bottom: GetDataTask appends the next batch to data instead of
				// replacing it.
				new GetDataTask().execute();
					}
			}		
			
		});
	
	}
	/**
	 * Called by the handler after each successful full load; it builds a new commentAdapter over
	 * the current data list, because ThreadStart replaces data with the fetched list.
	 */
	private void initListview() {
	
		adapter = new commentAdapter(mActivity,data);
		
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				ListView listView = (ListView) parent;
				UMComment comment = (UMComment) listView.getItemAtPosition(position);
				String username = comment.mUname;
				String text = comment.mText;
				// Tapping a row fills the input with a reply such as "@Ann【hi】" for user Ann whose
				// text is hi, ready to send.
				et.setText("@" + username+"【"+text+"】");
				et.setFocusable(true);
				et.setFocusableInTouchMode(true);
				et.requestFocus();
			}
		});
		//显示获取了几个条目
		Toast.makeText(mActivity, "最新数据获取"+count+"条", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Must run on the main thread because it shows a ProgressDialog; the handler dismisses the
	 * dialog when the result message arrives.
	 */
	private void ThreadStart() {
		Log.i("ThreadStart  start","ThreadStart  start");
		pd = ProgressDialog.show(mActivity, "芝麻开门", "努力加载中……");
		new Thread() {
			public void run() {
				Log.i("ThreadStart  run","ThreadStart  run");
				// One message object is shared by the success callback and the catch path; it is
				// final so the anonymous listener can set its what field.
				final Message msg = new Message();
				try {
					
					UMSocialService controller = UMServiceFactory.getUMSocialService(key);
					// initEntity is called on the controller before comments are fetched, as in
					// every fetch path here.
					controller.initEntity(mActivity, null);
				    controller.getComments(mActivity, new SocializeListeners.FetchCommetsListener() {
							public void onStart() {
							}
							public void onComplete(int status, List<UMComment> comments,SocializeEntity entity) {
								Log.i("status================", status+"");
								// On a status other than 200, or null comments, msg.what is -1,
								// so the handler reports the failure.
								if (status == 200&&comments!=null) {
									// The field now points at the fetched list, so the following
									// initListview builds its adapter over this list.
									data=comments; 
									 Log.i("comments", "===="+comments);
									count=comments.size();
								total = entity.getCommentCount();
								hint.setText("用户留言("+total+")：");
								// Any non-negative what, even 0 for an empty list, makes the
								// handler build the list.
								msg.what =data.size();
								
								} else {
									Log.i("get data else","get data  else");
									msg.what = -1;
								}
								// The message goes to whatever handler holds when the callback
								// runs; callers assign handler before calling ThreadStart.
								handler.sendMessage(msg);
							}
						
						}
						, testtime
						);
					
				} catch (Exception e) {
					 // An exception thrown while starting the fetch is reported as -1, like a bad
					 // status.
					 e.printStackTrace();
	                    msg.what = -1;
	                    handler.sendMessage(msg);
				}
			}
		}.start();
		
		Log.i("ThreadStart  end","ThreadStart  end");
	}
	private void ThreadStart1() {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					
					
					UMSocialService controller = UMServiceFactory.getUMSocialService(key);
					controller.initEntity(mActivity, null);
				    controller.getComments(mActivity, new SocializeListeners.FetchCommetsListener() {
							public void onStart() {
							}
						
							public void onComplete(int status, List<UMComment> comments,SocializeEntity entity) {
								Log.i("status", status+"");
								Log.i("comments", comments+"");
								if (status == 200&&comments!=null) {
									data.addAll(comments); 
									count=comments.size();
								} else {
									Log.i("get data else","get data  else");
								}
							}
						
						}
						,
						testtime
						);
					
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
	 * The no-argument Handler is bound to the looper of the thread that calls getHandler.
	 */
	private Handler getHandler() {
		return new Handler() {

			public void handleMessage(android.os.Message msg) {
				pd.dismiss();
				// A negative what means the fetch failed; the existing list and adapter are left
				// as they were.
				if (msg.what < 0) {
					Toast.makeText(mActivity, "数据获取失败", Toast.LENGTH_SHORT).show();
				} else {
					Log.i("getHandler","getHandler"+msg.what);
					initListview();
					
				}
			}
		};
	}
	
	private Handler getHandler1() {
		return new Handler() {
		
			public void handleMessage(android.os.Message msg) {
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(mActivity, "网络不给力哇。。", Toast.LENGTH_SHORT).show();
				} else {
					Log.i("getHandler1","getHandler1"+msg.what);
					Toast.makeText(mActivity, "0000再挖取"+count+"条", Toast.LENGTH_SHORT).show();
					adapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
				}
			}
		};
	}
	public void BackHandle(View v) {
	}
	/**
	 * Takes the author name and icon URL from the login_user table; with no rows, the comment
	 * carries only its text.
	 */
	public void SendHandle(View v) {
		
			UMSocialService controller = UMServiceFactory.getUMSocialService(key);
			UMComment socializeComment = new UMComment();
			dbHelper.openDatabase();
			String sql = "select * from login_user";
			Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
			Log.i("gwd11", "in the comment  loginuser");
			Log.i("gwd", cursor.toString());
			while (cursor.moveToNext()) {
				
					Log.i("gwd", "in the comment  loginuser");
					socializeComment.mUname=cursor.getString(cursor.getColumnIndex("name"));
					socializeComment.mUserIcon=cursor.getString(cursor.getColumnIndex("url"));
					// break stops after the first row, so with several rows only the first is
					// used.
					break;
			}
			dbHelper.closeDatabase();
			
			String commentStr = et.getText().toString();
			socializeComment.mText = commentStr;
			sendComment(mActivity, controller, socializeComment);
		
	}
	// 发表评论
	private void sendComment(final Context context, final UMSocialService controller,
			UMComment socializeComment) {
	
		
		// The result of the post is shown only by toast, and the status 200 check picks which
		// message appears.
		controller.postComment(context, socializeComment,
				new SocializeListeners.MulStatusListener() {
					public void onStart() {
				
					}
	
					public void onComplete(MultiStatus multiStatus, int status,
							SocializeEntity entity) {
						if (status == 200) {
							Toast.makeText(context,
									"发送成功", Toast.LENGTH_LONG)
									.show();
							
						} else {
							Toast.makeText(
									context,
									"发送失败，检查下网络，亲",
									Toast.LENGTH_LONG).show();
						
						}
						// Once the post is done, testtime is reset to -1 and the whole list is
						// reloaded through ThreadStart rather than appended to.
						testtime=-1;
						handler=getHandler();
						ThreadStart();
					}
				});
	
	}
	/**
	 * Clears the input and focuses it, the same steps as the refresh button.
	 */
	public void ClearHandle(View v) {

		et.setText("");
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();

		
	}
	
/**
 * Current banner, or null after doCloseBanner; onActivityCreated checks it before adding a new
 * one.
 */
BannerView bv;
	private void initBanner() {
		 bv = new BannerView(mActivity, ADSize.BANNER , "YOUR_APP_ID", "YOUR_BANNER_POS_ID");
	 	bv.setRefresh(30);
		bv.setADListener(new BannerADListener() {

          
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
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }

			@Override
			public void onNoAD(int errorCode) {
				Log.i("AD_DEMO", "BannerNoAD，eCode=" + errorCode);
			}

			@Override
			public void onADClicked() {
				// A click on the banner removes and destroys it, then tells the user it was
				// closed.
				doCloseBanner();
				Toast.makeText(mActivity, "广告已关闭", Toast.LENGTH_SHORT).show();
			}
        });
        bannerContainer.addView(bv);
    }
	 /**
     * 关闭Banner广告
     */
	private void doCloseBanner() {
		 // removeAllViews clears the whole container, not only bv.
		 bannerContainer .removeAllViews();
		 bv.destroy();
		 // Nulling bv lets onActivityCreated skip its remove-and-destroy step for a banner already
		 // destroyed here.
		 bv = null;
	}
	
	/**
	 * Waits 500 ms off the main thread, then starts a full reload from onPostExecute, which runs
	 * on the main thread.
	 */
	private class DisplayDataTask extends AsyncTask<Void, Void, List<UMComment>> {
		@Override
		protected List<UMComment> doInBackground(Void... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}

			return result;
		}

		@Override
		protected void onPostExecute(List<UMComment> result) {
			Log.i("DisplayDataTask", "===0000000000000000000000000");
			testtime = -1;
			handler = getHandler();
			ThreadStart();
			// The pull spinner stops right away while ThreadStart's fetch is still running; its
			// progress dialog covers the wait.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

	

/**
 * Waits 1 s, then on the main thread fetches comments keyed to the adapter's last time and appends
 * them to data.
 */
private class GetDataTask extends AsyncTask<Void, Void, List<UMComment>> {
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
	protected void onPostExecute(List<UMComment> result) {
	
			// If data is empty, including when no load has succeeded and the adapter was never
			// built, testtime falls back to -1 instead of asking the adapter.
			if (data.size() == 0) {
				testtime = -1;
			} else {
				testtime = adapter.getLastTime();
			}
		UMSocialService controller = UMServiceFactory.getUMSocialService(key);
		controller.initEntity(mActivity, null);
	    controller.getComments(mActivity, new SocializeListeners.FetchCommetsListener() {
				public void onStart() {
				}
			
				public void onComplete(int status, List<UMComment> comments,SocializeEntity entity) {
					Log.i("status", status+"");
					Log.i("comments", comments+"");
					if (status == 200&&comments!=null) {
						data.addAll(comments); 
						count=comments.size();
						// notifyDataSetChanged is called on the adapter that initListview built
						// over data, after the new batch has been appended to data.
						adapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						// A status 200 with an empty batch is taken as the end of the list and
						// reported to the user.
						if (count==0){
							Toast.makeText(mActivity,
									"到底了，木有啦", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(mActivity, "再挖取" + count + "条",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						Log.i("get data else","get data  else");
						// On failure the spinner is still stopped, so the list can be pulled
						// again.
						mPullRefreshListView.onRefreshComplete();
					}
				}
			
			}
			, testtime);
		

		super.onPostExecute(result);
	}
}
	
}
