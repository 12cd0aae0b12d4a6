/*
 * Checks the request layer end to end against an HTTP server on a free loopback port, rebuilt for
 * each test, with the lorviro.server property pointing every request at it. The server logs each
 * request as method, raw URI and body. A small Servicable subclass and a recording listener
 * capture what the parse step and the completion callback see. Robolectric queues main-looper
 * work, so tests that expect a callback must idle the main looper, which waitFor does while it
 * polls.
 */
package com.lorviro.app.service.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorviro.app.service.apicall.GetNewsHeadLineApiCall;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The request rules the screens rest on, against a local HTTP server: the final URL, the host
 * rewrite of the lorviro.server setting, the UI-thread callback and the invalid responses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServicableTest {

	/**
	 * Created anew before each test and stopped after it, so its port, and thus base, differ per
	 * test.
	 */
	private HttpServer server;
	private String base;
	/** "METHOD uri body" of each request the server got. */
	private final List<String> requests = new CopyOnWriteArrayList<String>();

	/**
	 * Minimal GET call with a live-only data policy; onPostRun runs super first, then records
	 * whether it ran off the main looper and keeps the raw response data for the assertions.
	 */
	static class Call extends Servicable<NullDataHook> {
		volatile boolean parsedOffUiThread;
		volatile String parsed;

		Call(String url) {
			setUrl(url);
			setRequestType(Request.RequestType.GET);
			setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
		}

		@Override
		public void onPostRun() {
			super.onPostRun();
			parsedOffUiThread = Looper.myLooper() != Looper.getMainLooper();
			parsed = getResponse().getData();
		}
	}

	/** Records each completion and whether it came on the UI thread. */
	static class Listener implements Servicable.ServiceListener {
		final List<Servicable<?>> calls = new CopyOnWriteArrayList<Servicable<?>>();
		/**
		 * Starts true and is ANDed at each completion, so a single callback off the main looper
		 * leaves it false for the rest of the test.
		 */
		boolean onUiThread = true;

		@Override
		public void onComplete(Servicable<?> service) {
			onUiThread &= Looper.myLooper() == Looper.getMainLooper();
			calls.add(service);
		}
	}

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port; a backlog of 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				// The whole body is read before answering, so POST form data is logged; a GET logs
				// an empty body, which is why the expected GET entries end in a space.
				for (int b; (b = in.read()) != -1;) {
					body.write(b);
				}
				// The raw path and query keep the encoding as sent, so assertions can compare
				// forms like a+b exactly.
				String uri = exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery();
				requests.add(exchange.getRequestMethod() + " " + uri + " " + body.toString("UTF-8"));
				// Only URIs carrying status=400 get the error answer; every other request gets the
				// same one-item array, whose timestamp 7 the news test feeds back into
				// loadMoreNews.
				boolean bad = uri.contains("status=400");
				byte[] answer = (bad ? "{\"message\":\"no options\"}" : "[{\"headline\":\"h\",\"timestamp\":7}]").getBytes("UTF-8");
				exchange.sendResponseHeaders(bad ? 400 : 200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
		// base ends in a slash, so a rewritten URL is base followed by the original host and path.
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		System.setProperty("lorviro.server", base);
	}

	@After
	public void stopServer() {
		System.clearProperty("lorviro.server");
		server.stop(0);
	}

	/**
	 * Each round idles the main looper so posted callbacks run, then sleeps 5 ms; after 10 s it
	 * stops, and the equality check fails on too few or too many completions.
	 */
	private void waitFor(Listener listener, int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (listener.calls.size() < count && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertEquals(count, listener.calls.size());
	}

	@Test
	public void finalUrlAppendsEncodedParamsAfterTheUrlsOwnQuery() {
		// The URL already holds a query, so params join with &: a space becomes +, & becomes %26,
		// a repeated name is kept in order, and a null value gives an empty after=.
		Call call = new Call("http://barchartjson.example/?module=jsonChart&indicators[]=X(14,3)");
		call.addParams("symbol", "A B&C");
		call.addParams("symbol", "X");
		call.addParams("after", null);
		assertEquals("http://barchartjson.example/?module=jsonChart&indicators[]=X(14,3)&symbol=A+B%26C&symbol=X&after=",
				call.getFinalUrl());
		assertEquals(call.getFinalUrl(), call.getKey());

		// A URL without its own query gains a ? only once a param exists.
		Call plain = new Call("http://quotes.example/news");
		assertEquals("http://quotes.example/news", plain.getFinalUrl());
		plain.addParams("numfeed", "20");
		assertEquals("http://quotes.example/news?numfeed=20", plain.getFinalUrl());
	}

	@Test
	public void settingSendsEveryHostToTheServerOnce() {
		String rewritten = base + "quotes.example/?module=x&a=1";
		assertEquals(rewritten, Request.serverUrl("http://quotes.example/?module=x&a=1"));
		assertEquals(base + "json.quotes-feed.example/?module=y", Request.serverUrl("https://json.quotes-feed.example/?module=y"));
		assertEquals(base + "www.quotes-feed.example/api/v1/user", Request.serverUrl("https://www.quotes-feed.example:443/api/v1/user"));
		assertEquals(base + "newsjson.example/?x=1", Request.serverUrl("http://newsjson.example?x=1"));
		// idempotent, and the server's own URLs (for example in its answers) stay as they are
		assertEquals(rewritten, Request.serverUrl(rewritten));
		assertEquals(base + "img/chart.png?s=1", Request.serverUrl(base + "img/chart.png?s=1"));
		assertEquals("market://details?id=com.lorviro.app", Request.serverUrl("market://details?id=com.lorviro.app"));

		System.clearProperty("lorviro.server");
		assertEquals("http://quotes.example/?module=x", Request.serverUrl("http://quotes.example/?module=x"));
	}

	@Test
	public void runAsyncParsesOffTheUiThreadAndCallsBackOnIt() throws Exception {
		Call call = new Call("http://quotes.example/?module=jsonLeaders");
		call.addParams("country", "us");
		Listener listener = new Listener();
		call.runAsync(listener);
		waitFor(listener, 1);

		// The host became the first path segment, the params follow the URL's own query, and the
		// trailing space is the empty GET body.
		assertEquals("GET /quotes.example/?module=jsonLeaders&country=us ", requests.get(0));
		assertSame(call, listener.calls.get(0));
		assertTrue(listener.onUiThread);
		assertTrue(call.parsedOffUiThread);
		assertTrue(call.getResponse().isValid());
		assertEquals(200, call.getResponse().getHttpCode());
		assertEquals("[{\"headline\":\"h\",\"timestamp\":7}]", call.parsed);
		// the code's own URL is kept; only the request goes to the server
		assertEquals("http://quotes.example/?module=jsonLeaders&country=us", call.getFinalUrl());

		// a null listener is allowed; a POST sends the params as a form body
		Call post = new Call("https://marketdata.example/?module=jsonMyBarchart&page=login");
		post.setRequestType(Request.RequestType.POST);
		post.addParams("username", "a b");
		post.runAsync(null);
		// With no listener there is no completion to wait on, so this polls the server's log for
		// the second request instead.
		long end = System.currentTimeMillis() + 10000;
		while (requests.size() < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
		// The POST keeps the URL's query and sends the params only as a form-encoded body, with a
		// b becoming a+b.
		assertEquals("POST /marketdata.example/?module=jsonMyBarchart&page=login username=a+b", requests.get(1));
	}

	@Test
	public void httpErrorAndNoConnectionGiveInvalidResponses() throws Exception {
		Call bad = new Call("http://json.quotes-feed.example/?module=jsonOptions&status=400");
		Listener listener = new Listener();
		bad.runAsync(listener);
		waitFor(listener, 1);
		// A 400 answer makes the response invalid but keeps the code and the error body.
		assertFalse(bad.getResponse().isValid());
		assertEquals(400, bad.getResponse().getHttpCode());
		assertEquals("{\"message\":\"no options\"}", bad.getResponse().getData());

		// With the server gone the connection fails; the listener is still called on the UI
		// thread, with no data and the NO_CONNECTION code.
		server.stop(0);
		Call offline = new Call("http://quotes.example/?module=jsonLeaders");
		offline.runAsync(listener);
		waitFor(listener, 2);
		assertSame(offline, listener.calls.get(1));
		assertFalse(offline.getResponse().isValid());
		assertEquals(Response.NO_CONNECTION, offline.getResponse().getHttpCode());
		// Pins that constant's value, so a change to it fails here.
		assertEquals(96, offline.getResponse().getHttpCode());
		assertNull(offline.getResponse().getData());
		assertTrue(listener.onUiThread);
	}

	@Test
	public void cancelledCallNeverCallsBack() throws Exception {
		Call call = new Call("http://quotes.example/?module=jsonLeaders");
		Listener listener = new Listener();
		call.runAsync(listener);
		// Cancelled right after starting; the 300 ms sleep lets the background work end and the
		// idle runs whatever it posted, so an empty list shows the callback was skipped.
		call.cancelProcess();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(listener.calls.isEmpty());
	}

	@Test
	public void loadMoreNewsAsksAgainWithOneAfterAndTheSameListener() throws Exception {
		// as NewsDetailActivity does: "after" first, then a URL that already holds the old page's after
		GetNewsHeadLineApiCall news = new GetNewsHeadLineApiCall();
		// after is added before setUrl while the URL holds its own after=12, so the first request
		// carries both, with the param last.
		news.addParams("after", "9");
		news.setUrl("http://newsjson.marketview.example/?module=jsonNews&symbol=IBM&after=12&numfeed=20");
		Listener listener = new Listener();
		news.runAsync(listener);
		waitFor(listener, 1);
		assertEquals("GET /newsjson.marketview.example/?module=jsonNews&symbol=IBM&after=12&numfeed=20&after=9 ",
				requests.get(0));
		assertEquals("7", news.getData().get(0).getTimestamp());

		// Uses the timestamp 7 from the server's answer: the next request drops both the URL's
		// after=12 and the old param, ends in the single after=7, and reports to the listener
		// given to runAsync.
		news.loadMoreNews(news.getData().get(0).getTimestamp());
		waitFor(listener, 2);
		assertEquals("GET /newsjson.marketview.example/?module=jsonNews&symbol=IBM&numfeed=20&after=7 ", requests.get(1));
		assertSame(news, listener.calls.get(1));
	}
}
