/*
 * Checks, on a Robolectric application, that two DBManager instances on the same file see each
 * other's committed rows, and that the first open creates every table the screens query, all of
 * them empty.
 */
package com.telriro.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void rowWrittenThroughOneManagerIsReadThroughAnother() {
		DBManager writer = new DBManager(app);
		writer.openDatabase();
		DBManager reader = new DBManager(app);
		reader.openDatabase();
		// No _id is given, so SQLite assigns the INTEGER PRIMARY KEY; in the empty boss_table this
		// first row gets 1, as checked below.
		writer.getDatabase().execSQL("insert into boss_table (name, imgname, url) values (?, ?, ?)",
				new Object[] { "牛魔王", "role1", "http://news.4399.com/b.html" });
		writer.closeDatabase();
		// The second close finds the handle closed and does nothing.
		writer.closeDatabase();
		Cursor cursor = reader.getDatabase().rawQuery("select * from boss_table where name = ?", new String[] { "牛魔王" });
		assertTrue(cursor.moveToNext());
		assertEquals(1, cursor.getInt(cursor.getColumnIndex("_id")));
		assertEquals("role1", cursor.getString(cursor.getColumnIndex("imgname")));
		cursor.close();
		reader.closeDatabase();
	}

	@Test
	public void firstOpenCreatesEveryTableTheScreensQuery() {
		// The file must not exist yet, so that openDatabase takes its version-0 branch and builds
		// the schema.
		assertTrue(!app.getDatabasePath(DBManager.DB_NAME).exists());
		DBManager db = new DBManager(app);
		db.openDatabase();
		String[] queries = { "select name, imgurl, url, hero from main_table",
				"select _id, name, imgname, url from boss_table", "select _id, name, imgname, url from cw_table",
				"select hero, name, imgname, url from zb_table", "select hero, name, url from sz_table",
				"select hero, name, contet, hurt, recommend, learn, adjust, time, comment, img from skill_table",
				"select hero, cata, good, bad, focus, sk1, sk5, skimg1, skimg5 from pz_table",
				"select name, url from gonglve", "select name, url from wenda", "select ename, name from jzw",
				"select name, url from login_user" };
		for (String query : queries) {
			Cursor cursor = db.getDatabase().rawQuery(query, null);
			// Each query names the columns a screen reads: a missing column makes rawQuery throw,
			// and a non-empty table fails with the query as its message.
			assertEquals(query, 0, cursor.getCount());
			cursor.close();
		}
		db.closeDatabase();
	}
}
