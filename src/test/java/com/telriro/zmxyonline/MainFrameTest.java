/*
 * Tests the home screen. Its news and guide lists are read from listing pages; its video, boss and
 * pet grids are read from tables. The tests also cover the hero and video-hero buttons, the more
 * buttons, the download and version buttons, and the chat tab. home starts the activity and waits
 * until the pet grid has an adapter, and the tests then read every list without waiting further.
 * Pages and rows must therefore be set up before home is called. Cells are read as Maps by key
 * through cell.
 */
package com.telriro.zmxyonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TabHost;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainFrameTest extends AppTest {
	/**
	 * Hero names in the order of the hero and video-hero button id arrays below, so button i pairs
	 * with HEROES[i].
	 */
	private static final String[] HEROES = { "唐僧", "悟空", "八戒", "沙僧", "琉璃" };

	/** Starts the launcher and waits until the home screen has built its lists. */
	private MainFrame home() throws Exception {
		MainFrame frame = start(MainFrame.class, new Intent());
		// Uses the pet grid's adapter as the signal that the lists are built.
		waitFor(() -> list(frame, R.id.cwgridview).getAdapter() != null);
		return frame;
	}

	private static AdapterView<?> list(MainFrame frame, int id) {
		return (AdapterView<?>) frame.findViewById(id);
	}

	private static String cell(AdapterView<?> grid, int i, String key) {
		// Reads one cell by key. The keys differ per view: xwcontent, name, bsname and cwname.
		return (String) ((Map<?, ?>) grid.getAdapter().getItem(i)).get(key);
	}

	private void listPages() throws Exception {
		// A row holds only a title link and a date. The news page also gets a bare li without
		// top_t, and startShowsTheHomeLists expects 1 row, so such a row is not shown.
		String item = "<li><div class='top_t'><a href='%s'>%s</a><span>12-01</span></div></li>";
		page("http://news.4399.com/gonglue/zmxyol/zixun/", "<ul class='clearfix listTxt'>"
				+ String.format(item, "/gonglue/zmxyol/zixun/1.html", "新闻一") + "<li>坏</li></ul>", "gb2312");
		// Guide links are absolute and the news link is relative. rowsAndCellsOpenTheirPages
		// expects both as full addresses in the url extra.
		page("http://news.4399.com/gonglue/zmxyol/xinde/", "<ul class='clearfix listTxt'>"
				+ String.format(item, "http://news.4399.com/x/2.html", "攻略一")
				+ String.format(item, "http://news.4399.com/x/3.html", "攻略二") + "</ul>", "gb2312");
	}

	private void gridRows() {
		// One row per grid table. The video row belongs to the first hero and appears in the video
		// grid on start.
		sql("insert into main_table (name, imgurl, url, hero) values (?, ?, ?, ?)", "视频", "http://v.4399pk.com/a.jpg", "http://v.4399pk.com/1.htm", "唐僧");
		sql("insert into boss_table (_id, name, imgname, url) values (?, ?, ?, ?)", 1, "牛魔王", "role1", "http://news.4399.com/b.html");
		sql("insert into cw_table (_id, name, imgname, url) values (?, ?, ?, ?)", 2, "小狐狸", "role2", "http://news.4399.com/c.html");
	}

	@Test
	public void startShowsTheHomeLists() throws Exception {
		listPages();
		gridRows();
		MainFrame frame = home();
		assertEquals(1, list(frame, R.id.xwlistview).getAdapter().getCount());
		assertEquals("新闻一", cell(list(frame, R.id.xwlistview), 0, "xwcontent"));
		assertEquals(2, list(frame, R.id.gllistview).getAdapter().getCount());
		assertEquals("视频", cell(list(frame, R.id.spgridview), 0, "name"));
		assertEquals("牛魔王", cell(list(frame, R.id.bsgridview), 0, "bsname"));
		assertEquals("小狐狸", cell(list(frame, R.id.cwgridview), 0, "cwname"));
		assertTrue(((ViewGroup) frame.findViewById(R.id.bannerContainer)).getChildCount() > 0);
	}

	@Test
	public void withNoSiteTheListsStayEmptyAndTheGridsShow() throws Exception {
		// With the sites stopped, the two web lists still get an adapter, with 0 rows rather than
		// none, while the three table grids fill as usual.
		stopSites();
		gridRows();
		MainFrame frame = home();
		assertEquals(0, list(frame, R.id.xwlistview).getAdapter().getCount());
		assertEquals(0, list(frame, R.id.gllistview).getAdapter().getCount());
		assertEquals(1, list(frame, R.id.spgridview).getAdapter().getCount());
		assertEquals(1, list(frame, R.id.bsgridview).getAdapter().getCount());
		assertEquals(1, list(frame, R.id.cwgridview).getAdapter().getCount());
	}

	@Test
	public void heroButtonsOpenTheHeroPages() throws Exception {
		MainFrame frame = home();
		int[] ids = { R.id.ts, R.id.wk, R.id.bj, R.id.ss, R.id.ll };
		for (int i = 0; i < ids.length; i++) {
			click(frame.findViewById(ids[i]));
			Intent started = nextStarted(frame);
			assertEquals(Hero_MainFrame.class.getName(), started.getComponent().getClassName());
			// Each hero button launches Hero_MainFrame with the matching name in the hero extra.
			assertEquals(HEROES[i], started.getStringExtra("hero"));
		}
	}

	@Test
	public void videoHeroButtonsMarkTheHeroAndReloadTheGrid() throws Exception {
		for (int h = 0; h < HEROES.length; h++) {
			for (int n = 0; n <= h + 2; n++) { // 3..7 rows: the last two heroes pass the limit of 6
				sql("insert into main_table (name, imgurl, url, hero) values (?, ?, ?, ?)", HEROES[h] + n, "", "u", HEROES[h]);
			}
		}
		MainFrame frame = home();
		int[] ids = { R.id.tssp, R.id.wksp, R.id.bjsp, R.id.sssp, R.id.llsp };
		AdapterView<?> grid = list(frame, R.id.spgridview);
		for (int h = 0; h < ids.length; h++) {
			click(frame.findViewById(ids[h]));
			for (int b = 0; b < ids.length; b++) {
				// Only the chosen video-hero button takes the highlight color; the other four are
				// black.
				assertEquals(b == h ? Color.parseColor("#FF4500") : Color.BLACK,
						((Button) frame.findViewById(ids[b])).getCurrentTextColor());
			}
			// The grid shows at most 6 cells. Hero h has h+3 rows, so the expected counts are 3,
			// 4, 5, 6 and 6.
			assertEquals(Math.min(h + 3, 6), grid.getAdapter().getCount());
			// After spchange every cell still starts with the chosen hero's name. The set of names
			// keeps the full count, so no row repeats within the grid.
			click(frame.findViewById(R.id.spchange));
			Set<String> names = new HashSet<String>();
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				assertTrue(cell(grid, i, "name").startsWith(HEROES[h]));
				names.add(cell(grid, i, "name"));
			}
			assertEquals(Math.min(h + 3, 6), names.size());
		}
	}

	@Test
	public void moreButtonsOpenTheListScreens() throws Exception {
		MainFrame frame = home();
		int[] ids = { R.id.xwmore, R.id.glmore, R.id.spmore, R.id.bsmore, R.id.cwmore };
		Class<?>[] screens = { XW_MainList.class, GL_MainList.class, sp_MainList.class, bs_MainGrid.class, cw_MainGrid.class };
		for (int i = 0; i < ids.length; i++) {
			click(frame.findViewById(ids[i]));
			assertEquals(screens[i].getName(), nextStarted(frame).getComponent().getClassName());
		}
	}

	@Test
	public void rowsAndCellsOpenTheirPages() throws Exception {
		listPages();
		gridRows();
		MainFrame frame = home();
		int[] ids = { R.id.xwlistview, R.id.gllistview, R.id.spgridview, R.id.bsgridview, R.id.cwgridview };
		Class<?>[] screens = { gl_Content.class, gl_Content.class, video_Content.class, bs_Content.class, cw_Content.class };
		// Per view, the expected url, title and id extras. Only the boss and pet cells carry an
		// id, taken from _id.
		String[][] extras = { { "http://news.4399.com/gonglue/zmxyol/zixun/1.html", "新闻一", null },
				{ "http://news.4399.com/x/2.html", "攻略一", null }, { "http://v.4399pk.com/1.htm", "视频", null },
				{ "http://news.4399.com/b.html", "牛魔王", "1" }, { "http://news.4399.com/c.html", "小狐狸", "2" } };
		for (int i = 0; i < ids.length; i++) {
			AdapterView<?> view = list(frame, ids[i]);
			// Clicks position 0 with no header offset, since these home views are used directly.
			view.performItemClick(null, 0, 0);
			Intent started = nextStarted(frame);
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(extras[i][0], started.getStringExtra("url"));
			assertEquals(extras[i][1], started.getStringExtra("title"));
			assertEquals(extras[i][2], started.getStringExtra("id"));
		}
	}

	@Test
	public void downloadStartsTheGameOrAsksForItAndVersionOpensItsPage() throws Exception {
		MainFrame frame = home();
		click(frame.findViewById(R.id.download));
		// Without the game installed, the button only toasts and starts nothing.
		assertEquals("请先到左上角的“版本”里下载游戏", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(frame));

		// Registers the game's package and an activity with a MAIN/LAUNCHER filter so the package
		// manager can resolve a launch Intent. The second click then starts that component.
		PackageInfo game = new PackageInfo();
		game.packageName = "org.yjmobile.zmxy";
		shadowOf(app.getPackageManager()).installPackage(game);
		ComponentName main = new ComponentName("org.yjmobile.zmxy", "org.yjmobile.zmxy.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		click(frame.findViewById(R.id.download));
		assertEquals(main, nextStarted(frame).getComponent());

		click(frame.findViewById(R.id.version));
		assertEquals(version_Content.class.getName(), nextStarted(frame).getComponent().getClassName());
	}

	@Test
	public void chatTabShowsTheChatBoard() throws Exception {
		MainFrame frame = home();
		TabHost tabs = (TabHost) frame.findViewById(android.R.id.tabhost);
		// Tab 1 swaps the home content: the news list leaves the view tree, the chat board's list
		// loads in its place, and its back button is hidden.
		click(tabs.getTabWidget().getChildTabViewAt(1));
		assertEquals("聊聊天", tabs.getCurrentTabTag());
		assertNull(frame.findViewById(R.id.xwlistview));
		PullToRefreshListView board = (PullToRefreshListView) frame.findViewById(R.id.htmllistshow);
		waitFor(() -> board.getRefreshableView().getAdapter() != null);
		assertEquals(View.GONE, frame.findViewById(R.id.back).getVisibility());
		// Back on tab 0, the news list is present again with an adapter.
		click(tabs.getTabWidget().getChildTabViewAt(0));
		assertTrue(list(frame, R.id.xwlistview).getAdapter() != null);
	}
}
