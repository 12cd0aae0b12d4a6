package com.lorviro.app.news;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lorviro.app.R;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.activities.NewsDetailIndividualActivity;
import com.lorviro.app.content.StocksNews;
import com.lorviro.app.host.AppHost;
import com.lorviro.app.service.apicall.GetNewsHeadLineApiCall;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The single-story screen, which nothing starts: started with one story of the news its sibling
 * pager gets, it loads that story from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailIndividualTest {
	private static StubServer server;

	@BeforeClass
	public static void serve() throws Exception {
		server = AppHost.serve();
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Before
	@After
	public void freshInstall() {
		AppHost.freshInstall();
	}

	@Test
	public void showsTheStoryItWasGiven() throws Exception {
		GetNewsHeadLineApiCall call = new GetNewsHeadLineApiCall("AAPL");
		call.runAsync(null);
		for (int i = 0; i < 100 && (call.getData() == null || call.getData().isEmpty()); i++) {
			Thread.sleep(20);
		}
		StocksNews story = call.getData().get(0);
		JSONObject json = story.getJsonObj();
		AppHost h = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), NewsDetailIndividualActivity.class)
				.putExtra("id", json.getString("id")).putExtra("symbol", "AAPL").putExtra("headline", story.getHeadline())
				.putExtra("summary", story.getSummary()).putExtra("shareUrl", story.getShareUrl()));

		// the page view loads the story's own page; the stub server serves it under the setting
		String url = shadowOf((WebView) h.current().findViewById(R.id.webView1)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("module=jsonBCNews&storyid=" + json.getString("id")));
		InputStream in = new URL(Request.serverUrl(url)).openStream();
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;) {
			page.write(b);
		}
		in.close();
		assertTrue(page.toString("UTF-8"), page.toString("UTF-8").contains("<h1>") && !page.toString("UTF-8").contains("Story not found"));

		h.tap("imgClose");
		assertNull(h.current());
	}
}
