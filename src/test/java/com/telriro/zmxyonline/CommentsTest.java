/*
 * Drives the comment screens end to end against the comment service: the first page of ten, newest
 * first, then sending, quoting by a row click, clearing, refreshing and pulling up for older
 * pages, and finally the back and home buttons. Every test but the chat board puts System.nanoTime
 * in its key, so its entity starts empty and the counts are exact.
 */
package com.telriro.zmxyonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telriro.adapter.commentAdapter;
import com.umeng.socialize.bean.UMComment;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A 4000 dp tall screen lays out every row at once, so lv.getChildAt finds the first data row and
 * the drag starts past the last row.
 */
@Config(qualifiers = "w480dp-h4000dp")
public class CommentsTest extends AppTest {

	/** Posts comments c1..cn (oldest first) under key straight to the comment service. */
	private void post(String key, int n) {
		for (int i = 1; i <= n; i++) {
			UMComment c = new UMComment();
			c.mText = "c" + i;
			UMServiceFactory.getUMSocialService(key).postComment(app, c, null);
		}
	}

	private static commentAdapter rows(View root) {
		ListView lv = ((PullToRefreshListView) root.findViewById(R.id.htmllistshow)).getRefreshableView();
		// Null until the screen sets its adapter. The pull-to-refresh list wraps that adapter in a
		// HeaderViewListAdapter, so the commentAdapter is unwrapped here.
		return lv.getAdapter() == null ? null : (commentAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Lays the screen out and drags the list up from its end, as a finger would, then waits for the toast. */
	private static void pullUp(View root, String toast) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View ptr = root.findViewById(R.id.htmllistshow);
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1000, 0));
		// 69 move events in 10 px steps from y 980 to 300, all stamped with one time, drag 700 px
		// up from the down at 1000.
		for (int y = 980; y >= 300; y -= 10) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300, 0));
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void heroCommentsListSendQuoteClearRefreshAndPageOlder() throws Exception {
		String key = "hero-" + System.nanoTime();
		// Eleven comments are one page of ten plus one left over, so the first screen starts at
		// c11 and the title counts all 11.
		post(key, 11);
		zmxycomment_MainList a = start(zmxycomment_MainList.class, new Intent().putExtra("key", key));
		View root = a.getWindow().getDecorView();
		waitFor(() -> rows(root) != null);
		assertEquals("聊聊天(11)", text(root, R.id.webhtmltitle));
		assertEquals(10, rows(root).getCount());
		assertEquals("c11", ((UMComment) rows(root).getItem(0)).mText);

		EditText box = (EditText) a.findViewById(R.id.edit);
		box.setText("你好");
		click(button(root, "发送"));
		waitFor(() -> "聊聊天(12)".equals(text(root, R.id.webhtmltitle)));
		View row = rows(root).getView(0, null, (ViewGroup) root.findViewById(R.id.htmllistshow));
		assertEquals("游客 1楼 你好", text(row, R.id.name) + " " + text(row, R.id.lou) + " " + text(row, R.id.content));

		ListView lv = ((PullToRefreshListView) root.findViewById(R.id.htmllistshow)).getRefreshableView();
		// One past the headers is the second comment, c11, now below the sent one; clicking it
		// puts a quote of its poster and text in the box.
		lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 0);
		assertEquals("@游客【c11】", box.getText().toString());
		ImageView avatar = (ImageView) lv.getChildAt(lv.getHeaderViewsCount()).findViewById(R.id.image);
		assertEquals(R.drawable.umeng_socialize_default_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		click(button(root, "清空"));
		assertEquals("", box.getText().toString());

		post(key, 1);
		click(button(root, "刷新"));
		waitFor(() -> "聊聊天(13)".equals(text(root, R.id.webhtmltitle)));

		// After the refresh the list holds 10 of 13, so this pull loads the 3 older ones, ending
		// with c1. The next pull finds none and toasts that the end is reached.
		pullUp(root, "再挖取3条");
		assertEquals(13, rows(root).getCount());
		assertEquals("c1", ((UMComment) rows(root).getItem(12)).mText);
		pullUp(root, "到底了，木有啦");
		assertEquals(13, rows(root).getCount());
	}

	@Test
	public void buildCommentsShowPosterSkillsAndComments() throws Exception {
		// Two skill rows map 紧箍咒 and 水魔爆 to role1 and role2; the other names in the text have no
		// row.
		sql("insert into skill_table (hero, name, img) values (?, ?, ?)", "唐僧", "紧箍咒", "role1");
		sql("insert into skill_table (hero, name, img) values (?, ?, ?)", "唐僧", "水魔爆", "role2");
		String key = "build-" + System.nanoTime();
		post(key, 10);
		// The text lists five skills split by commas; the @gwd suffix is not shown, and 无名 carries
		// none.
		Intent intent = new Intent().putExtra("name", "小明").putExtra("key", key)
				.putExtra("text", "紧箍咒@gwd,水魔爆@gwd,天降甘霖@gwd,水幻影@gwd,无名");
		comment_MainList a = start(comment_MainList.class, intent);
		View root = a.getWindow().getDecorView();
		waitFor(() -> rows(root) != null);
		assertEquals("小明", text(root, R.id.username));
		assertEquals("紧箍咒 水魔爆 无名", text(root, R.id.sk1) + " " + text(root, R.id.sk2) + " " + text(root, R.id.sk5));
		assertEquals(R.drawable.role1, shadowOf(a.findViewById(R.id.skimg1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.role2, shadowOf(a.findViewById(R.id.skimg2).getBackground()).getCreatedFromResId());
		assertEquals("用户留言(10)：", text(root, R.id.hint));

		EditText box = (EditText) a.findViewById(R.id.edit);
		box.setText("好配置");
		click(button(root, "发送"));
		waitFor(() -> "用户留言(11)：".equals(text(root, R.id.hint)));
		assertEquals("好配置", ((UMComment) rows(root).getItem(0)).mText);
		click(button(root, "清空"));
		assertEquals("", box.getText().toString());
		post(key, 1);
		click(button(root, "刷新"));
		waitFor(() -> "聊聊天(12)".equals(text(root, R.id.webhtmltitle)));
		// Twelve comments with a first page of ten leave 2 to load, the last of them c1 at index
		// 11.
		pullUp(root, "再挖取2条");
		assertEquals("c1", ((UMComment) rows(root).getItem(11)).mText);
	}

	@Test
	public void chatBoardTabListsSendsClearsAndPages() throws Exception {
		// A fixed key shared with the app's chat board tab, so comments may already exist under
		// it; the checks below count from total.
		String key = "com.telriro.zmxyonline.text03";
		post(key, 11);
		int total = UMServiceFactory.getUMSocialService(key).getEntity().getCommentCount();
		MainFrame frame = start(MainFrame.class, new Intent());
		// The wait covers both the send button and the adapter, which appear once the second tab's
		// fragment is built.
		click(((android.widget.TabHost) frame.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1));
		View root = frame.getWindow().getDecorView();
		waitFor(() -> frame.findViewById(R.id.send_btn) != null && rows(root) != null);
		assertEquals("用户留言(" + total + ")：", text(root, R.id.hint));
		assertEquals(10, rows(root).getCount());
		assertEquals("c11", ((UMComment) rows(root).getItem(0)).mText);
		assertEquals(View.GONE, frame.findViewById(R.id.back).getVisibility());

		EditText box = (EditText) frame.findViewById(R.id.edit);
		box.setText("大家好");
		click(frame.findViewById(R.id.send_btn));
		waitFor(() -> ("用户留言(" + (total + 1) + ")：").equals(text(root, R.id.hint)));
		assertEquals("大家好", ((UMComment) rows(root).getItem(0)).mText);
		click(frame.findViewById(R.id.refresh));
		assertEquals("", box.getText().toString());

		// A pulled page holds at most 10. For example, with total 11 the sent comment makes 12,
		// the pull loads 2 and the list shows 12.
		pullUp(root, "再挖取" + Math.min(total + 1 - 10, 10) + "条");
		assertEquals(Math.min(total + 1, 20), rows(root).getCount());
	}

	@Test
	public void backAndHome() throws Exception {
		Activity hero = start(zmxycomment_MainList.class, new Intent().putExtra("key", "back-" + System.nanoTime()));
		click(hero.findViewById(R.id.back));
		assertTrue(hero.isFinishing());
		hero = start(zmxycomment_MainList.class, new Intent().putExtra("key", "home-" + System.nanoTime()));
		click(button(hero.getWindow().getDecorView(), "首页"));
		// 首页 starts MainFrame and finishes the screen rather than returning to it.
		assertEquals(MainFrame.class.getName(), nextStarted(hero).getComponent().getClassName());
		assertTrue(hero.isFinishing());

		Intent intent = new Intent().putExtra("name", "小明").putExtra("text", "a@gwd,b@gwd,c@gwd,d@gwd,e");
		Activity build = start(comment_MainList.class, intent.putExtra("key", "back2-" + System.nanoTime()));
		click(build.findViewById(R.id.back));
		assertTrue(build.isFinishing());
		// putExtra replaces the key on the same intent, so the second start gets its own empty
		// entity.
		build = start(comment_MainList.class, intent.putExtra("key", "home2-" + System.nanoTime()));
		click(button(build.getWindow().getDecorView(), "首页"));
		assertEquals(MainFrame.class.getName(), nextStarted(build).getComponent().getClassName());
		assertTrue(build.isFinishing());
	}
}
