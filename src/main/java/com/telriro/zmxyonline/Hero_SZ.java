/*
 * Shows one hero's skill rows from a local SQLite table in a list stretched to its full content
 * height, along with a like toggle, a comment-count button and a banner ad. onCreateView inflates
 * the layout once and reads the hero name from the host activity's name TextView. It then starts
 * two worker threads: one runs GetContent and posts a Message to handler, and the other loads the
 * social entity keyed by the hero name plus "sz". handler dismisses the progress dialog and, on
 * success, builds the adapter from data. The like button reads mystatus, which the entity callback
 * sets first, to choose between posting a like and an unlike.
 */
package com.telriro.zmxyonline;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.DBManager;
import com.telriro.adapter.heroSZAdapter;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.jsoup.nodes.Document;

public class Hero_SZ extends Fragment {

	/**
	 * Inflated only once and kept, so a recreated fragment view reuses the loaded list instead of
	 * querying again.
	 */
	private View view;
	private Activity mActivity = null;
	TextView heroname;
	private heroSZAdapter adapter;
	ListView mylistview;
	ViewGroup bannerContainer;
	private ProgressDialog pd;

	private String html;

	private Document doc;
	String hero;
	/**
	 * Receives the load outcome: msg.what stays 0 on success and is -1 when GetContent threw.
	 */
	Handler handler;
	Handler handler1;
	private Button mTuBtn1;
	private Button mTuBtn2;
	private DBManager dbHelper;
	Button back;
	Button home;
	Button likebutton;
	LIKESTATUS likeStatus;
	UMSocialService mcontroller;
	/**
	 * Hero name with "sz" appended. It keys the social entity and is passed to the comment screen,
	 * so each hero's skill page has its own likes and comments.
	 */
	String likekey;
	Button ucommentnumber;
	String commkey;
	int count = 0;
	int likecount = 0;
	int commentcount = 0;
	TextView ulikenumber;
	private String mysql;
	/**
	 * Replaced by the list that GetContent returns, so after loading, data and result refer to the
	 * same list.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	int pageid;
	BannerView bv;
	/**
	 * True while the user has liked the entity. initLikeThread's callback sets it, the like and
	 * unlike callbacks flip it, and the like button reads it to pick postLike or postUnLike.
	 */
	boolean mystatus;
	boolean initall = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bannerContainer = (ViewGroup) mActivity
				.findViewById(R.id.bannerContainer);
		// A recreated view runs this again: the banner added last time is removed and destroyed.
		if (bv != null) {
			bannerContainer.removeView(bv);
			bv.destroy();
		}
		// initBanner adds the new view to bannerContainer, so the container lookup above must come
		// first; loadAD then requests the first ad.
		this.initBanner();
		bv.loadAD();

		likebutton = (Button) mActivity.findViewById(R.id.ulike);
		ucommentnumber = (Button) mActivity.findViewById(R.id.ucommentnumber);
		ulikenumber = (TextView) mActivity.findViewById(R.id.ulikecount);
		// Each tap starts a thread that posts an unlike if mystatus is true and a like otherwise.
		// On status 200, onComplete flips mystatus, rereads the count and swaps the drawable; any
		// other status only shows a toast and leaves the state as it was.
		likebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				new Thread() {
					public void run() {
						try {
							if (mystatus) {
								mcontroller.postUnLike(mActivity,
										new SocializeListeners.SocializeClientListener() {
											@Override
											public void onStart() {
											}

											@Override
											public void onComplete(int status,
													SocializeEntity entity) {
												if (status == 200) {
													Toast.makeText(mActivity,
															"\u8d5e-1",
															Toast.LENGTH_SHORT)
															.show();
													Log.i("status1", "==="
															+ status);
													mystatus = false;
													// The count is read back from the entity rather than
													// adjusted locally by one.
													likecount = mcontroller
															.getEntity()
															.getLikeCount();
													likebutton
															.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
													ulikenumber.setText(""
															+ likecount);
												} else {
													Toast.makeText(
															mActivity,
															"\u53d6\u6d88\u5931\u8d25T_T,\u8bf7\u786e\u8ba4\u4e0b\u7f51\u7edc",
															Toast.LENGTH_SHORT)
															.show();
													Log.i("status2", "==="
															+ status);
												}
											}
										});
							} else {
								mcontroller.postLike(mActivity,
										new SocializeListeners.SocializeClientListener() {
											@Override
											public void onStart() {
											}

											@Override
											public void onComplete(int status,
													SocializeEntity entity) {
												if (status == 200) {
													Toast.makeText(mActivity,
															"\u8d5e+1",
															Toast.LENGTH_SHORT)
															.show();
													Log.i("status3", "==="
															+ status);
													mystatus = true;
													likecount = mcontroller
															.getEntity()
															.getLikeCount();
													likebutton
															.setBackgroundResource(R.drawable.umeng_socialize_action_like);
													ulikenumber.setText(""
															+ likecount);
												} else {
													Toast.makeText(mActivity,
															"T_T\uff0c\u7f51\u7edc\u4e0d\u7ed9\u529b",
															Toast.LENGTH_SHORT)
															.show();
													Log.i("status4", "==="
															+ status);
												}

											}
										});
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}.start();

			}

		});
		// Opens the comment list under the same likekey, so comments and likes share one entity.
		ucommentnumber.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("key", likekey);
				intent.setClass(mActivity, zmxycomment_MainList.class);
				mActivity.startActivity(intent);
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		// Only the first call inflates the layout and starts loading; later calls return the kept
		// view.
		if (view == null) {
			view = inflater.inflate(R.layout.hero_sz_layout, null);
			// Looked up in the host activity, not in this fragment's view, so the activity's
			// layout must already hold the hero name. Its text becomes both the query parameter
			// and the base of the like key.
			heroname = (TextView) mActivity.findViewById(R.id.name);
			hero = heroname.getText().toString();
			likekey = hero + "sz";
			data.clear();
			handler = getHtmlHandler();
			HtmlThreadStart();
			this.initLikeThread();
			initall = false;
			mylistview = (ListView) view.findViewById(R.id.skill_list);

		}
		// A kept view may still be attached to the container from an earlier call. It is detached
		// here because a View can have only one parent when the fragment is added again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;

	}

	/**
	 * Created on the thread that runs onCreateView, so handleMessage runs there. It dismisses the
	 * dialog that HtmlThreadStart opened and builds the list only when what is not negative.
	 */
	private Handler getHtmlHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(mActivity, "\u52a0\u8f7d\u5931\u8d25T.T", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(mActivity, "\u5df2\u52a0\u8f7d", Toast.LENGTH_SHORT).show();
					initListview();

				}
			}
		};
	}

	/**
	 * On success it only notifies the existing adapter, so initListview must already have run or
	 * adapter is null.
	 */
	private Handler getHtmlHandler1() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(mActivity, "\u52a0\u8f7d\u5931\u8d25T.T", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(mActivity, "\u5df2\u52a0\u8f7d", Toast.LENGTH_SHORT).show();
					adapter.notifyDataSetChanged();

				}
			}
		};
	}

	/**
	 * The height pass must follow setAdapter because setListViewHeightBasedOnChildren measures
	 * rows taken from the adapter. The click listener reads url and title from the tapped row's
	 * map.
	 */
	private void initListview() {
		adapter = new heroSZAdapter(mActivity, data);
		Log.i("google-------------", "" + data);
		mylistview.setAdapter(adapter);
		setListViewHeightBasedOnChildren(mylistview);
		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ListView listView = (ListView) parent;
				Map<String, Object> map = (Map<String, Object>) listView
						.getItemAtPosition(position);
				String url = (String) map.get("url");
				String title = (String) map.get("title");
				Log.i("url--page", "===" + url);
				Log.i("title--page", "===" + title);
				Intent intent = new Intent();
				intent.putExtra("url", url);
				intent.putExtra("title", title);
			}
		});
	}

	/**
	 * Reads the response one byte at a time into a buffer that starts at 500 bytes and grows as
	 * needed, then decodes the bytes as GB2312. Any exception, such as a malformed URL or an I/O
	 * error, is swallowed and the empty string is returned.
	 */
	public String getHtmlString(String urlString) {
		String s = "";
		BufferedInputStream bis;
		try {
			URL url = new URL(urlString);
			URLConnection ucon = url.openConnection();
			InputStream instr = ucon.getInputStream();
			bis = new BufferedInputStream(instr);
			ByteArrayBuffer baf = new ByteArrayBuffer(500);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			return EncodingUtils.getString(baf.toByteArray(), "gb2312");

		} catch (Exception e) {
		}
		return s;

	}

	private void HtmlThreadStart() {
		// The dialog is shown before the worker starts, so the handler has a dialog to dismiss. It
		// is cancelable, so the user can close it while loading.
		pd = ProgressDialog.show(mActivity, "\u829d\u9ebb\u5f00\u95e8", "\u7cbe\u5f69\u5373\u5c06\u5448\u73b0...");
		pd.setCancelable(true);
		new Thread() {
			@Override
			public void run() {
				// A new Message has what = 0, which the handler treats as success; only an
				// exception changes it to -1.
				Message msg = new Message();
				try {
					data = GetContent(mysql);

				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				// The message is sent in both outcomes, so the dialog is dismissed even when
				// loading fails.
				handler.sendMessage(msg);
			}
		}.start();
	}

	public List<Map<String, Object>> GetContent(String sql) {
		// hero is bound to the single placeholder rather than joined into the SQL text, so names
		// containing quotes need no escaping.
		mysql = "select * from sz_table" + " where hero = ?" + " ";
		dbHelper = new DBManager(mActivity);
		dbHelper.openDatabase();
		Cursor cursor = dbHelper.getDatabase().rawQuery(mysql, new String[] { hero });
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Each row becomes a map: the name column goes under cata and the url column under
			// szimg, and these are the keys the adapter receives.
			map.put("cata", cursor.getString(cursor.getColumnIndex("name")));
			map.put("szimg", cursor.getString(cursor.getColumnIndex("url")));
			Log.i("skimgaa",cursor.getString(cursor.getColumnIndex("url")));
			result.add(map);
		}
		// The cursor is closed before its database.
		cursor.close();
		dbHelper.closeDatabase();

		return result;
	}

	// 按各子项测量高度之和设置 ListView 的高度
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// A null list or a null adapter leaves the layout untouched.
		if (listView == null)	return;
		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter == null) {
			Log.i("heitht", "==nullooo");
			return;
		}
		Log.i(" listAdapter.getCount()", "==" + listAdapter.getCount());
		int myheight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// Each row is built without a recycled view and measured at no more than the list's
			// width. A height spec of 0 means unspecified, so each row reports its natural height.
			listItem.measure(
					View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
							View.MeasureSpec.AT_MOST),
					0);
			myheight += listItem.getMeasuredHeight();
			Log.i("listItem.getMeasuredHeight()", "=="
					+ listItem.getMeasuredHeight());

		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, hence count − 1, clamped to zero for an empty list. For
		// example, three 100 px rows with 2 px dividers give 300 + 2 × 2 = 304 px.
		params.height = myheight
				+ (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
		Log.i("heitht", "==" + params.height);

		listView.setLayoutParams(params);
	}

	/**
	 * Loads the entity for likekey on a worker thread. On status 200 the callback fills the
	 * comment-count label, the like count and the drawable, and records the like state in
	 * mystatus. On any other status nothing changes, so mystatus stays false and the first tap
	 * posts a like.
	 */
	public void initLikeThread() {
		new Thread() {
			public void run() {
				try {
					mcontroller = UMServiceFactory.getUMSocialService(likekey);
					mcontroller
							.initEntity(
									mActivity,
									new SocializeListeners.SocializeClientListener() {
										@Override
										public void onStart() {
										}

										@Override
										public void onComplete(int status,
												SocializeEntity entity) {
											if (status == 200) {
												likeStatus = mcontroller
														.getEntity()
														.getLikeStatus();
												likecount = mcontroller
														.getEntity()
														.getLikeCount();
												commentcount = mcontroller
														.getEntity()
														.getCommentCount();
												ucommentnumber.setText("\u5f53\u524d\u5df2\u6709"
														+ commentcount + "\u6761\u8bc4\u8bba");
												if (likeStatus == LIKESTATUS.LIKE) {
													likebutton
															.setBackgroundResource(R.drawable.umeng_socialize_action_like);
													ulikenumber.setText(""
															+ likecount);
													mystatus = true;
												} else {
													likebutton
															.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
													ulikenumber.setText(""
															+ likecount);
													mystatus = false;
												}

											}
										}
									});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void initBanner() {

		// Builds a banner with a refresh setting of 30 that logs received and no-ad events and
		// removes itself when clicked. bannerContainer must already be set.
		bv = new BannerView(mActivity, ADSize.BANNER, "YOUR_GDT_APP_ID",
				"YOUR_GDT_BANNER_POS_ID");
		bv.setRefresh(30);
		bv.setADListener(new BannerADListener() {

			@Override
			public void onNoAD(int errorCode) {
				Log.i("AD_DEMO", "BannerNoAD\uff0ceCode=" + errorCode);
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
				// After a click, no banner is shown until onActivityCreated runs again.
				doCloseBanner();
				Toast.makeText(mActivity, "\u5e7f\u544a\u5df2\u5173\u95ed", Toast.LENGTH_SHORT).show();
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

		bannerContainer.addView(bv);
	}

	/**
	 * 移除并销毁 bannerView
	 */
	private void doCloseBanner() {
		bannerContainer.removeAllViews();
		bv.destroy();
		// Clearing bv makes the check in onActivityCreated skip a second destroy of the same
		// banner.
		bv = null;
	}
}
