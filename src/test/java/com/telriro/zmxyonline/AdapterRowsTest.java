/*
 * Binds single rows of NeiHanLengXiaoAdapter and commentPZAdapter outside any list and clicks them
 * as a user would, waiting on the main looper for results that arrive through callbacks.
 */
package com.telriro.zmxyonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.telriro.adapter.NeiHanLengXiaoAdapter;
import com.telriro.adapter.commentPZAdapter;
import com.umeng.socialize.bean.UMComment;
import com.umeng.socialize.controller.UMServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Rows of the joke and build-comment adapters, bound as a list binds them. */
public class AdapterRowsTest extends AppTest {

	@Test
	public void jokeCountersLikeTheirOwnEntityAndToggle() throws Exception {
		Activity activity = start(Activity.class, new Intent());
		Map<String, Object> joke = new HashMap<String, Object>();
		joke.put("title", "笑话");
		joke.put("content", "内容");
		joke.put("date", "12-01");
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		data.add(joke);
		// The parent is only passed to getView; the row is never attached, and clicks go straight
		// to its buttons.
		View row = new NeiHanLengXiaoAdapter(activity, data).getView(0, null, new FrameLayout(activity));
		click(row.findViewById(R.id.cai));
		// The count is read from the comment service's own entity, keyed "笑话1", not from the row.
		waitFor(() -> UMServiceFactory.getUMSocialService("笑话1").getEntity().getLikeCount() == 1);
		Button zan = (Button) row.findViewById(R.id.zan);
		click(zan);
		// Two clicks on zan show 1 and then 0, so the button toggles rather than only counting up.
		waitFor(() -> "1".equals(zan.getText().toString()));
		click(zan);
		waitFor(() -> "0".equals(zan.getText().toString()));
	}

	@Test
	public void recycledCommentRowDropsTheIconsAndAvatarItDoesNotHave() throws Exception {
		// Maps the skill name 火球 to the role1 drawable, so the first comment, whose text holds
		// 火球@gwd, gets an icon in skimg1.
		sql("insert into skill_table (name, img) values (?, ?)", "火球", "role1");
		Activity activity = start(Activity.class, new Intent());
		List<UMComment> comments = new ArrayList<UMComment>();
		for (String[] c : new String[][] { { "火球@gwd,火球", "http://x/a.png" }, { "无", "" } }) {
			UMComment comment = new UMComment();
			comment.mText = c[0];
			comment.mUname = "游客";
			comment.mUserIcon = c[1];
			comments.add(comment);
		}
		commentPZAdapter adapter = new commentPZAdapter(activity, comments);
		FrameLayout parent = new FrameLayout(activity);
		View row = adapter.getView(0, null, parent);
		assertNotNull(row.findViewById(R.id.skimg1).getBackground());
		assertEquals("http://x/a.png", ((NetworkImageView) row.findViewById(R.id.image)).getImageURL());
		// Rebinding the same view to the second comment, with text 无 and an empty icon, must clear
		// the skill background and leave a null avatar URL.
		adapter.getView(1, row, parent);
		assertNull(row.findViewById(R.id.skimg1).getBackground());
		assertNull(((NetworkImageView) row.findViewById(R.id.image)).getImageURL());
	}
}
