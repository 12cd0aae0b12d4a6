/*
 * Fetches the AAPL headlines and launches the single-story screen with the first story's fields as
 * extras. It then checks that the web view was pointed at that story's id and that closing the
 * screen ends it. The polling loop waits at most 100 times 20 ms for a non-empty list.
 */
package com.lorviro.app.news;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lorviro.app.R;
import com.lorviro.app.activities.NewsDetailIndividualActivity;
import com.lorviro.app.content.StocksNews;
import com.lorviro.app.host.AppCase;
import com.lorviro.app.host.AppHost;
import com.lorviro.app.service.apicall.GetNewsHeadLineApiCall;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The single-story screen, which nothing starts: started with one story of the news its sibling
 * pager gets, it loads that story from the server.
 */
public class NewsDetailIndividualTest extends AppCase {
	@Test
	public void showsTheStoryItWasGiven() throws Exception {
		GetNewsHeadLineApiCall call = new GetNewsHeadLineApiCall("AAPL");
		call.runAsync(null);
		// Keeps waiting on an empty list too, because get(0) below needs at least one story.
		for (int i = 0; i < 100 && (call.getData() == null || call.getData().isEmpty()); i++) {
			Thread.sleep(20);
		}
		StocksNews story = call.getData().get(0);
		JSONObject json = story.getJsonObj();
		// The id comes from the story's raw JSON, and the other extras come from its getters.
		AppHost h = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), NewsDetailIndividualActivity.class)
				.putExtra("id", json.getString("id")).putExtra("symbol", "AAPL").putExtra("headline", story.getHeadline())
				.putExtra("summary", story.getSummary()).putExtra("shareUrl", story.getShareUrl()));

		// the page view loads the story's own page
		String url = shadowOf((WebView) h.current().findViewById(R.id.webView1)).getLastLoadedUrl();
		// Only the end of the URL is checked, so the host part can vary without failing the test.
		assertTrue(url, url.endsWith("module=jsonBCNews&storyid=" + json.getString("id")));

		h.tap("imgClose");
		assertNull(h.current());
	}
}
