/*
 * Shows one hero's rows from zb_table in a GridView, with a banner ad, and opens zb_Content for
 * the tapped row. onCreateView inflates the layout once, reads the hero name from the host
 * activity's name TextView, and starts a worker thread that runs GetContent and posts the outcome
 * to handler. handler dismisses the progress dialog and, on success, builds the adapter. Each row
 * map carries cata, szimg and url; a tap sends url and cata as the url and title extras.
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
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.DBManager;
import com.telriro.adapter.heroZBAdapter;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;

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

public class Hero_ZB extends Fragment {

	/**
	 * Inflated only once and kept, so a recreated fragment view reuses the loaded grid instead of
	 * querying again.
	 */
	private View view;
	private Activity mActivity = null;
	TextView heroname;
	private heroZBAdapter adapter;
	GridView myGridView;
	ViewGroup bannerContainer;
	private ProgressDialog pd;

	private String html;

	private Document doc;
	String hero;
	Handler handler;
	Handler handler1;
	private Button mTuBtn1;
	private Button mTuBtn2;
	private DBManager dbHelper;
	Button back;
	Button home;

	int count = 0;

	private String mysql;
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	BannerView bv;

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
		// The container lookup must come before initBanner, which adds the new banner to it.
		this.initBanner();
		bv.loadAD();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		if (view == null) {
			view = inflater.inflate(R.layout.hero_zb_layout, null);
			// Read from the host activity's views, so the activity must already show the hero
			// name; this text is the query parameter.
			heroname = (TextView) mActivity.findViewById(R.id.name);
			hero = heroname.getText().toString();
			data.clear();
			handler = getHtmlHandler();
			HtmlThreadStart();
			initall = false;
			myGridView = (GridView) view.findViewById(R.id.skill_list);

		}
		// A kept view may still have a parent from an earlier call, and a View can have only one
		// parent.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;

	}

	/**
	 * Runs on the thread that created it. It dismisses the progress dialog, and only a
	 * non-negative what builds the grid.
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
					initGridView();

				}
			}
		};
	}

	/**
	 * Reuses the existing adapter, so initGridView must already have run.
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

	private void initGridView() {
		adapter = new heroZBAdapter(mActivity, data);
		Log.i("google-------------", "" + data);
		myGridView.setAdapter(adapter);
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row map is read back from the adapter by position, and its cata value
				// becomes the title passed to zb_Content.
				GridView gridView = (GridView) parent;
				Map<String, Object> map = (Map<String, Object>) gridView
						.getItemAtPosition(position);
				String url = (String) map.get("url");
				String title = (String) map.get("cata");
				Log.i("url--page", "===" + url);
				Log.i("title--page", "===" + title);
				Intent intent = new Intent();
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				intent.setClass(mActivity, zb_Content.class);
				mActivity.startActivity(intent);
			}
		});
	}

	/**
	 * Collects the bytes in a growable buffer that starts at 500, closes the stream, and decodes
	 * the bytes as GB2312. Any exception returns the empty string.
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
			bis.close();
			return EncodingUtils.getString(baf.toByteArray(), "gb2312");

		} catch (Exception e) {
		}
		return s;

	}

	private void HtmlThreadStart() {
		pd = ProgressDialog.show(mActivity, "\u829d\u9ebb\u5f00\u95e8", "\u7cbe\u5f69\u5373\u5c06\u5448\u73b0...");
		pd.setCancelable(true);
		new Thread() {
			@Override
			public void run() {
				// what stays 0 unless GetContent throws, and the message is sent in both cases so
				// the dialog is always dismissed.
				Message msg = new Message();
				try {
					data = GetContent(mysql);

				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	public List<Map<String, Object>> GetContent(String sql) {
		// hero is bound to the placeholder. Each row's name, imgname and url columns map to cata,
		// szimg and url, and the rows are appended to result, which is returned.
		mysql = "select * from zb_table" + " where hero = ?" + " ";
		dbHelper = new DBManager(mActivity);
		dbHelper.openDatabase();
		Cursor cursor = dbHelper.getDatabase().rawQuery(mysql, new String[] { hero });
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("cata", cursor.getString(cursor.getColumnIndex("name")));
			map.put("szimg", cursor.getString(cursor.getColumnIndex("imgname")));
			map.put("url", cursor.getString(cursor.getColumnIndex("url")));
			result.add(map);
		}
		cursor.close();
		dbHelper.closeDatabase();

		return result;
	}

	private void initBanner() {
		bv = new BannerView(mActivity, ADSize.BANNER, "YOUR_GDT_APP_ID",
				"YOUR_GDT_BANNER_POS_ID");
		// The banner is added to bannerContainer at the end, and a click removes it through
		// doCloseBanner.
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
		// Clearing bv makes onActivityCreated skip destroying this banner a second time.
		bv = null;
	}
}
