/*
 * Shows the rows of the local SQLite table jzw in a pull-to-refresh list and opens hlvideo_Content
 * with the tapped row's answer. onCreate shows a progress dialog and starts a worker thread that
 * loads rows through getData. The thread posts a Message whose what is the row count, or -1 on
 * failure, and the handler then dismisses the dialog and binds the list. Pulling from either end
 * runs DisplayDataTask, which waits briefly and then ends the refresh indicator without reloading.
 * GetDataTask sets listUrl from pageid and urlpage, starts ThreadStart1 and switches the handler
 * so later loads update the existing adapter.
 */
package com.telriro.zmxyonline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.ListView;
import android.widget.Toast;

import com.telriro.adapter.DBManager;
import com.telriro.adapter.jzwAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.jsoup.nodes.Document;

public class hlVideo_List extends Activity {
	/**
	 * GetDataTask reads this: 1 and 2 each pick a page address, and any other value leaves listUrl
	 * unchanged.
	 */
	int pageid = 1;
	int fenxicata=1;
	
	

	private String url = "";
	private String nextpageurl = "";
	private String lastpageurl = "";
	private String tmpurl = "";
	private String title = "";

	private ProgressDialog pd;
	Handler handler;
	ListView listview;
	Button Btn;

	private LinkedList<String> mListItems;
	private PullToRefreshListView mPullRefreshListView;
	private ArrayAdapter<String> mAdapter;

	private jzwAdapter adapter;

	public DBManager dbHelper;

	int page = 2;
	int selcount = 100;
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	/**
	 * getData appends to this list and returns it, and nothing clears it. A 3-row table gives 3
	 * maps on the first call and 6 after the second.
	 */
	List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

	// 声明为全局
	String listUrl="http://www.neihan8.com/article/list_5_1.html";
	
	private Document doc;
	private Matcher m;

    private int urlpage=1;


	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jzw_main);

		

		dbHelper = new DBManager(this);

		this.getIntent();

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.htmllistshow);

		// The handler must exist before ThreadStart, because the worker thread posts to it.
		// Created here on the main thread, its handleMessage runs on the UI thread.
		handler = getHandler();
		ThreadStart();



		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// Both pull directions share this timestamp for their last-updated label.
				String updateTime = DateUtils.formatDateTime(
						hlVideo_List.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// 最后一次更新时间

				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {

					mPullRefreshListView.getLoadingLayoutProxy()
							.setRefreshingLabel("正在刷新");

					mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(
							"下拉刷新");

					mPullRefreshListView.getLoadingLayoutProxy()
							.setReleaseLabel("释放开始刷新");

					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后更新时间:" + updateTime);

					// A pull from the start reloads nothing; the task only ends the refresh after
					// its delay.
					new DisplayDataTask().execute();

				}

				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");

					mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(
							"上拉加载更多");

					mPullRefreshListView.getLoadingLayoutProxy()
							.setReleaseLabel("释放开始加载");

					mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(		
							"最后加载时间:" + updateTime);

					
					new DisplayDataTask().execute();

				}

			}



		});

	}

	

	private void initListview() {

		// The adapter holds the data list itself, so rows added to that list show up after
		// notifyDataSetChanged.
		adapter = new jzwAdapter(this, data);

		ListView actualListView = mPullRefreshListView.getRefreshableView();

		registerForContextMenu(actualListView);

		actualListView.setAdapter(adapter);

		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListView listview = (ListView) parent;
				// Items are the maps built in getData. content comes from column ename and answer
				// from column name, and only answer is passed on.
				Map<String, Object> row = (Map<String, Object>) listview.getItemAtPosition(position);
				String content = (String) row.get("content");
				String answer = (String) row.get("answer");

				Log.i("url--page", "===" + content);

				Log.i("title--page", "===" + answer);

				Intent intent = new Intent();

				intent.putExtra("answer", answer);

				intent.setClass(hlVideo_List.this, hlvideo_Content.class);

				startActivity(intent);

			}

		});

	}

	private List<Map<String, Object>> getData(String url){



		try {

			// random() orders the rows differently on each load.
			String sql = "select * from jzw order by random(*)";

			dbHelper.openDatabase();

			Log.i("sql", "00000" + sql);

			Cursor cur = this.dbHelper.getDatabase().rawQuery(sql, null);

			// The cursor starts before the first row, so the first moveToNext lands on row 0 and
			// the loop visits getCount rows.
			for (int i = 0; i < cur.getCount(); i++) {

				cur.moveToNext();

				Map<String, Object> row = new HashMap<String, Object>();

				row.put("content", cur.getString(cur.getColumnIndex("ename")));

				row.put("answer", cur.getString(cur.getColumnIndex("name")));

				result.add(row);

			}

			// An exception inside the loop skips these closes, and the catch only prints the trace.
			cur.close();
			dbHelper.closeDatabase();

		} catch (Exception ex) {

			ex.printStackTrace();

		}
        return result;

	}

	/**
	 * @see 开始加载数据
	 */

	private void ThreadStart() {

		pd = ProgressDialog.show(this, "芝麻开门", "努力加载中……");
		// Cancelling only hides the dialog; the worker thread keeps running and the handler still
		// calls dismiss.
		pd.setCancelable(true);

		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					//在这里从本地数据库读取数据
					data = getData(url);													
					// A count of 0 is not a failure, and the handler binds an empty list. Since
					// getData catches its own exceptions, -1 appears only when an exception
					// escapes from here.
					msg.what=data.size();					
				}catch (Exception ex) {
					ex.printStackTrace();
					msg.what=-1;
				}
				handler.sendMessage(msg);
			}
		}.start();

	}


	private void ThreadStart1() {


		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
						//在这里从本地数据库读取数据
						Log.i("up lalalalllalalalal","===99999");
						data = getData(listUrl);											
					    msg.what=data.size();					
				}catch (Exception ex) {
					ex.printStackTrace();
					msg.what=-1;
				}
				handler.sendMessage(msg);
			}
		}.start();



	}


	/**
	 * @see 数据加载，装入handler
	 */
	private Handler getHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				pd.dismiss();
				// Any negative what shows the failure toast; 0 or more builds the list.
				if (msg.what<0) {
					Toast.makeText(hlVideo_List.this, "数据获取失败", Toast.LENGTH_SHORT).show();
				}else {
					initListview();
				}


			};
		};
	}
	/**
	 * Unlike getHandler, this refreshes the already-bound adapter and closes the pull indicator
	 * instead of creating a new adapter.
	 */
	private Handler getHandler1() {
		return new Handler() {

			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what<0) {
					Toast.makeText(hlVideo_List.this, "数据获取失败", Toast.LENGTH_SHORT).show();
				}else {
					//获取成功，更新UI					
					adapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
				}


			};
		};
	}


	public void BackHandle(View v) {

		finish();

	}

	public void HomeHandle(View v) {

		Intent intent = new Intent();

		intent.setClass(this, MainFrame.class);

		startActivity(intent);

		finish();

	}

	/**
	 * Starting a new instance and finishing this one repeats the whole load from onCreate.
	 */
	public void refreshHandle(View v) {

		Intent intent = new Intent();

		intent.setClass(this, hlVideo_List.class);

		startActivity(intent);

		finish();

	}


	/**
	 * @see 稍作延时后结束刷新状态
	 */
	private class DisplayDataTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {

		protected List<Map<String, Object>> doInBackground(Void... params) {

			try {

				// The 500 ms pause keeps the refresh indicator visible before onRefreshComplete
				// closes it.
				Thread.sleep(500);

			} catch (InterruptedException e) {}

			return result;

		}
		protected void onPostExecute(List<Map<String, Object>> result) {
			Log.i("DisplayDataTask", "===0000000000000000000000000");

			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);

		}
	}


	/**
	 * @see     按页码切换地址并重新加载数据
	 */

	private class GetDataTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {

		protected List<Map<String, Object>> doInBackground(Void... params) {

			try {

				Thread.sleep(1000);
				

			} catch (InterruptedException e) {



			}

			return result;

		}

		protected void onPostExecute(List<Map<String, Object>> result) {

			switch (pageid) {
			case 1:


                 // urlpage starts at 1 and is incremented after each run, so the first run uses
                 // page 1 and the next uses page 2.
                 listUrl="http://www.waduanzi.com/joke/page/"+urlpage;
				break;
			case 2:
				listUrl="http://www.gaoxiaovod.com/zt/egao/"+urlpage;
				break;
			default:

				break;
			}
			// getData ignores its argument, so the new listUrl does not change which rows are
			// read; they still come from the jzw table.
			ThreadStart1();			

            urlpage=urlpage+1;

			// The worker thread reads the handler field only when it sends. From here on, results
			// go to getHandler1.
			handler=getHandler1();




			super.onPostExecute(result);

		}

	}

}
