/*
 * Robolectric tests of the article pages for bosses, pets, equipment, news and videos. Each test
 * inserts rows through sql and registers page bodies through page before it starts anything,
 * because the activities read both while they load. Most pages are started from the intent that a
 * real tap on the home frame sends. The tests then wait for the fetched HTML to reach the WebView
 * and check which parts the page keeps and which it drops. Shared helpers check the like toggle
 * and the comment button, step to a neighbouring article, and replay a finger drag on the
 * pull-to-refresh list.
 */
package com.telriro.zmxyonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.bean.UMComment;
import com.umeng.socialize.controller.UMServiceFactory;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ContentPagesTest extends AppTest {
	/**
	 * Base URL shared by the inserted rows and registered pages; neighbour URLs are built by
	 * appending a file name, for example SITE + "b3.html" for id 3.
	 */
	private static final String SITE = "http://news.4399.com/gonglue/zmxyol/";

	@Test
	public void bossPageShowsArticleLikesCommentsAndNeighbours() throws Exception {
		// Three rows give id 2 both a previous neighbour (1) and a next neighbour (3).
		for (int id = 1; id <= 3; id++) {
			sql("insert into boss_table (_id, name, imgname, url) values (?, ?, ?, ?)", id, "boss" + id, "role1", SITE + "b" + id + ".html");
		}
		// The body holds a text paragraph and a link-wrapped image; the page is expected to keep
		// the text and drop the image.
		page(SITE + "b2.html", "<div class='wz_text'><p>牛魔王打法</p><p><a href='/x'><img src='/ad.jpg'></a></p></div>", "gb2312");
		// Posts one comment under the key "boss2", so the boss page's comment count later reads 1.
		comment("boss2");
		// Taps the grid row whose "bsid" is "2" on a loaded home frame, then starts the page from
		// the captured intent, so the extras are exactly those the grid sends.
		bs_Content boss = start(bs_Content.class, pick(home(), R.id.bsgridview, "bsid", "2"));
		assertEquals("boss2", text(boss, R.id.webtitle));
		String body = body(boss, R.id.webcontent);
		assertTrue(body.contains("牛魔王打法"));
		assertFalse(body.contains("ad.jpg"));
		// On the boss page the comment count is shown in R.id.edit, while the other pages use
		// R.id.ucommentnumber.
		likeAndComment(boss, R.id.edit, "boss2", "当前已有1条评");

		click(button(boss, "下一篇"));
		Intent next = nextStarted(boss);
		assertEquals("3", next.getStringExtra("id"));
		assertEquals(SITE + "b3.html", next.getStringExtra("url"));
		// Moving to a neighbour finishes the current page rather than stacking it.
		assertTrue(boss.isFinishing());
		bs_Content third = start(bs_Content.class, next);
		assertEquals("boss3", text(third, R.id.webtitle));
		click(button(third, "上一篇"));
		assertEquals("boss2", nextStarted(third).getStringExtra("title"));
	}

	@Test
	public void petPageShowsArticleLikesNeighboursAndTurns() throws Exception {
		for (int id = 1; id <= 3; id++) {
			sql("insert into cw_table (_id, name, imgname, url) values (?, ?, ?, ?)", id, "pet" + id, "role1", SITE + "c" + id + ".html");
		}
		// The inline script must not survive into the WebView body.
		page(SITE + "c2.html", "<div class='wz_text'><p>宠物技能<script>x()</script></p></div>", "gb2312");
		cw_Content pet = start(cw_Content.class, pick(home(), R.id.cwgridview, "cwid", "2"));
		assertEquals("pet2", text(pet, R.id.webtitle));
		String body = body(pet, R.id.webcontent);
		assertTrue(body.contains("宠物技能"));
		assertFalse(body.contains("script"));
		likeAndComment(pet, R.id.ucommentnumber, "pet2", "当前已有0条评论");

		// The "横竖" button toggles the requested orientation: the first click gives landscape and
		// the second gives portrait again.
		click(button(pet, "横竖"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, pet.getRequestedOrientation());
		click(button(pet, "横竖"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, pet.getRequestedOrientation());
		click(button(pet, "上一篇"));
		assertEquals("pet1", nextStarted(pet).getStringExtra("title"));
		click(button(pet, "下一篇"));
		assertEquals("2", nextStarted(pet).getStringExtra("id"));
	}

	@Test
	public void prevAndNextWrapAtTheEnds() throws Exception {
		// The same three ids go into both tables. The expectations show the boss page wrapping
		// between 1 and 34 and the pet page wrapping between 1 and 23.
		for (int id : new int[] { 1, 23, 34 }) {
			sql("insert into boss_table (_id, name, imgname, url) values (?, ?, ?, ?)", id, "boss" + id, "role1", SITE + "b.html");
			sql("insert into cw_table (_id, name, imgname, url) values (?, ?, ?, ?)", id, "pet" + id, "role1", SITE + "c.html");
		}
		assertEquals("34", step(bs_Content.class, "1", "上一篇"));
		assertEquals("1", step(bs_Content.class, "34", "下一篇"));
		assertEquals("23", step(cw_Content.class, "1", "上一篇"));
		assertEquals("1", step(cw_Content.class, "23", "下一篇"));
	}

	@Test
	public void equipmentPageShowsFirstTableCleaned() throws Exception {
		// Only the first table's cell text is expected to survive, with its width set to 100%; the
		// heading paragraph, the second table and the script are all dropped.
		page(SITE + "z.html", "<p>头</p><table><tr><td>攻击+10<script>x()</script></td></tr></table><table><tr><td>别的</td></tr></table>", "gb2312");
		// the extras zb_MainGrid and Hero_ZB put (both start their loader before setting its handler)
		zb_Content zb = start(zb_Content.class, new Intent().putExtra("url", SITE + "z.html").putExtra("title", "金箍棒"));
		assertEquals("金箍棒", text(zb, R.id.webtitle));
		String body = body(zb, R.id.webcontent);
		assertTrue(body.contains("攻击+10") && body.contains("width=\"100%\""));
		assertFalse(body.contains("script") || body.contains("别的") || body.contains("头"));
		likeAndComment(zb, R.id.ucommentnumber, "金箍棒", "当前已有0条评论");
	}

	@Test
	public void newsArticleShowsItsBody() throws Exception {
		// The news list holds one entry whose relative href "/n/1.html" resolves against the host
		// to the article URL registered next.
		page(SITE + "zixun/", "<ul class='clearfix listTxt'><li><div class='top_t'><a href='/n/1.html'>新版本</a><span>12-01</span></div></li></ul>", "gb2312");
		page("http://news.4399.com/n/1.html", "<div class='other'>菜单</div><div class='wz_text'><p>更新内容</p></div>", "gb2312");
		gl_Content gl = start(gl_Content.class, pick(home(), R.id.xwlistview, "xwcontent", "新版本"));
		assertEquals("新版本", text(gl, R.id.webtitle));
		String body = body(gl, R.id.webcontent);
		assertTrue(body.contains("更新内容"));
		// The "other" menu block is expected to be left out; only the wz_text block's content is
		// shown.
		assertFalse(body.contains("菜单"));
	}

	@Test
	public void videoPageShowsVideoAndComments() throws Exception {
		String url = "http://v.4399pk.com/zmxy/1.htm";
		// A main_table row makes the video appear in the home frame's video grid.
		sql("insert into main_table (name, imgurl, url, hero) values (?, ?, ?, ?)", "视频一", "http://v.4399pk.com/a.jpg", url, "唐僧");
		page(url, "<div class='video'><embed src='http://v.4399pk.com/v.swf'><table><tr><td>广告</td></tr></table></div>", "utf-8");
		// Twelve comments go under the key "视频一sp", which is the video name plus "sp". Only ten
		// show at first, newest first, so a later pull has more to load.
		for (int i = 1; i <= 12; i++) {
			comment("视频一sp", "c" + i);
		}
		video_Content video = start(video_Content.class, pick(home(), R.id.spgridview, "name", "视频一"));
		assertEquals("视频一", text(video, R.id.webtitle));
		String body = body(video, R.id.video_webview);
		assertTrue(body.contains("v.swf"));
		assertFalse(body.contains("广告"));
		PullToRefreshListView ptr = (PullToRefreshListView) video.findViewById(R.id.htmllistshow);
		ListView list = ptr.getRefreshableView();
		waitFor(() -> list.getAdapter() != null);
		assertEquals("用户留言(12)：", text(video, R.id.hint));
		// Header and footer views added by the pull-to-refresh list are subtracted, leaving the
		// comment rows only: 10 of the 12.
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("c12", ((UMComment) list.getItemAtPosition(list.getHeaderViewsCount())).mText);

		// Clicking the second comment row, c11, fills the edit box with a reply prefix naming that
		// comment.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		assertEquals("@游客【c11】", text(video, R.id.edit));
		click(button(video, "清空"));
		assertEquals("", text(video, R.id.edit));

		((TextView) video.findViewById(R.id.edit)).setText("新评论");
		click(button(video, "发送"));
		// After sending, the count goes from 12 to 13 and the new comment becomes the top row.
		waitFor(() -> "用户留言(13)：".equals(text(video, R.id.hint)) && list.getAdapter() != null
				&& "新评论".equals(((UMComment) list.getItemAtPosition(list.getHeaderViewsCount())).mText));

		waitFor(() -> { // scrolls to the end of the list, a screen at a time
			list.scrollListBy(list.getHeight());
			// Stops only when the last row is visible and fits inside the list, so the pull starts
			// from the true end.
			return list.getLastVisiblePosition() == list.getCount() - 1 && list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight();
		});
		// With 13 comments and 10 shown, pulling past the end loads the remaining 3, which the
		// toast reports.
		pullUp(ptr);
		waitFor(() -> "再挖取3条".equals(ShadowToast.getTextOfLatestToast()));
		// The oldest comment, c1, ends up as the thirteenth row after the headers.
		assertEquals("c1", ((UMComment) list.getItemAtPosition(list.getHeaderViewsCount() + 12)).mText);

		click(video.findViewById(R.id.video_landport));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
	}

	@Test
	public void failedFetchShowsToastAndNoBody() throws Exception {
		Class<?>[] pages = { bs_Content.class, cw_Content.class, zb_Content.class, gl_Content.class, video_Content.class };
		for (Class<?> type : pages) {
			// No body is registered for "gone.html" in this test, so every page's fetch fails.
			Intent intent = new Intent().putExtra("url", SITE + "gone.html").putExtra("title", "无").putExtra("id", "1");
			// The toast count is taken before starting, so the wait detects a new toast and not
			// one left from an earlier page.
			int toasts = ShadowToast.shownToastCount();
			Activity page = start((Class<? extends Activity>) type, intent);
			waitFor(() -> ShadowToast.shownToastCount() > toasts);
			assertTrue(type.getSimpleName(), ShadowToast.getTextOfLatestToast().startsWith("网络被堵啦"));
			// The video page shows its content in a different WebView from the other four.
			WebView web = (WebView) page.findViewById(type == video_Content.class ? R.id.video_webview : R.id.webcontent);
			// A null result means loadDataWithBaseURL was never called, so no body was shown.
			assertNull(type.getSimpleName(), shadowOf(web).getLastLoadDataWithBaseURL());
		}
	}

	/**
	 * Starts a page at the given id, clicks the labelled button and returns the id of the
	 * neighbour it starts. The URL is never registered, because only the id matters here.
	 */
	private static String step(Class<? extends Activity> type, String id, String label) {
		Activity page = start(type, new Intent().putExtra("url", SITE + "x.html").putExtra("title", "t").putExtra("id", id));
		click(button(page, label));
		return nextStarted(page).getStringExtra("id");
	}

	/**
	 * Waits for the boss grid to get an adapter, so that pick finds rows on the home frame.
	 */
	private MainFrame home() throws Exception {
		MainFrame frame = start(MainFrame.class, new Intent());
		waitFor(() -> ((AdapterView<?>) frame.findViewById(R.id.bsgridview)).getAdapter() != null);
		return frame;
	}

	/** Taps the row whose map holds value under key, as a user would, and answers the started intent. */
	private static Intent pick(Activity from, int id, String key, String value) {
		// Each row is a map; the loop clicks the first row whose value under key matches, passing
		// the position as the id as well. It throws if no row matches.
		AdapterView<?> view = (AdapterView<?>) from.findViewById(id);
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			if (value.equals(((Map<?, ?>) view.getItemAtPosition(i)).get(key))) {
				view.performItemClick(null, i, i);
				return nextStarted(from);
			}
		}
		throw new AssertionError("no row " + value);
	}

	/**
	 * Polls until the WebView has been given HTML through loadDataWithBaseURL, then returns that
	 * HTML.
	 */
	private static String body(Activity page, int id) throws Exception {
		WebView web = (WebView) page.findViewById(id);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * With no texts it posts a single "好"; each text becomes one comment under key, posted with no
	 * listener.
	 */
	private void comment(String key, String... texts) {
		for (String text : texts.length == 0 ? new String[] { "好" } : texts) {
			UMComment comment = new UMComment();
			comment.mText = text;
			UMServiceFactory.getUMSocialService(key).postComment(app, comment, null);
		}
	}

	/** The like button toggles like and count; the comment button shows the count and opens the comments under key. */
	private static void likeAndComment(Activity page, int commentId, String key, String count) throws Exception {
		// Waits for the expected count first, since it arrives after the page opens. The like then
		// moves the count from 0 to 1 and back to 0, with a toast each way.
		waitFor(() -> count.equals(text(page, commentId)));
		click(page.findViewById(R.id.ulike));
		waitFor(() -> "1".equals(text(page, R.id.ulikecount)));
		assertEquals("赞+1", ShadowToast.getTextOfLatestToast());
		click(page.findViewById(R.id.ulike));
		waitFor(() -> "0".equals(text(page, R.id.ulikecount)));
		assertEquals("赞-1", ShadowToast.getTextOfLatestToast());
		click(page.findViewById(commentId));
		Intent comments = nextStarted(page);
		assertEquals(zmxycomment_MainList.class.getName(), comments.getComponent().getClassName());
		assertEquals(key, comments.getStringExtra("key"));
	}

	/** Drags the list up from its middle, in small steps, by far more than the footer, and lets go. */
	private static void pullUp(View ptr) {
		// Sends 81 events at dy = 0, 10, …, 800: a DOWN, 79 MOVEs and an UP. Each step moves the
		// finger 10 pixels further up from the centre, and each event is recycled once dispatched.
		long t = SystemClock.uptimeMillis();
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() / 2f;
		for (int dy = 0; dy <= 800; dy += 10) {
			int action = dy == 0 ? MotionEvent.ACTION_DOWN : dy == 800 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(t, t + dy, action, x, y - dy, 0);
			ptr.dispatchTouchEvent(event);
			event.recycle();
		}
	}
}
