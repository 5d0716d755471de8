/*
 * Downloads the file named by the "url" intent extra, then opens it with a viewer chosen by its
 * extension, showing progress on screen and in an ongoing notification. onCreate checks the URL,
 * splits its last path segment into name and extension, starts a worker thread and then builds the
 * notification. The worker creates a FileUtils whose start callback schedules mProgressTask on the
 * main-thread handler, and that task polls the read and total counts every 500 ms until they meet.
 * When getData returns, the worker fires an ACTION_VIEW intent for the saved file; any exception
 * instead stops the updates and cancels the notification.
 */
package com.telriro.adapter;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.telriro.zmxyonline.R;

import java.io.File;

public class DLActivity extends Activity {
	private TextView mTextView;
	private RemoteViews mRemoteViews;
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	/**
	 * One fixed ID, so each notify call replaces the previous progress notification and cancel
	 * removes it.
	 */
	private static final int mNotificationID = 1;
	private FileUtils mFileUtils;
	private String strURL  = "";
	private String fileExtension = "";
	private String fileName = "";

	private static final String TAG = "DOWNLOADAPK";
	private Handler mHandler = new Handler();
	private EditText mEditText01;
	private Button mButton01;

	/**
	 * Runs on the main thread through mHandler and reposts itself every 500 ms while less has been
	 * read than the total. It needs initNotification to have run, and because it goes through the
	 * main looper it cannot run before onCreate returns.
	 */
	private Runnable mProgressTask = new Runnable() { 
		public void run() { 
			long readed = mFileUtils.getReaded();
			long all    = mFileUtils.getAllSize();
			StringBuffer sb = new StringBuffer("下载游戏中...");
			sb.append(readed);
			sb.append("kb");
			sb.append("/");
			sb.append(all);
			sb.append("kb");
			mTextView.setText(sb.toString());
			// A total of 0 with 0 read goes to the completed branch, so the percentage below is
			// not computed with a zero divisor in that case.
			if (readed < all) {
				//RemoteViews
				mRemoteViews.setTextViewText(R.id.progressTv, sb.toString());
				// Multiplying by 100 before dividing keeps the percentage: 300 of 1200 gives
				// 30000/1200 = 25, while dividing first would give 0.
				int prog = (int)(100L * readed/all);
				mRemoteViews.setProgressBar(R.id.progressBar, 100, prog, false);
				//指定显示的RemoteViews
				mNotification.contentView = mRemoteViews;
				//发出通知
				mNotificationManager.notify(mNotificationID, mNotification);
				//短暂的停顿后，继续更新数据
				mHandler.postDelayed(mProgressTask, 500);
			} else {
				//RemoteViews
				mRemoteViews.setTextViewText(R.id.progressTv, "下载完成");
				mRemoteViews.setProgressBar(R.id.progressBar, 100, 100, false);
				//指定显示的RemoteViews
				mNotification.contentView = mRemoteViews;
				//发出通知
				mNotificationManager.notify(mNotificationID, mNotification);
				//下载完成
				mTextView.setText("下载完成！");
				if (mButton01 != null) {
					mButton01.setEnabled(true);
				}
			}
		} 
	};

	private FileUtils.DownloadCallBack mDownloadCallBack = new FileUtils.DownloadCallBack() {
		// Posting to mHandler makes the progress task run on the main thread, where the text view
		// and notification are updated.
		public void onStart() {
			//短暂的停顿后，开始更新数据
			mHandler.postDelayed(mProgressTask, 500);
		}
		public void onCompleted() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.download);

		mTextView = (TextView) findViewById(R.id.myTextView1);
		// A missing extra gives null, which isNetworkUrl rejects, so only the error text is shown
		// and nothing is downloaded.
		strURL    = getIntent().getStringExtra("url");	
		if (!URLUtil.isNetworkUrl(strURL)) {
			mTextView.setText("错误的URL");
		} else {
			mTextView.setText("下载游戏中...");
			// A last path segment without a dot has no extension: the whole segment is the name.
			int dot = strURL.lastIndexOf(".") > strURL.lastIndexOf("/") ? strURL.lastIndexOf(".") : strURL.length();
			// Math.min keeps the start index inside the string when dot equals its length.
			fileExtension=strURL.substring(Math.min(dot + 1, strURL.length()),strURL.length());
			fileName=strURL.substring(strURL.lastIndexOf("/") + 1,dot);
			Log.i(TAG, "fileNa:" + fileName);
			// The thread starts before initNotification, but the notification fields are only used
			// from main-thread callbacks, which run after onCreate returns.
			getFile(strURL);

			//创建通知（在Activity中）
			initNotification();
		}
	}

	private void initNotification() {
		//获得NotificationManager对象
		mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		//创建Notification
		mNotification = new Notification();
		//指定显示在状态栏上的图标
		mNotification.icon = R.drawable.d_icon;
		//指定提示文字
		mNotification.tickerText = "下载游戏中...";
		//指定Notification标记
		mNotification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
		//指定要显示在通知拉开后的RemoteViews
		mRemoteViews = new RemoteViews(getPackageName(), R.layout.down_notification); 
		//指定点击通知后要启动的Intent
		PendingIntent pi = PendingIntent.getActivity(this, 0, 
				getIntent(), 0);
		//给定Intent给Notification
		mNotification.contentIntent = pi;
	}

	private void getFile(final String strPath) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Both the download and the open step run off the main thread, and an
					// exception from either lands in the catch below.
					getSourceData(strPath);
				} catch (Exception e) {					
					Log.e(TAG,e.getMessage(),e);
					// A failed download stops the progress updates and the ongoing notification,
					// and tells the user.
					mHandler.post(new Runnable() {
						public void run() {
							mHandler.removeCallbacks(mProgressTask);
							mNotificationManager.cancel(mNotificationID);
							mTextView.setText("下载失败");
						}
					});
				}
			}
		}).start();
	}

	private void getSourceData(String strPath) throws Exception {
		// mProgressTask reads this object's counts, so it is assigned and given the callback
		// before getData starts.
		mFileUtils = new FileUtils();
		mFileUtils.setDownloadCallBack(mDownloadCallBack);
		// openFile runs only after getData returns the saved file.
		File myTempFile = mFileUtils.getData(strPath,"TestDownload",fileName+"."+fileExtension);		
		openFile(myTempFile);
	}

	private void openFile(File f) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setAction(Intent.ACTION_VIEW);
		// The MIME type decides which app the system offers for the file, such as a package
		// installer for apk.
		intent.setDataAndType(Uri.fromFile(f), getMIMEType(f));
		
		startActivity(intent);
	}

	private String getMIMEType(File f) {
		String type="";
		String fName=f.getName();
		String end=fName.substring(fName.lastIndexOf(".") + 1,fName.length()).toLowerCase();
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type="audio/*";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type="video/*";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
			type="image/*";
		} else if (end.equals("apk")) {
			type="application/vnd.android.package-archive";
		} else {
			type="*/*";
		}
		return type;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
