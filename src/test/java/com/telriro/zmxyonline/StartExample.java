/*
 * Starts the launcher activity and polls the main looper until the news list has an adapter, for
 * up to about 15 seconds. It then prints the button labels and one key of every row in each home
 * list. Finally it lays the window out at 480 by 800 and writes it as a PNG.
 */
package com.telriro.zmxyonline;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would (the launcher activity), lets the home screen load, prints
 * what it shows and saves a picture of it to target/home.png. Run on demand (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		MainFrame frame = Robolectric.buildActivity(MainFrame.class).setup().visible().get();
		// Runs at most 150 rounds of 100 ms. The loop also stops if the news list is absent from
		// the view tree, so a missing view ends it instead of throwing.
		for (int i = 0; i < 150 && frame.findViewById(R.id.xwlistview) != null
				&& ((AdapterView<?>) frame.findViewById(R.id.xwlistview)).getAdapter() == null; i++) {
			Thread.sleep(100);
			// Idling the main looper runs whatever the loads have posted to it, so the adapter
			// check can change between rounds.
			shadowOf(Looper.getMainLooper()).idle();
		}
		int[] buttons = { R.id.version, R.id.download, R.id.ts, R.id.wk, R.id.bj, R.id.ss, R.id.ll };
		StringBuilder names = new StringBuilder("buttons:");
		for (int id : buttons) {
			names.append(' ').append(((Button) frame.findViewById(id)).getText());
		}
		System.out.println(names);
		print(frame, "news (最新新闻)", R.id.xwlistview, "xwcontent");
		print(frame, "guides (最新攻略)", R.id.gllistview, "glcontent");
		print(frame, "videos", R.id.spgridview, "name");
		print(frame, "bosses", R.id.bsgridview, "bsname");
		print(frame, "pets", R.id.cwgridview, "cwname");
		View root = frame.getWindow().getDecorView();
		// The decor view is measured and laid out by hand at exactly 480 by 800 before drawing, so
		// it fills the bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory; if target is missing, the stream throws.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to target/home.png");
	}

	private static void print(MainFrame frame, String title, int id, String key) {
		ListAdapter adapter = ((AdapterView<ListAdapter>) frame.findViewById(id)).getAdapter();
		// A view without an adapter prints 0 rows instead of failing.
		int count = adapter == null ? 0 : adapter.getCount();
		System.out.println(title + ": " + count + " rows");
		for (int i = 0; i < count; i++) {
			System.out.println("  " + ((Map<?, ?>) adapter.getItem(i)).get(key));
		}
	}
}
