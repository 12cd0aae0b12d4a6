/*
 * Helpers shared by the symbol-detail tests, all working on the AppHost of an open
 * WatchDetailActivity. open() builds the start intent from WatchData and waits until the pager
 * shows or the screen closes, so callers can tell a failed load by a null current activity. page()
 * and swipe() then move between pages, through the drawer or by dragging the pager. Both expect a
 * screen that open() left running.
 */
package com.lorviro.app.detail;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lorviro.app.R;
import com.lorviro.app.host.AppHost;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.ui.activities.WatchDetailActivity;

import org.robolectric.RuntimeEnvironment;

/** What the symbol-detail tests share: the detail screen's start, its drawer and a swipe. */
final class Detail {
	private Detail() {
	}

	/**
	 * The detail screen as a list row, a mini page or a search result starts it (tag = page code, -1
	 * none), once its quote is in (or it has closed).
	 */
	static AppHost open(String symbol, int tag) {
		// The WatchData instance is filled with the symbol and put in the intent as the watchdata
		// extra.
		WatchData w = WatchData.getInstance();
		w.setSymbol(symbol);
		w.setValue(symbol);
		w.setWatch(true);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), WatchDetailActivity.class).putExtra("watchdata", w);
		if (tag >= 0) {
			in.putExtra("tag", tag);
		}
		AppHost h = AppHost.launch(in);
		// Waits up to 50 × 100 ms for the pager to show, stopping early if the screen closed, as
		// it does when the quote fails; waitLoaded runs only on a screen that is still open.
		for (int i = 0; i < 50 && h.current() != null && h.current().findViewById(R.id.pager).getVisibility() != View.VISIBLE; i++) {
			h.waitIdle(100);
		}
		if (h.current() != null) {
			h.waitLoaded();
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
		// A label missing from the drawer fails the test instead of leaving the page unchanged.
		throw new AssertionError("no page " + label + " in the drawer");
	}

	/** A finger drag across the pager from right to left (to the next page) or left to right. */
	static void swipe(AppHost h, boolean toNext) {
		View pager = h.current().findViewById(R.id.pager);
		// For a 400-pixel-wide pager, toNext starts at x 360 and the fourth argument moves it by
		// -320; otherwise it starts at 40 and moves by +320, both at half height.
		AppHost.drag(pager, pager.getWidth() * (toNext ? 0.9f : 0.1f), pager.getHeight() / 2f, pager.getWidth() * (toNext ? -0.8f : 0.8f), 0);
	}
}
