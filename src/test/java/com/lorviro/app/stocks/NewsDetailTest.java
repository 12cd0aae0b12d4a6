/*
 * Opens the news pager in two ways: from a Stocks headline, and directly with an intent holding
 * two stories, the position and the feed URL. Helpers read the pager's adapter count and, through
 * the shown page's fragment, the address its web view loaded, so paging is checked by story id.
 * Reaching the last page fetches older stories; this is checked with the server up and with an
 * unreachable one.
 */
package com.lorviro.app.stocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorviro.app.R;
import com.lorviro.app.host.AppCase;
import com.lorviro.app.host.AppHost;
import com.lorviro.app.ui.activities.NewsDetailActivity;
import com.lorviro.app.ui.stocks.StocksActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Reading a Top Stories article: the pager of stories, its arrows, the share icons, and the
 * next batch fetched on the last page.
 */
public class NewsDetailTest extends AppCase {
	/** The stub server's stocks news feed. */
	private static String feed() {
		// Already in the server's form, with the host as the first path segment.
		return server.getBaseUrl() + "newsjson.marketview.example/?module=jsonNews&feed=stocks-us";
	}

	/** Lets the app run until the pager holds that many stories (at most 5 s). */
	private static void waitForStories(AppHost h, int count) {
		// Polls in 100 ms steps for up to 5 s; the final assert reports the count on timeout.
		for (int t = 0; pager(h).getAdapter().getCount() != count && t < 5000; t += 100) {
			h.waitIdle(100);
		}
		assertEquals(count, pager(h).getAdapter().getCount());
	}

	private static ViewPager pager(AppHost h) {
		return (ViewPager) h.current().findViewById(R.id.vpPager);
	}

	/** The address the shown page's web view was asked to load. */
	private static String pageUrl(AppHost h) {
		NewsDetailActivity a = (NewsDetailActivity) h.current();
		// FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so this
		// finds the shown page's fragment.
		Fragment page = a.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.vpPager + ":" + pager(h).getCurrentItem());
		return shadowOf((WebView) page.getView().findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	private static String story(String id) {
		return server.getBaseUrl() + "news/story?id=" + id;
	}

	@Test
	public void aTopStoryOpensAndPagesThroughTheStories() {
		AppHost h = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), StocksActivity.class));
		ListView list = (ListView) h.current().findViewById(R.id.list_data);
		// the feed's 19 stories, then (their end shows) the next 20 older ones, below 3 header rows
		for (int t = 0; list.getCount() < 42 && t < 5000; t += 100) {
			h.waitIdle(100);
		}
		// Row 3 is the first story, just below the header rows.
		h.row("list_data", 3);
		h.tap("\"Apple extends rally after record buyback plan\"");
		assertTrue(String.valueOf(h.current()), h.current() instanceof NewsDetailActivity);
		// the header's share view has no provider to share with, so only Close and Next show there
		assertEquals("Close | Next", h.texts().get(0));
		// 39 is the 19 feed stories plus the 20 older ones; the tapped story is at position 1, so
		// Next shows the third story, and two Previous taps reach the first, where the Previous
		// arrow hides.
		assertEquals(39, pager(h).getAdapter().getCount());
		assertEquals(1, pager(h).getCurrentItem());
		assertEquals(story("24050993"), pageUrl(h));

		h.tap("imgNext");
		assertEquals(story("24050986"), pageUrl(h));
		h.tap("imgPrevious");
		h.tap("imgPrevious");
		assertEquals(story("24051000"), pageUrl(h));
		assertEquals(View.GONE, h.current().findViewById(R.id.imgPrevious).getVisibility());

		h.tap("imgTwitter");
		assertTrue(h.texts().toString(), h.texts().contains("Are you sure you would like to share this story on your Twitter account?"));
		h.tap("\"Cancel\"");
		h.tap("imgEmail");
		// The e-mail icon starts a chooser, which the host reports as started outside the app.
		assertTrue(h.screen().contains("started outside the app: Intent { act=android.intent.action.CHOOSER"));

		h.tap("imgClose");
		assertTrue(h.current() instanceof StocksActivity);
	}

	@Test
	public void theLastPageFetchesTheNextStories() throws IOException {
		// Fetches the first two stories straight from the server; with position 1 the activity
		// opens on its last page and at once asks for more.
		InputStream in = new URL(feed() + "&numfeed=2").openStream();
		String firstTwo = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
				.putExtra("allNews", firstTwo).putExtra("position", 1).putExtra("url", feed());
		AppHost h = AppHost.launch(intent);
		// the next 20 stories, older than the second one, appended after it
		waitForStories(h, 22);
		assertEquals(story("24050993"), pageUrl(h));
		h.tap("imgNext");
		assertEquals(story("24050986"), pageUrl(h));

		// no answer: the stories already there stay, and the last page may try again
		System.setProperty("lorviro.server", "http://127.0.0.1:1/");
		h = AppHost.launch(intent);
		for (int t = 0; h.texts().contains("Loading please wait") && t < 5000; t += 100) {
			h.waitIdle(100);
		}
		assertFalse(h.texts().toString(), h.texts().contains("Loading please wait"));
		assertEquals(2, pager(h).getAdapter().getCount());
		assertEquals(story("24050993"), pageUrl(h));
	}
}
