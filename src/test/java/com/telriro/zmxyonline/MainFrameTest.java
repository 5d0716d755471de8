package com.telriro.zmxyonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

public class MainFrameTest extends AppTest {

	@Test
	public void startShowsTheHomeLists() throws Exception {
		String item = "<li><div class='top_t'><a href='/gonglue/zmxyol/zixun/1.html'>%s</a><span>12-01</span></div></li>";
		page("http://news.4399.com/gonglue/zmxyol/zixun/",
				"<ul class='clearfix listTxt'>" + String.format(item, "新闻一") + "</ul>", "gb2312");
		page("http://news.4399.com/gonglue/zmxyol/xinde/",
				"<ul class='clearfix listTxt'>" + String.format(item, "攻略一") + String.format(item, "攻略二") + "</ul>", "gb2312");
		sql("insert into main_table (name, imgurl, url, hero) values (?, ?, ?, ?)", "视频", "http://v.4399pk.com/a.jpg", "http://v.4399pk.com/1.htm", "唐僧");
		sql("insert into boss_table (_id, name, imgname, url) values (?, ?, ?, ?)", 1, "牛魔王", "role1", "http://news.4399.com/b.html");
		MainFrame frame = start(MainFrame.class, new Intent());
		ListView news = (ListView) frame.findViewById(R.id.xwlistview);
		waitFor(() -> news.getAdapter() != null);
		assertEquals(1, news.getAdapter().getCount());
		assertEquals(2, ((ListView) frame.findViewById(R.id.gllistview)).getAdapter().getCount());
		assertEquals(1, ((GridView) frame.findViewById(R.id.spgridview)).getAdapter().getCount());
		assertEquals(1, ((GridView) frame.findViewById(R.id.bsgridview)).getAdapter().getCount());
		assertTrue(((android.view.ViewGroup) frame.findViewById(R.id.bannerContainer)).getChildCount() > 0);
	}
}
