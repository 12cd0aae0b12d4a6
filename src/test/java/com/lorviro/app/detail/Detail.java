package com.lorviro.app.detail;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lorviro.app.R;
import com.lorviro.app.host.AppHost;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.ui.activities.WatchDetailActivity;

import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** What the symbol-detail tests share: a fresh install, the detail screen's start, its drawer and a swipe. */
final class Detail {
	private Detail() {
	}

	/** Ends the activities of earlier tests and empties the preferences (AppHost.freshInstall). */
	static void freshInstall() {
		AppHost.freshInstall();
	}

	/**
	 * The detail screen as a list row, a mini page or a search result starts it (tag = page code, -1
	 * none), once its quote is in (or it has closed).
	 */
	static AppHost open(String symbol, int tag) {
		WatchData w = WatchData.getInstance();
		w.setSymbol(symbol);
		w.setValue(symbol);
		w.setWatch(true);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), WatchDetailActivity.class).putExtra("watchdata", w);
		if (tag >= 0) {
			in.putExtra("tag", tag);
		}
		AppHost h = AppHost.launch(in);
		for (int i = 0; i < 50 && h.current() != null && h.current().findViewById(R.id.pager).getVisibility() != View.VISIBLE; i++) {
			h.waitIdle(100);
		}
		return h;
	}

	/** Opens the page drawer (the menu button by the dots) and chooses the page with that label. */
	static void page(AppHost h, String label) {
		h.tap("imgMenu");
		h.waitIdle(400);
		ListView drawer = (ListView) h.current().findViewById(R.id.left_drawer);
		for (int i = 0; i < drawer.getCount(); i++) {
			if (label.equals(drawer.getItemAtPosition(i))) {
				h.row("left_drawer", i);
				h.waitIdle(300);
				return;
			}
		}
		throw new AssertionError("no page " + label + " in the drawer");
	}

	/** A finger drag across the pager from right to left (dx < 0) or left to right. */
	static void swipe(AppHost h, boolean toNext) {
		View pager = h.current().findViewById(R.id.pager);
		float y = pager.getHeight() / 2f, from = pager.getWidth() * (toNext ? 0.9f : 0.1f);
		float step = pager.getWidth() * (toNext ? -0.1f : 0.1f);
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 8; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + step * i, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, from + step * 8, y, 0));
	}

	/** The screen once it shows every part, waiting up to five seconds for the server's answers. */
	static String screen(AppHost h, String... parts) {
		String s = screen(h);
		for (int i = 0; i < 50 && !showsAll(s, parts); i++) {
			h.waitIdle(100);
			s = screen(h);
		}
		return s;
	}

	private static boolean showsAll(String screen, String... parts) {
		for (String p : parts) {
			if (!screen.contains(p)) {
				return false;
			}
		}
		return true;
	}

	static String screen(AppHost h) {
		List<String> lines = h.texts();
		StringBuilder b = new StringBuilder();
		for (String s : lines) {
			b.append(s).append('\n');
		}
		return b.toString();
	}
}
