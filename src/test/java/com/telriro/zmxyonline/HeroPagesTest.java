/*
 * Robolectric tests of Hero_MainFrame, the per-hero frame with six tabs and prev/next buttons that
 * run round five heroes. Tests first insert rows or register pages, then open the frame with a
 * "hero" extra, click a tab, and wait for that tab's list or grid to reach the expected row count.
 * Helpers unwrap the pull-to-refresh header adapter, read cells from row maps, replay finger drags
 * to page a list, and compare background resources. The last test checks the like toggle and the
 * comment button on the first three tabs.
 */
package com.telriro.zmxyonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HeroPagesTest extends AppTest {

	private Hero_MainFrame open(String hero) {
		return start(Hero_MainFrame.class, new Intent(app, Hero_MainFrame.class).putExtra("hero", hero));
	}

	/** Clicks tab i of the frame, as the user does. */
	private static void tab(Hero_MainFrame frame, int i) {
		// Clicks the tab view itself, so the frame's own tab listener runs.
		TabWidget tabs = (TabWidget) frame.findViewById(android.R.id.tabs);
		click(tabs.getChildTabViewAt(i));
	}

	/** Waits for the list or grid with this id to get an adapter with count rows, and returns it. */
	private static ListAdapter rows(Hero_MainFrame frame, int id, int count) throws Exception {
		// Waits until the adapter exists and holds exactly count rows. For example, rows(frame,
		// R.id.skill_list, 2) returns once the two skills have loaded.
		waitFor(() -> adapter(frame, id) != null && adapter(frame, id).getCount() == count);
		return adapter(frame, id);
	}

	/** The app's own adapter of a list or grid (without the pull-to-refresh header and footer). */
	private static ListAdapter adapter(Hero_MainFrame frame, int id) {
		// The view is missing until its tab has been built, so the method returns null and waitFor
		// keeps polling.
		AdapterView<?> list = (AdapterView<?>) frame.findViewById(id);
		Object adapter = list == null ? null : list.getAdapter();
		// Unwraps HeaderViewListAdapter so that position 0 is the first data row and not a
		// pull-to-refresh header.
		return (ListAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
	}

	private static Object cell(ListAdapter adapter, int i, String key) {
		return ((Map<?, ?>) adapter.getItem(i)).get(key);
	}

	private static int drawableOf(View v) {
		// Returns the resource id the view's background was created from, so tests can compare it
		// with R.drawable constants.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void frameShowsNameAndSixTabsAndPrevNextGoRound() {
		Hero_MainFrame frame = open("唐僧");
		assertEquals("唐僧", ((TextView) frame.findViewById(R.id.name)).getText().toString());
		TabWidget tabs = (TabWidget) frame.findViewById(android.R.id.tabs);
		String[] titles = { "角色", "配招", "时装秀", "装备", "攻略", "视频" };
		assertEquals(6, tabs.getTabCount());
		for (int i = 0; i < 6; i++) {
			assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.textview)).getText().toString());
		}
		// "prev" from 唐僧 leads to 琉璃. Five "next" steps then go 悟空, 八戒, 沙僧, 琉璃 and back to 唐僧,
		// closing the ring.
		click(frame.findViewById(R.id.prev));
		assertEquals("琉璃", nextStarted(frame).getStringExtra("hero"));
		assertTrue(frame.isFinishing());
		String[] ring = { "悟空", "八戒", "沙僧", "琉璃", "唐僧" };
		for (String hero : ring) {
			click(frame.findViewById(R.id.next));
			Intent next = nextStarted(frame);
			assertEquals(Hero_MainFrame.class.getName(), next.getComponent().getClassName());
			assertEquals(hero, next.getStringExtra("hero"));
			// Each step starts the new frame from the captured intent, so the next click acts on
			// the new hero.
			frame = start(Hero_MainFrame.class, next);
		}
	}

	@Test
	public void roleTabShowsPictureTextAndSkills() throws Exception {
		String skill = "insert into skill_table (hero, name, contet, hurt, recommend, learn, adjust, time, comment, img)"
				+ " values (?, ?, ?, '1', '2', '3', '4', '5', 'c', 'role1')";
		// Two skills for 悟空 and one for 唐僧; only 悟空's two should show. The table column "contet"
		// comes back under the key "content".
		sql(skill, "悟空", "火眼金睛", "看穿");
		sql(skill, "悟空", "七十二斩", "连斩");
		sql(skill, "唐僧", "水魔爆", "爆");
		Hero_MainFrame frame = open("悟空");
		ListAdapter skills = rows(frame, R.id.skill_list, 2);
		assertEquals("火眼金睛", cell(skills, 0, "name"));
		assertEquals("连斩", cell(skills, 1, "content"));
		assertEquals(R.drawable.role2, drawableOf(frame.findViewById(R.id.role)));
		assertTrue(((TextView) frame.findViewById(R.id.role_content)).getText().toString().startsWith("  悟空属于近战"));
	}

	@Test
	public void comboTabFiltersByCategory() throws Exception {
		String pz = "insert into pz_table (hero, cata, good, bad, focus, sk1, sk2, sk3, sk4, sk5, skimg1, skimg2, skimg3, skimg4, skimg5)"
				+ " values ('八戒', ?, 'g', 'b', 'f', '1', '2', '3', '4', '5', 'x', 'x', 'x', 'x', 'x')";
		// Five combos with PK twice. The counts show button 1 listing all 5 and buttons 2 to 5
		// listing 清怪, PK (2), boss and 常用.
		for (String cata : new String[] { "清怪配招", "PK配招", "boss配招", "常用配招", "PK配招" }) {
			sql(pz, cata);
		}
		Hero_MainFrame frame = open("八戒");
		tab(frame, 1);
		rows(frame, R.id.skill_list, 5);
		int[] buttons = { R.id.pz_btn1, R.id.pz_btn2, R.id.pz_btn3, R.id.pz_btn4, R.id.pz_btn5 };
		int[] counts = { 5, 1, 2, 1, 1 };
		for (int b = 4; b >= 0; b--) {
			click(frame.findViewById(buttons[b]));
			ListAdapter combos = rows(frame, R.id.skill_list, counts[b]);
			if (b == 2) {
				assertEquals("PK配招", cell(combos, 1, "cata"));
			}
			for (int i = 0; i < 5; i++) {
				int color = ((ColorDrawable) frame.findViewById(buttons[i]).getBackground()).getColor();
				// The selected button takes the lighter green and all the others the darker one.
				assertEquals(i == b ? 0xFF7CCD7C : 0xFF2E8B57, color);
			}
		}
	}

	@Test
	public void outfitTabListsOutfits() throws Exception {
		// Only 沙僧's outfit should show; its name comes back under the key "cata".
		sql("insert into sz_table (hero, name, url) values (?, ?, ?)", "沙僧", "新春装", "role4");
		sql("insert into sz_table (hero, name, url) values (?, ?, ?)", "琉璃", "夏装", "role5");
		Hero_MainFrame frame = open("沙僧");
		tab(frame, 2);
		assertEquals("新春装", cell(rows(frame, R.id.skill_list, 1), 0, "cata"));
	}

	@Test
	public void equipmentCellOpensItsPage() throws Exception {
		sql("insert into zb_table (hero, name, imgname, url) values (?, ?, ?, ?)", "琉璃", "斩魔刀", "role5", "http://news.4399.com/zb/1.html");
		sql("insert into zb_table (hero, name, imgname, url) values (?, ?, ?, ?)", "琉璃", "法杖", "role5", "http://news.4399.com/zb/2.html");
		Hero_MainFrame frame = open("琉璃");
		tab(frame, 3);
		rows(frame, R.id.skill_list, 2);
		AdapterView<?> grid = (AdapterView<?>) frame.findViewById(R.id.skill_list);
		// Position 1 is the second equipment row, so the page opened must carry 法杖's URL and
		// title.
		grid.performItemClick(null, 1, 1);
		Intent intent = nextStarted(frame);
		assertEquals(zb_Content.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://news.4399.com/zb/2.html", intent.getStringExtra("url"));
		assertEquals("法杖", intent.getStringExtra("title"));
	}

	/**
	 * Builds a guide list in the layout the guide tab parses, with one li per title. For "一" it
	 * gives href "/gl/一.html", content "内容一" and an image on the news host.
	 */
	private static String guides(String... titles) {
		StringBuilder html = new StringBuilder("<ul class='clearfix listTxt'>");
		for (String t : titles) {
			html.append("<li><div class='top_t'><a href='/gl/").append(t).append(".html'>").append(t)
					.append("</a><span>12-01</span></div><div class='r_info'><div class='wz_info'>内容").append(t)
					.append("</div></div><div class='l_li_img'><a><img src='http://news.4399.com/").append(t)
					.append(".jpg'></a></div><div class='furt'><span class='zuozhe'>作者</span></div></li>");
		}
		return html.append("</ul>").toString();
	}

	/** Scrolls to one end of the list and pulls it past that end with the finger, as the user does. */
	private static void pull(PullToRefreshListView v, boolean down) {
		v.getRefreshableView().setSelection(down ? 0 : v.getRefreshableView().getCount() - 2); // first or last row
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lets the list lay out
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = down ? 10 : v.getHeight() - 10, d = down ? 1 : -1;
		// Four finger positions moving 600 pixels in the pull direction, followed by an UP at the
		// last one.
		float[] ys = { y, y + 40 * d, y + 44 * d, y + 600 * d };
		for (int i = 0; i < ys.length; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, ys[i], 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, x, ys[3], 0));
	}

	/** Serves 悟空's two guide pages (一 二, then 三) and opens his guide tab on the first. */
	private Hero_MainFrame guideTab() throws Exception {
		// Page 1 has two guides and page 2 has one, so the first pull up brings the count to 3 and
		// the second finds no further page.
		page("http://news.4399.com/gonglue/zmxyol/zhiye/wk/43871-1.html", guides("一", "二"), "gb2312");
		page("http://news.4399.com/gonglue/zmxyol/zhiye/wk/43871-2.html", guides("三"), "gb2312");
		Hero_MainFrame frame = open("悟空");
		tab(frame, 4);
		rows(frame, android.R.id.list, 2);
		return frame;
	}

	@Test
	public void guideTabLoadsPagesUntilTheEndAndOpensArticle() throws Exception {
		Hero_MainFrame frame = guideTab();
		ListAdapter list = adapter(frame, android.R.id.list);
		assertEquals("内容二", cell(list, 1, "content"));
		PullToRefreshListView pull = (PullToRefreshListView) frame.findViewById(R.id.htmllistshow);
		pull(pull, false);
		waitFor(() -> list.getCount() == 3 && !pull.isRefreshing());
		assertEquals("三", cell(list, 2, "title"));
		pull(pull, false);
		// With no third page registered, the second pull ends in the end-of-list toast and adds
		// nothing.
		waitFor(() -> "木有啦~~到底啦~~".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, list.getCount());
		ListView rows = pull.getRefreshableView();
		// Position headers + 2 is the third row, "三"; its relative href resolves to an absolute
		// URL on the news host.
		rows.performItemClick(null, rows.getHeaderViewsCount() + 2, 0);
		Intent intent = nextStarted(frame);
		assertEquals(gl_Content.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://news.4399.com/gl/三.html", intent.getStringExtra("url"));
		assertEquals("三", intent.getStringExtra("title"));
	}

	@Test
	public void guideTabStillPagesAfterAPullDown() throws Exception {
		Hero_MainFrame frame = guideTab();
		ListAdapter list = adapter(frame, android.R.id.list);
		PullToRefreshListView pull = (PullToRefreshListView) frame.findViewById(R.id.htmllistshow);
		// A refresh by pulling down must not reset the paging, so the pull up that follows still
		// loads page 2.
		pull(pull, true);
		waitFor(() -> !pull.isRefreshing());
		pull(pull, false);
		waitFor(() -> list.getCount() == 3 && !pull.isRefreshing());
		assertEquals("三", cell(list, 2, "title"));
	}

	@Test
	public void videoTabShowsGridAndOpensVideo() throws Exception {
		// Each video's name is its alt text without the "造梦西游OL" prefix, and its image comes from
		// the lz_src attribute.
		String li = "<li><a href='/zmxyol/%s.htm'><img alt='造梦西游OL%s' lz_src='http://v.4399pk.com/%s.jpg'></a></li>";
		page("http://v.4399pk.com/zmxyol/list_new_21700.htm", "<div class='area wp'><ul class='vidlist cf'>"
				+ String.format(li, 1, "视频一", 1) + String.format(li, 2, "视频二", 2) + "</ul></div>", "gb2312");
		Hero_MainFrame frame = open("唐僧");
		tab(frame, 5);
		ListAdapter cells = rows(frame, R.id.gridview, 2);
		assertEquals("视频一", cell(cells, 0, "name"));
		assertEquals("http://v.4399pk.com/2.jpg", cell(cells, 1, "imgurl"));
		((PullToRefreshGridView) frame.findViewById(R.id.mygridview)).getRefreshableView().performItemClick(null, 1, 1);
		Intent intent = nextStarted(frame);
		assertEquals(video_Content.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://v.4399pk.com/zmxyol/2.htm", intent.getStringExtra("url"));
		assertEquals("视频二", intent.getStringExtra("title"));
	}

	@Test
	public void likeTogglesAndCommentButtonOpensCommentsOnThreeTabs() throws Exception {
		Hero_MainFrame frame = open("沙僧");
		// The comment keys for the first three tabs: the hero's name, then the name plus "pz",
		// then the name plus "sz".
		String[] keys = { "沙僧", "沙僧pz", "沙僧sz" };
		for (int i = 0; i < 3; i++) {
			tab(frame, i);
			Button like = (Button) frame.findViewById(R.id.ulike);
			Button comments = (Button) frame.findViewById(R.id.ucommentnumber);
			TextView count = (TextView) frame.findViewById(R.id.ulikecount);
			waitFor(() -> comments.getText().toString().startsWith("当前已有"));
			// Expected counts are read from the social service's entity for the tab's key, so the
			// test does not depend on fixed starting numbers.
			SocializeEntity said = UMServiceFactory.getUMSocialService(keys[i]).getEntity();
			assertEquals("当前已有" + said.getCommentCount() + "条评论", comments.getText().toString());
			int before = said.getLikeCount();
			assertEquals(String.valueOf(before), count.getText().toString());
			click(like);
			waitFor(() -> count.getText().toString().equals(String.valueOf(before + 1)));
			assertEquals("赞+1", ShadowToast.getTextOfLatestToast());
			// The like button's background switches between the liked and unliked drawables as the
			// like toggles.
			assertEquals(R.drawable.umeng_socialize_action_like, drawableOf(like));
			click(like);
			waitFor(() -> count.getText().toString().equals(String.valueOf(before)));
			assertEquals("赞-1", ShadowToast.getTextOfLatestToast());
			assertEquals(R.drawable.umeng_socialize_action_unlike, drawableOf(like));
			click(comments);
			Intent intent = nextStarted(frame);
			assertEquals(zmxycomment_MainList.class.getName(), intent.getComponent().getClassName());
			assertEquals(keys[i], intent.getStringExtra("key"));
		}
	}
}
