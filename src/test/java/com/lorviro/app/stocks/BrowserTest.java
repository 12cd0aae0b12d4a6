/*
 * Starts the browser activity directly with a url extra and checks what it loads, its orientation
 * lock, and that both its back button and the back key finish it.
 */
package com.lorviro.app.stocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;

import com.lorviro.app.R;
import com.lorviro.app.host.AppCase;
import com.lorviro.app.host.AppHost;
import com.lorviro.app.ui.activities.BrowserActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The in-app browser, started as showBrowser(url) starts it: nothing in the program calls
 * it, so it begins at its own intent.
 */
public class BrowserTest extends AppCase {
	private static final String PAGE = "http://promo.example/static/trader-promo-android.html";

	/**
	 * Each call builds a new launch, so the second half starts from a fresh activity.
	 */
	private static AppHost browse() {
		return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("url", PAGE));
	}

	@Test
	public void showsThePageInPortraitAndClosesWithBack() {
		AppHost h = browse();
		assertTrue(h.current() instanceof BrowserActivity);
		// The web view's last loaded address must be exactly the extra.
		assertEquals(PAGE, shadowOf((WebView) h.current().findViewById(R.id.webView1)).getLastLoadedUrl());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, h.current().getRequestedOrientation());
		h.tap("btn_back");
		// No current activity means the back button finished it.
		assertNull(h.current());

		// with no page behind it, the back key closes it too
		h = browse();
		h.back();
		assertNull(h.current());
	}
}
