/*
 * Robolectric tests of the download paths. The version and download pages must start DLActivity
 * with the right URL. DLActivity must reject a non-HTTP scheme, report a failed fetch, and for a
 * good URL show progress in its text and notification, save the file and open it as a package.
 * Get_WebData must store scraped video rows in main_table. A local HttpServer that holds back the
 * second half of its body makes the mid-download progress visible.
 */
package com.telriro.zmxyonline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telriro.adapter.DBManager;
import com.telriro.adapter.DLActivity;
import com.telriro.adapter.Get_WebData;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DownloadsTest extends AppTest {
	/**
	 * The URL that both the version page and the download page's game button are expected to open.
	 */
	private static final String APK = "http://sj.img4399.com/game_list/12/org.yjmobile.zmxy/yjmobile.zmxy.v87365.apk";

	/**
	 * Builds the explicit intent the pages are expected to send, with the download URL as the
	 * "url" extra.
	 */
	private static Intent dl(String url) {
		return new Intent(RuntimeEnvironment.getApplication(), DLActivity.class).putExtra("url", url);
	}

	private static void assertOpensDownload(Intent intent, String url) {
		assertEquals(DLActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("url"));
	}

	@Test
	public void versionButtonOpensTheApkDownload() throws Exception {
		MainFrame frame = start(MainFrame.class, new Intent());
		click(frame.findViewById(R.id.version));
		Intent version = nextStarted(frame);
		assertEquals(version_Content.class.getName(), version.getComponent().getClassName());
		version_Content page = start(version_Content.class, version);
		click(button(page, "下载"));
		assertOpensDownload(nextStarted(page), APK);
	}

	@Test
	public void downloadButtonsOpenTheirUrls() throws Exception {
		download_Content page = start(download_Content.class, new Intent());
		click(button(page, "下载部落冲突大师"));
		assertOpensDownload(nextStarted(page), "http://downloads.example/部落冲突大师.apk");
		click(button(page, "下载造梦西游OL"));
		assertOpensDownload(nextStarted(page), APK);
	}
	/**
	 * Reads notification 1 and inflates its RemoteViews into a throwaway FrameLayout, so the
	 * progress text can be read as the user would see it.
	 */
	private static String notice(Context c) {
		Notification n = shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		return ((TextView) n.contentView.apply(c, new FrameLayout(c)).findViewById(R.id.progressTv)).getText().toString();
	}

	@Test
	public void dlActivityDownloadsShowsProgressAndOpensTheFile() throws Exception {
		DLActivity bad = start(DLActivity.class, dl("ftp://sj.img4399.com/a.apk"));
		waitFor(() -> true);
		assertEquals("错误的URL", ((TextView) bad.findViewById(R.id.myTextView1)).getText().toString());
		// A rejected scheme starts no activity and posts no notification.
		assertNull(nextStarted(bad));
		assertTrue(shadowOf((NotificationManager) bad.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
		DLActivity failed = start(DLActivity.class, dl("http://sj.img4399.com/g/download"));
		TextView failure = (TextView) failed.findViewById(R.id.myTextView1);
		// This path is expected to end with the failure text instead of a file.
		waitFor(() -> failure.getText().toString().equals("下载失败"));

		// a server of its own (any free port) that holds the second half back, so the progress can be read
		CountDownLatch rest = new CountDownLatch(1);
		// Four kilobytes with a non-zero last byte, so the byte comparison catches a truncated or
		// zero-filled file.
		byte[] data = new byte[4096];
		data[4095] = 7;
		// Port 0 lets the system pick a free port on the loopback address.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, data.length);
			OutputStream out = exchange.getResponseBody();
			// Sends and flushes the first 2048 bytes, then blocks on the latch, so the client sees
			// half of the file for as long as the test needs.
			out.write(data, 0, 2048);
			out.flush();
			try {
				rest.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			out.write(data, 2048, 2048);
			out.close();
		});
		slow.start();
		try {
			// Keeps the download host but points at the local server's port.
			DLActivity activity = start(DLActivity.class, dl("http://sj.img4399.com:" + slow.getAddress().getPort() + "/g/zmxy.apk"));
			TextView text = (TextView) activity.findViewById(R.id.myTextView1);
			// 2048 of 4096 bytes is shown as "2kb/4kb".
			waitFor(() -> text.getText().toString().equals("下载游戏中...2kb/4kb"));
			assertEquals("下载游戏中...2kb/4kb", notice(activity));
			rest.countDown();
			Intent[] opened = new Intent[1];
			// Keeps the first started intent once found, so later polls do not lose it while still
			// waiting for the completion text.
			waitFor(() -> (opened[0] = opened[0] != null ? opened[0] : nextStarted(activity)) != null && text.getText().toString().equals("下载完成！"));
			assertEquals("下载完成", notice(activity));
			// The file is saved under TestDownload with the URL's last path segment as its name.
			File file = new File(Environment.getExternalStorageDirectory(), "TestDownload/zmxy.apk");
			assertArrayEquals(data, Files.readAllBytes(file.toPath()));
			assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
			assertEquals(file.getAbsolutePath(), opened[0].getData().getPath());
			assertEquals("application/vnd.android.package-archive", opened[0].getType());
		} finally {
			// Releasing the latch again in finally stops the handler thread from staying blocked
			// when an assertion fails earlier.
			rest.countDown();
			slow.stop(0);
		}
	}

	/**
	 * Counts the main_table rows for hero "琉璃". When there are any, it also checks that the last
	 * one holds video 2's name, image and absolute page URL.
	 */
	private static int rows(Context c) {
		DBManager db = new DBManager(c);
		db.openDatabase();
		Cursor cursor = db.getDatabase().rawQuery("select name, imgurl, url from main_table where hero = ?", new String[] { "琉璃" });
		int n = cursor.getCount();
		if (cursor.moveToLast()) {
			assertEquals("视频2|http://v.4399pk.com/2.jpg|http://v.4399pk.com/zmxyol/2.htm",
					cursor.getString(0) + "|" + cursor.getString(1) + "|" + cursor.getString(2));
		}
		cursor.close();
		db.closeDatabase();
		return n;
	}

	@Test
	public void getWebDataStoresTheVideoList() throws Exception {
		// No list page is registered yet, so the run stores nothing; it is still expected to end
		// with a success toast for 0 rows.
		Get_WebData failed = start(Get_WebData.class, new Intent());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("获取成功0", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(app));
		click(button(failed, "返回"));
		assertTrue(failed.isFinishing());

		// Template for one list entry; its relative href is expected to be stored as an absolute
		// URL on the video host.
		String li = "<li><a href='/zmxyol/%d.htm'><img src='http://v.4399pk.com/%d.jpg'><p>视频%d</p></a></li>";
		page("http://v.4399pk.com/zmxyol/list_new_24942.htm",
				"<ul class='sp_list'>" + String.format(li, 1, 1, 1) + String.format(li, 2, 2, 2) + "</ul>", "gb2312");
		Get_WebData page = start(Get_WebData.class, new Intent());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("获取成功2", ShadowToast.getTextOfLatestToast());
		assertEquals(2, rows(app));
		// The fetched list is also shown in the page's WebView.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.htmlwbshow)).getLastLoadDataWithBaseURL().data.contains("视频2"));
		click(button(page, "首页"));
		assertEquals(MainFrame.class.getName(), nextStarted(page).getComponent().getClassName());
		assertTrue(page.isFinishing());
	}
}
