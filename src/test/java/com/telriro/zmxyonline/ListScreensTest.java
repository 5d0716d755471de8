/*
 * Drives each list and grid screen of the app from start to click: the news and guide lists, the
 * video grid, the boss, pet and equipment grids, the riddle list and the home screen's links to
 * them. Before a screen starts, the test registers listing pages with page and inserts table rows
 * with sql. It then opens the screen through open, which waits for the first load's progress
 * dialog to close. The row helpers subtract the pull-to-refresh header and footer views, so counts
 * and indexes refer to data rows only. pullUp calls the screen's own refresh listener to load the
 * next page.
 */
package com.telriro.zmxyonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telriro.adapter.DBManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ListScreensTest extends AppTest {
	/**
	 * Base of the news and guide listing addresses; newsList appends the directory and a page
	 * suffix such as -1.html.
	 */
	private static final String NEWS = "http://news.4399.com/gonglue/zmxyol/";

	/** One row of a news or guide listing: everything getData selects. */
	private static String row(String title) {
		// Holds every class the screen reads. The link text comes back under the title key and the
		// wz_info text under content, so row("一") yields title 一 and content 内容一.
		return "<li><div class='top_t'><a href='/gonglue/zmxyol/" + title + ".html'>" + title
				+ "</a><span>12-01</span></div><div class='r_info'><div class='wz_info'>内容" + title
				+ "</div></div><div class='l_li_img'><a><img src='http://news.4399.com/1.jpg'></a></div>"
				+ "<div class='furt'><span class='zuozhe'>小编</span></div></li>";
	}

	private static String listing(String... titles) {
		// Wraps rows in the ul with class clearfix listTxt, as every news and guide page in these
		// tests is served.
		return "<ul class='clearfix listTxt'>" + String.join("", titles) + "</ul>";
	}

	/** One video cell of v.4399pk.com. */
	private static String video(String name) {
		// The alt text without its fixed prefix becomes the cell's name, and the href becomes the
		// video address. For example, video("悟空篇") is later opened with title 悟空篇.
		return "<li><a href='/zmxyol/" + name + ".htm'><img alt='造梦西游OL" + name + "' lz_src='http://v.4399pk.com/"
				+ name + ".jpg'></a></li>";
	}

	private static String videos(String... cells) {
		return "<div class='area wp'><ul class='vidlist cf'>" + String.join("", cells) + "</ul></div>";
	}

	/** Starts the screen and waits until its first load has dismissed the progress dialog. */
	private static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
		T activity = start(type, intent);
		// The screen shows a progress dialog while loading, so waiting for it to close means the
		// first page is in the adapter before any assertion runs.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return activity;
	}

	/** Rows the list shows, without the pull-to-refresh header and footer views. */
	private static int rows(AdapterView<?> view) {
		// A ListView inside the pull-to-refresh widget has header and footer views that getCount
		// includes. A grid has none, so nothing is subtracted.
		int extra = view instanceof ListView
				? ((ListView) view).getHeaderViewsCount() + ((ListView) view).getFooterViewsCount() : 0;
		// Returns -1 for a view with no adapter yet, which differs from an empty list's 0, so a
		// wait on a count cannot pass before loading. Example: one data row plus one header and
		// one footer gives getCount 3 and rows 1.
		return view.getAdapter() == null ? -1 : view.getCount() - extra;
	}

	private static int first(AdapterView<?> view) {
		// Position of the first data row: after the header views for a list, and 0 for a grid.
		return view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> item(AdapterView<?> view, int i) {
		// Shifts by the header count so that i counts data rows from 0. Each row is the Map the
		// screen's adapter holds.
		return (Map<String, Object>) view.getItemAtPosition(first(view) + i);
	}

	private static Intent clickRow(Activity activity, AdapterView<?> view, int i) {
		// Shifts the position past the headers as item does, so clickRow(screen, list, 1) opens
		// the second data row. nextStarted then returns the Intent that the click launched.
		view.performItemClick(null, first(view) + i, 0);
		return nextStarted(activity);
	}

	/** Pulls the list up past its end, as the library reports it to the screen's listener. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void pullUp(PullToRefreshBase view) throws Exception {
		// The mode is set first so the listener sees a pull from the end. The listener sits in a
		// private field of the library class, so it is read by reflection and called without any
		// touch gesture.
		view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener) listener.get(view)).onRefresh(view);
	}

	private static boolean toast(String text) {
		// Matches only the latest toast; an earlier toast that a later one replaced does not
		// count.
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	private List<String> column(String sql) {
		// Returns column 0 of every row the query yields, as strings in cursor order. The cursor
		// closes before the database does.
		DBManager db = new DBManager(app);
		db.openDatabase();
		List<String> values = new ArrayList<String>();
		try (Cursor c = db.getDatabase().rawQuery(sql, null)) {
			while (c.moveToNext()) {
				values.add(c.getString(0));
			}
		}
		db.closeDatabase();
		return values;
	}

	private void newsList(Class<? extends Activity> type, String dir, String title) throws Exception {
		// Page 1 has one row and page 2 has two. The first load shows 1 row and toasts 数据获取1条. The
		// pull up adds 2 rows, for 3 in all, and toasts 再挖取2条.
		page(NEWS + dir + "-1.html", listing(row("一")), "gb2312");
		page(NEWS + dir + "-2.html", listing(row("二"), row("三")), "gb2312");
		Activity screen = open(type, new Intent(app, type));
		assertEquals(title, ((TextView) screen.findViewById(R.id.webhtmltitle)).getText().toString());
		PullToRefreshBase<?> pull = (PullToRefreshBase<?>) screen.findViewById(R.id.htmllistshow);
		ListView list = (ListView) pull.getRefreshableView();
		assertEquals(1, rows(list));
		assertEquals("内容一", item(list, 0).get("content"));
		assertTrue(toast("数据获取1条"));
		pullUp(pull);
		waitFor(() -> rows(list) == 3);
		assertTrue(toast("再挖取2条"));
		assertEquals("三", item(list, 2).get("title"));
		// Row 1 is the first row of page 2. Its relative href comes back resolved against the
		// site's host as the url extra.
		Intent article = clickRow(screen, list, 1);
		assertEquals(gl_Content.class.getName(), article.getComponent().getClassName());
		assertEquals("http://news.4399.com/gonglue/zmxyol/二.html", article.getStringExtra("url"));
		assertEquals("二", article.getStringExtra("title"));
	}

	@Test
	public void newsListShowsPagesAndOpensArticles() throws Exception {
		// Both lists share newsList; only the listing directory and the expected title text
		// differ.
		newsList(XW_MainList.class, "zixun/7203", "最新新闻资讯");
	}

	@Test
	public void guideListShowsPagesAndOpensArticles() throws Exception {
		newsList(GL_MainList.class, "xinde/7204", "最新攻略大全");
	}

	@Test
	public void videoListPagesSwitchesHeroAndOpensVideo() throws Exception {
		String site = "http://v.4399pk.com/zmxyol/";
		// Pages 1 and 2 of the whole list hold 1 and 2 videos. list_new_21701 is the page that the
		// wk_hero button loads, with one video.
		page(site + "list_page_1.htm", videos(video("第一集")), "gb2312");
		page(site + "list_page_2.htm", videos(video("第二集"), video("第三集")), "gb2312");
		page(site + "list_new_21701.htm", videos(video("悟空篇")), "gb2312");
		sp_MainList screen = open(sp_MainList.class, new Intent(app, sp_MainList.class));
		PullToRefreshBase<?> pull = (PullToRefreshBase<?>) screen.findViewById(R.id.mygridview);
		AdapterView<?> grid = (AdapterView<?>) pull.getRefreshableView();
		assertEquals(1, rows(grid));
		assertEquals("第一集", item(grid, 0).get("name"));
		pullUp(pull);
		waitFor(() -> rows(grid) == 3);
		assertTrue(toast("再挖取2条"));
		// Choosing a hero replaces the grid with that hero's page instead of appending to it, so
		// the count drops back to 1.
		click(screen.findViewById(R.id.wk_hero));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, rows(grid));
		// The chosen hero button gets the lighter green background and the all button the darker
		// one, compared as opaque ARGB ints of their ColorDrawable backgrounds.
		assertEquals(0xFF7CCD7C, ((ColorDrawable) screen.findViewById(R.id.wk_hero).getBackground()).getColor());
		assertEquals(0xFF2E8B57, ((ColorDrawable) screen.findViewById(R.id.all_hero).getBackground()).getColor());
		Intent play = clickRow(screen, grid, 0);
		assertEquals(video_Content.class.getName(), play.getComponent().getClassName());
		assertEquals("http://v.4399pk.com/zmxyol/悟空篇.htm", play.getStringExtra("url"));
		assertEquals("悟空篇", play.getStringExtra("title"));
		click(screen.findViewById(R.id.all_hero)); // back to the whole list, which pages again
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, rows(grid));
		// Paging restarts after the switch back, so the grid again grows from 1 to 3 rows.
		pullUp(pull);
		waitFor(() -> rows(grid) == 3);
	}

	@Test
	public void gridsShowTheirTablesAndOpenTheContent() throws Exception {
		// Boss and pet rows set _id, which comes back as the id extra. The equipment row sets no
		// _id, and its Intent has no id.
		sql("insert into boss_table (_id, name, imgname, url) values (?, ?, ?, ?)", 7, "牛魔王", "role1", "http://b/7");
		sql("insert into cw_table (_id, name, imgname, url) values (?, ?, ?, ?)", 3, "小白龙", "role2", "http://c/3");
		sql("insert into cw_table (_id, name, imgname, url) values (?, ?, ?, ?)", 4, "麒麟", "role3", "http://c/4");
		sql("insert into zb_table (hero, name, imgname, url) values (?, ?, ?, ?)", "唐僧", "金箍棒", "role4", "http://z/1");
		// Each entry lists the screen, its title text, the content screen, the expected row count,
		// and the title, url and id extras of the last row. The last row is the one clicked. For
		// example, the pet grid has 2 rows, so index 1 (麒麟, _id 4) is clicked.
		Object[][] grids = { { bs_MainGrid.class, "BOSS大全", bs_Content.class, 1, "牛魔王", "http://b/7", "7" },
				{ cw_MainGrid.class, "宠物大全", cw_Content.class, 2, "麒麟", "http://c/4", "4" },
				{ zb_MainGrid.class, "装备大全", zb_Content.class, 1, "金箍棒", "http://z/1", null } };
		for (Object[] g : grids) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) g[0];
			Activity screen = open(type, new Intent(app, type));
			assertEquals(g[1], ((TextView) screen.findViewById(R.id.skilltitle)).getText().toString());
			AdapterView<?> grid = (AdapterView<?>) screen.findViewById(R.id.skill_list);
			assertEquals(g[3], rows(grid));
			Intent opened = clickRow(screen, grid, (Integer) g[3] - 1);
			assertEquals(((Class<?>) g[2]).getName(), opened.getComponent().getClassName());
			assertEquals(g[4], opened.getStringExtra("title"));
			assertEquals(g[5], opened.getStringExtra("url"));
			assertEquals(g[6], opened.getStringExtra("id"));
		}
	}

	@Test
	public void refreshRefillsWendaOrKeepsItOnFailure() throws Exception {
		// Pages 1 to 9 are all served and pages 2 to 8 hold an empty list, so the three rows
		// expected after refresh come from pages 1 and 9.
		String wenda = "http://news.4399.com/gonglue/zmxy4/wenda/34265-";
		page(wenda + "1.html", "<ul class='ulli ulli05 cf'><li><a href='/w/1.html'>问一</a></li>"
				+ "<li><a href='/w/2.html'>问二</a></li></ul>", "gb2312");
		page(wenda + "9.html", "<ul class='ulli ulli05 cf'><li><a href='/w/9.html'>问九</a></li></ul>", "gb2312");
		for (int i = 2; i <= 8; i++) {
			page(wenda + i + ".html", "<ul class='ulli ulli05 cf'></ul>", "gb2312");
		}
		Class<?>[] screens = { XW_MainList.class, GL_MainList.class, bs_MainGrid.class, cw_MainGrid.class,
				zb_MainGrid.class };
		for (Class<?> type : screens) {
			// A stale row is inserted before each screen. Its absence after refresh shows the
			// table is replaced rather than appended to.
			sql("insert into wenda (name, url) values (?, ?)", "旧", "/old.html");
			Activity screen = open(type.asSubclass(Activity.class), new Intent(app, type));
			// Clears the toasts from the screen's own load so the wait below matches only the
			// refresh result.
			ShadowToast.reset();
			click(button(screen, "刷新"));
			waitFor(() -> toast("成功更新3"));
			assertEquals(type.getSimpleName(), "[问一, 问二, 问九]", column("select name from wenda").toString());
			gone(wenda + "5.html"); // a failed fetch reports failure and keeps the rows
			click(button(screen, "刷新"));
			waitFor(() -> toast("更新失败，网络不给力呀"));
			assertEquals(type.getSimpleName(), "[问一, 问二, 问九]", column("select name from wenda").toString());
			// Serves page 5 again so the next screen in the loop starts with every page answering.
			page(wenda + "5.html", "<ul class='ulli ulli05 cf'></ul>", "gb2312");
		}
	}

	@Test
	public void riddlesOpenTheirAnswerAndRefreshRestarts() throws Exception {
		// ename is the riddle shown as the row's content; name is the answer shown on the answer
		// screen.
		sql("insert into jzw (ename, name) values (?, ?)", "什么东西越洗越脏", "水");
		sql("insert into jzw (ename, name) values (?, ?)", "什么门永远关不上", "球门");
		hlVideo_List screen = open(hlVideo_List.class, new Intent(app, hlVideo_List.class));
		ListView list = (ListView) ((PullToRefreshBase<?>) screen.findViewById(R.id.htmllistshow)).getRefreshableView();
		assertEquals(2, rows(list));
		assertEquals(new HashSet<Object>(List.of("什么东西越洗越脏", "什么门永远关不上")),
				new HashSet<Object>(List.of(item(list, 0).get("content"), item(list, 1).get("content"))));
		// The test does not rely on row order, so it finds the index of the 什么门 riddle before
		// clicking it.
		int door = "什么门永远关不上".equals(item(list, 0).get("content")) ? 0 : 1;
		Intent answer = clickRow(screen, list, door);
		// Starts the answer screen with the Intent the list launched, so the answer must travel
		// through its extras.
		hlvideo_Content content = start(hlvideo_Content.class, answer);
		assertEquals("球门", ((TextView) content.findViewById(R.id.answer)).getText().toString());
		// Refresh on this screen launches a new hlVideo_List and finishes the current one.
		click(button(screen, "刷新"));
		assertEquals(hlVideo_List.class.getName(), nextStarted(screen).getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void homeOpensTheListsAndEachHasBackAndHome() throws Exception {
		MainFrame home = start(MainFrame.class, new Intent());
		// Home counts as ready once the news list has an adapter.
		waitFor(() -> ((AdapterView<?>) home.findViewById(R.id.xwlistview)).getAdapter() != null);
		List<Intent> intents = new ArrayList<Intent>();
		for (int more : new int[] { R.id.xwmore, R.id.glmore, R.id.spmore, R.id.bsmore, R.id.cwmore }) {
			click(home.findViewById(more));
			intents.add(nextStarted(home));
		}
		// Home has no more button for the equipment and riddle screens, so their Intents are built
		// directly.
		intents.add(new Intent(app, zb_MainGrid.class));
		intents.add(new Intent(app, hlVideo_List.class));
		Class<?>[] expected = { XW_MainList.class, GL_MainList.class, sp_MainList.class, bs_MainGrid.class,
				cw_MainGrid.class, zb_MainGrid.class, hlVideo_List.class };
		for (int i = 0; i < expected.length; i++) {
			Intent intent = intents.get(i);
			assertEquals(expected[i].getName(), intent.getComponent().getClassName());
			Class<? extends Activity> type = expected[i].asSubclass(Activity.class);
			// Each screen is opened twice: once to check that 返回 finishes it, and once to check
			// that 首页 launches MainFrame and finishes.
			Activity back = open(type, intent);
			click(button(back, "返回"));
			assertTrue(back.isFinishing());
			Activity homed = open(type, intent);
			click(button(homed, "首页"));
			assertEquals(MainFrame.class.getName(), nextStarted(homed).getComponent().getClassName());
			assertTrue(homed.isFinishing());
		}
	}
}
