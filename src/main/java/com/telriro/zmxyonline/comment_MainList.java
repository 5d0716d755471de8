/*
 * Shows a name and five skills with their icons, then loads, lists and posts the comments kept for
 * one key in the Umeng social service. onCreate reads the name, the comment key and a skill string
 * from the Intent. It looks up each skill's image name in skill_table, resolves it to a drawable
 * by reflection, then calls ThreadStart. ThreadStart shows a progress dialog and fetches comments;
 * its callback replaces data, count and total, then messages handler, which dismisses the dialog
 * and builds the list in initListview. Pulling from the top reloads through the same path, pulling
 * from the bottom appends through GetDataTask, and posting a comment reloads too.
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
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.DBManager;
import com.telriro.adapter.commentAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMComment;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;

import org.jsoup.nodes.Document;

public class comment_MainList extends Activity{
	Drawable drawable;
	String name;
	Button back;
	ListView listview;
	TextView hint;
	private DBManager dbHelper;
	private Document doc;
	private Matcher m;
	private ProgressDialog pd;
	Handler handler;
	private PullToRefreshListView mPullRefreshListView;

	private ArrayAdapter<String> mAdapter;


	private String url = "http://news.4399.com/gonglue/zmxyol/zixun/7203-1.html",
			nextpageurl = "", lastpageurl = "", tmpurl = "", title = "";

	TextView username, sk1, sk2, sk3, sk4, sk5;
	String text;
	ImageView skimg1, skimg2, skimg3, skimg4, skimg5;

	TextView title2tv;
	Button Btn,ll_hero, bj_hero, ts_hero, wk_hero, ss_hero;
	/**
	 * total starts as the entity's comment count read in onCreate and is replaced by the count
	 * from each successful full fetch; it is shown in the title and the hint.
	 */
	int displaypage, total;
	TableLayout table;
	/**
	 * count holds the size of the most recent fetched batch and only feeds the toasts.
	 */
	int pageid = 1, fenxicata = 1, page = 2, count = 0, choosecount = 0;
	EditText et;
	Button  addpz;
	private commentAdapter adapter;
	/**
	 * Time argument passed to every getComments call: -1 for each full reload (onCreate,
	 * refreshHandle, sendComment, DisplayDataTask), or adapter.getLastTime() when GetDataTask
	 * fetches more for a non-empty list.
	 */
	long ctime,testtime;
	 /**
	  * Comments on display: a full fetch replaces this reference with the returned list and
	  * initListview wraps it in a new adapter, while bottom pulls append to it in place.
	  */
	 List<UMComment> data =new ArrayList<UMComment>();
	 /**
	  * Returned by both AsyncTasks' doInBackground, but their onPostExecute methods work from data
	  * and do not read it.
	  */
	 List<UMComment> result =new ArrayList<UMComment>();
	String key;
	private LinkedList<String> mListItems;

	private int urlpage = 2;
	String listUrl = "http://news.4399.com/gonglue/zmxyol/zixun/7203-1.html";

	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_main);
		
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		key = intent.getStringExtra("key");
		text = intent.getStringExtra("text");
		// text must split into at least five parts; for example a@gwd,b@gwd,c@gwd,d@gwd,e gives
		// five names for sk1 to sk5. Fewer parts throw ArrayIndexOutOfBoundsException at the first
		// missing index, and trailing empty parts are dropped by split, so a string ending in
		// @gwd, yields only four.
		String[] strs = text.split("@gwd,");
		
		username = (TextView) findViewById(R.id.username);
		username.setText(name);
		hint = (TextView) findViewById(R.id.hint);
		sk1 = (TextView) findViewById(R.id.sk1);
		sk2 = (TextView) findViewById(R.id.sk2);
		sk3 = (TextView) findViewById(R.id.sk3);
		sk4 = (TextView) findViewById(R.id.sk4);
		sk5 = (TextView) findViewById(R.id.sk5);
		sk1.setText(strs[0]);
		sk2.setText(strs[1]);
		sk3.setText(strs[2]);
		sk4.setText(strs[3]);
		sk5.setText(strs[4]);
		skimg1 = (ImageView) findViewById(R.id.skimg1);
		skimg2 = (ImageView) findViewById(R.id.skimg2);
		skimg3 = (ImageView) findViewById(R.id.skimg3);
		skimg4 = (ImageView) findViewById(R.id.skimg4);
		skimg5 = (ImageView) findViewById(R.id.skimg5);

		// An entry stays null when its skill name has no row in skill_table; the matching
		// reflection lookup then throws, is logged, and that image is left unset.
		String[] imgs = new String[5];
		dbHelper = new DBManager(this);
		dbHelper.openDatabase();
		 String mysql = "select img from skill_table where name = ?";
		Cursor cursor0 = dbHelper.getDatabase().rawQuery(mysql, new String[] { strs[0] });
		Cursor cursor1 = dbHelper.getDatabase().rawQuery(mysql, new String[] { strs[1] });
		Cursor cursor2 = dbHelper.getDatabase().rawQuery(mysql, new String[] { strs[2] });
		Cursor cursor3 = dbHelper.getDatabase().rawQuery(mysql, new String[] { strs[3] });
		Cursor cursor4 = dbHelper.getDatabase().rawQuery(mysql, new String[] { strs[4] });
		// Only the first matching row of each query is read.
		if (cursor0.moveToNext()) {
			imgs[0] = cursor0.getString(cursor0.getColumnIndex("img"));
		}
		if (cursor1.moveToNext()) {
			imgs[1] = cursor1.getString(cursor1.getColumnIndex("img"));
		}
		if (cursor2.moveToNext()) {
			imgs[2] = cursor2.getString(cursor2.getColumnIndex("img"));
		}
		if (cursor3.moveToNext()) {
			imgs[3] = cursor3.getString(cursor3.getColumnIndex("img"));
		}
		if (cursor4.moveToNext()) {
			imgs[4] = cursor4.getString(cursor4.getColumnIndex("img"));
		}
		// The five cursors are read, then closed, before the database is closed; reading them
		// after closeDatabase would fail.
		cursor0.close();
		cursor1.close();
		cursor2.close();
		cursor3.close();
		cursor4.close();
		dbHelper.closeDatabase();
		// Resolve the drawable resource id from its name by reflection
		Class drawable = R.drawable.class;
		Field field;
		int r_id;
		try {
			field = drawable.getField(imgs[0]);
			// The field is a static int, so getInt ignores its object argument and returns the
			// resource id for the image name.
			r_id = field.getInt(field.getName());
			skimg1.setBackgroundResource(r_id);
		} catch (Exception e1) {
			Log.i("ERROR", "PICTURE NOT　FOUND！");
		}
		try {
			field = drawable.getField(imgs[1]);
			r_id = field.getInt(field.getName());
			skimg2.setBackgroundResource(r_id);
		} catch (Exception e1) {
			Log.i("ERROR", "PICTURE NOT　FOUND！");
		}
		try {
			field = drawable.getField(imgs[2]);
			r_id = field.getInt(field.getName());
			skimg3.setBackgroundResource(r_id);
		} catch (Exception e1) {
			Log.i("ERROR", "PICTURE NOT　FOUND！");
		}
		try {
			field = drawable.getField(imgs[3]);
			r_id = field.getInt(field.getName());
			skimg4.setBackgroundResource(r_id);
		} catch (Exception e1) {
			Log.i("ERROR", "PICTURE NOT　FOUND！");
		}
		try {
			field = drawable.getField(imgs[4]);
			r_id = field.getInt(field.getName());
			skimg5.setBackgroundResource(r_id);
		} catch (Exception e1) {
			Log.i("ERROR", "PICTURE NOT　FOUND！");
		}
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
						
			public void onClick(View v) {
				finish();				
			}
		});
			
	
		pageid = intent.getIntExtra("pageid", 1);
		testtime =-1;
		total = UMServiceFactory.getUMSocialService(key).getEntity().getCommentCount();
		Log.i("数目",""+total);

		title="聊聊天";
		table = (TableLayout) findViewById(R.id.table);
		table.setVisibility(View.GONE);

		title2tv = (TextView) findViewById(R.id.webhtmltitle);
		Log.i("value","dfdsfdsf");
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.htmllistshow);
		et = (EditText) findViewById(R.id.edit);
		// The handler is set before ThreadStart, whose callback reads the field when the fetch
		// completes.
		handler = getHandler();
		ThreadStart();
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(comment_MainList.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

						// PULL_FROM_START relabels the header and reloads everything through
						// DisplayDataTask; PULL_FROM_END relabels the footer and appends the next
						// batch through GetDataTask.
						if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {

							mPullRefreshListView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在刷新");
							mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
							mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
							refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
									"最后更新时间:" + label);
							new DisplayDataTask().execute();
						}
						if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
							mPullRefreshListView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");
							mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(
									"上拉加载更多");
							mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(
									"释放开始加载");
							mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(
									"最后加载时间:" + label);
							new GetDataTask().execute();
						}

					}
				});

	}

	/**
	 * Runs after each successful full fetch and builds a fresh adapter over the current data list,
	 * so the list shows only that fetch; the toast reports its count.
	 */
	private void initListview() {
		adapter = new commentAdapter(comment_MainList.this, data);
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);
		Log.i("actualListView() data", "actualListView()" + adapter.getComments());

		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Quotes the clicked comment into the edit box, e.g. mUname "li" with mText "hi" gives
			// @li【hi】, then moves focus there so a reply can be typed after it.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListView listView = (ListView) parent;
				UMComment comment = (UMComment)listView.getItemAtPosition(position);
				String name= comment.mUname;
				String text = comment.mText;
				et.setText( "@"+name+"【"+text+"】");
				et.setFocusable(true);
				et.setFocusableInTouchMode(true);
				et.requestFocus();
			}
		});

		Toast.makeText(comment_MainList.this, "最新数据获取" + count + "条",
				Toast.LENGTH_SHORT).show();

	}

	/**
	 * Callers assign handler first, because both the callback and the catch send to it; the dialog
	 * shown here is the one that handler dismisses.
	 */
	private void ThreadStart() {
		Log.i("ThreadStart  start", "ThreadStart  start");
		pd = ProgressDialog.show(comment_MainList.this, "芝麻开门", "努力加载中……");
		new Thread() {
			public void run() {
				Log.i("ThreadStart  run", "ThreadStart  run");
				// One Message serves both the callback and the catch. what carries data.size() on
				// success or -1 on failure, so 12 comments give 12, while 0 comments give 0, which
				// handler still treats as success.
				Message msg = new Message();
				try {
					
					final UMSocialService controller = UMServiceFactory.getUMSocialService(key);
				    controller.initEntity(comment_MainList.this, null);
					controller.getComments(comment_MainList.this,new SocializeListeners.FetchCommetsListener() {
							  @Override
							  public void onStart() {
						      }
						      @Override
						      public void onComplete(int status, List<UMComment> comments,SocializeEntity entity) {
						    	  Log.i("status================",""+status);
											// Success needs status 200 and a non-null list; the
											// list replaces data rather than being appended to it.
											if (status == 200 && comments != null) {
												data= comments ;
												count = comments.size();
												total = entity.getCommentCount();
												title2tv.setText(title + "(" +total + ")");
												hint.setText("用户留言(" +total + ")：");
												msg.what = data.size();
											} else {
												Log.i("get data else", "get data  else");
												msg.what = -1;
											}
											// Sent whether or not the status was 200, so the
											// progress dialog is dismissed even on a failed fetch;
											// a non-200 result shows the failure toast.
											handler.sendMessage(msg);
								      }
						    },testtime);

			        } catch (Exception e) {
		            // Exceptions thrown while setting up or starting the fetch still send -1, so
		            // handler dismisses the dialog and shows the failure toast.
		            e.printStackTrace();
		             msg.what = -1;
		             handler.sendMessage(msg);
			            
			   }

			};
		}.start();
		Log.i("ThreadStart  end", "ThreadStart  end");
	}

	/**
	 * Like ThreadStart, but it adds the batch to data instead of replacing it and shows no dialog.
	 */
	private void ThreadStart1() {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					final UMSocialService controller = UMServiceFactory.getUMSocialService(key);
					controller.initEntity(comment_MainList.this, null);
									controller.getComments(comment_MainList.this,new SocializeListeners.FetchCommetsListener() {
									  @Override
									  public void onStart() {
									  
								      }
								      @Override
								      public void onComplete(int status, List<UMComment> comments,SocializeEntity entity) {
											Log.i("status",""+status);
											Log.i("comments",""+comments);
													if (status == 200 && comments != null) {
														data.addAll(comments);
														count = comments.size();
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
			};
		}.start();
	}

	

	/**
	 * The no-argument Handler binds to the looper of the calling thread; from onCreate that is the
	 * UI thread, where dismissing the dialog and touching views is allowed. A negative what means
	 * failure, and any other value, including 0, rebuilds the list.
	 */
	private Handler getHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();

				if (msg.what < 0) {
					Toast.makeText(comment_MainList.this, "数据获取失败",
							Toast.LENGTH_SHORT).show();
				} else {
					Log.i("getHandler", "getHandler" + msg.what);
					initListview();
				}
			}
		};

	}

	/**
	 * Variant for appended batches: on success it refreshes the existing adapter and ends the pull
	 * animation instead of rebuilding the list.
	 */
	private Handler getHandler1() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(comment_MainList.this, "网络不给力哇。。", Toast.LENGTH_SHORT).show();
				} else {
					Log.i("getHandler1", "getHandler1" + msg.what);
					Toast.makeText(comment_MainList.this,"0000"+"再挖取" + count + "条",
							Toast.LENGTH_SHORT).show();
					adapter.notifyDataSetChanged();

					mPullRefreshListView.onRefreshComplete();
				}
			}
		};

	}
	
	
	
	
	public void BackHandle(View v) {

		this.finish();
	}
    /**
     * Posts the typed text; the post's callback then starts a full reload, so the new comment
     * shows.
     */
    public void SendHandle(View v){
		final UMSocialService controller = UMServiceFactory.getUMSocialService(key);
		// The text is posted as typed, empty or not, and the edit box keeps it afterward.
		String commentStr = et.getText().toString();
		final UMComment socializeComment = new UMComment();
		socializeComment.mText = commentStr;
		sendComment(this,controller,socializeComment);
		
	}
    private void sendComment(Context mContext,UMSocialService controller,UMComment socializeComment) {
		controller.postComment(mContext, socializeComment,
				new SocializeListeners.MulStatusListener() {
					@Override
					public void onStart() {
					}
					@Override
					public void onComplete(MultiStatus multiStatus, int stCode,
							SocializeEntity entity) {
						// Only the toast depends on stCode; a full reload with testtime reset to
						// -1 follows either way.
						if (stCode == 200) {
							Toast.makeText(mContext, "发送成功", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(mContext, "发送失败，检查下网络，亲", Toast.LENGTH_LONG)
							.show();
						}
						testtime=-1;
						handler = getHandler();
						ThreadStart();

					}
				});
}
    /**
     * Finishing after starting MainFrame takes this screen off the back stack.
     */
    public void HomeHandle(View v){
    	Intent intent=new Intent();
		intent.setClass(comment_MainList.this, MainFrame.class);
		startActivity(intent);
		finish();
	}
   /**
    * Empties the box and gives it focus with the same steps used when a comment is quoted.
    */
   public void ClearHandle(View v){
	   et.setText("");
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
	}
	public void refreshHandle(View v){
		testtime=-1;
		handler = getHandler();
		ThreadStart();
	}

	/**
	 * The background step only waits one second. The actual fetch starts in onPostExecute on the
	 * UI thread, and its callback appends to data.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<UMComment>> {

		@Override
		protected List<UMComment> doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<UMComment> results) {
			// An empty list has no last time to continue from, so it falls back to -1. After a
			// failed first load, data is empty and adapter may still be null, and this branch
			// avoids calling it.
			if(data.size()==0)
				testtime=-1;
			else
				testtime = adapter.getLastTime();
			final UMSocialService controller = UMServiceFactory.getUMSocialService(key);
		    controller.initEntity(comment_MainList.this, null);
			controller.getComments(comment_MainList.this,new SocializeListeners.FetchCommetsListener() {
					  @Override
					  public void onStart() {
				      }
				      @Override
				      public void onComplete(int status, List<UMComment> comments,SocializeEntity entity) {
				    	  Log.i("status",""+status);
				    	  Log.i("comments",""+comments);
							// A count of 0 means nothing more came back and shows the end-of-list
							// toast. The refresh animation is ended on both branches so the footer
							// does not stay spinning.
							if (status == 200 && comments  != null) {
								data.addAll(comments );
								count = comments .size();
								adapter.notifyDataSetChanged();
								mPullRefreshListView.onRefreshComplete();
								if(count ==0){
									Toast.makeText(comment_MainList.this, "到底了，木有啦", Toast.LENGTH_SHORT)
									.show();
								}else{
									Toast.makeText(comment_MainList.this, "再挖取" + count + "条",
											Toast.LENGTH_SHORT).show();
								}
									

							} else {
								Log.i("get data else", "get data  else");
								mPullRefreshListView.onRefreshComplete();
							}
				      }
		    },testtime);

			super.onPostExecute(results);
		}
	}

	/**
	 * Waits half a second, then restarts the full load with testtime -1.
	 */
	private class DisplayDataTask extends
			AsyncTask<Void, Void, List<UMComment>> {

		@Override
		protected List<UMComment> doInBackground(Void... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return result ;
		}

		@Override
		protected void onPostExecute(List<UMComment> results) {
			Log.i("DisplayDataTask", "===0000000000000000000000000");
			 testtime = -1;
			handler = getHandler();
			ThreadStart();
			 // Runs right after ThreadStart returns, without waiting for the fetch, so the header
			 // closes while the progress dialog covers the load.
			 mPullRefreshListView.onRefreshComplete();
			

			super.onPostExecute(results);
		}
	}

	
}
