package com.telriro.zmxyonline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telriro.adapter.DBManager;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the screen tests: a web server on 127.0.0.1:80 (stubs/hosts sends the sites' names
 * there) serving the pages a test puts, rows written through DBManager, and waiting for the
 * app's worker threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private static final Map<String, byte[]> PAGES = new ConcurrentHashMap<String, byte[]>();
	private HttpServer server;
	protected Application app;

	@Before
	public void startSites() throws Exception {
		app = RuntimeEnvironment.getApplication();
		PAGES.clear();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> {
			String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
			byte[] body = PAGES.get(host + exchange.getRequestURI());
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopSites() {
		server.stop(0);
	}

	/** Serves text at http://url (host and path), encoded in charset. */
	protected static void page(String url, String text, String charset) throws Exception {
		PAGES.put(url.replaceFirst("^http://", ""), text.getBytes(charset));
	}

	/** Stops serving http://url: it answers 404. */
	protected static void gone(String url) {
		PAGES.remove(url.replaceFirst("^http://", ""));
	}

	protected static void file(String url, byte[] data) {
		PAGES.put(url.replaceFirst("^http://", ""), data);
	}

	protected void sql(String sql, Object... args) {
		DBManager db = new DBManager(app);
		db.openDatabase();
		db.getDatabase().execSQL(sql, args);
		db.closeDatabase();
	}

	/** Runs the main looper and waits until the condition holds (10 s at most). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The visible view of the screen whose text is label, as the user finds a button. */
	protected static View button(Activity activity, String label) {
		return button(activity.getWindow().getDecorView(), label);
	}

	protected static View button(View root, String label) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.removeIf(v -> !label.equals(((TextView) v).getText().toString()));
		return found.get(0);
	}

	protected static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
