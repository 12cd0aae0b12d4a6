/*
 * Keeps a call's URL, ordered parameters and method, turns them into a GET query or a POST form
 * body, and runs the exchange on a shared daemon thread pool. Each run takes a number from runs,
 * and its result and listener callback are dropped once a newer run or cancelProcess has changed
 * that counter. Subclasses configure in their constructors or setters and parse in onPostRun,
 * which runs on the worker thread before the listener is posted to the main looper.
 */
package com.lorviro.app.service.library;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Base of every API call. A subclass sets its URL, parameters, request type and data policy, and
 * parses getResponse().getData() in onPostRun. runAsync makes the request on a worker thread, runs
 * onPostRun there, and calls the listener back on the UI thread with this same instance.
 */
public abstract class Servicable<T> {

	public interface ServiceListener {
		void onComplete(Servicable<?> service);
	}

	/**
	 * Daemon threads, so waiting requests never keep the process alive.
	 */
	private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "Servicable");
			thread.setDaemon(true);
			return thread;
		}
	});

	private String url;
	/**
	 * Key and value pairs in the order added; a value is never null, because addParams stores ""
	 * in its place.
	 */
	private ArrayList<String[]> params = new ArrayList<String[]>();
	private Request.RequestType requestType = Request.RequestType.GET;
	private DataProcessor.DataPolicy dataPolicy = DataProcessor.DataPolicy.LiveOnly;
	/**
	 * Null until the first run finishes or onCacheRun is called.
	 */
	private Response response;
	/**
	 * Kept after runAsync so loadMoreNews can run again with the same listener.
	 */
	private ServiceListener listener;
	private View view;
	/**
	 * Counts runs and cancels; a result whose run is no longer the latest is dropped.
	 */
	private volatile int runs;
	/**
	 * Set only while fetch connects or reads, so cancelProcess on another thread can disconnect
	 * it.
	 */
	private volatile HttpURLConnection connection;

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Appends key=value (the value URL-encoded) after the query the URL already holds, which is
	 * sent as it is. A key may be added more than once.
	 */
	public void addParams(String key, String value) {
		params.add(new String[] { key, value == null ? "" : value });
	}

	public void setRequestType(Request.RequestType requestType) {
		this.requestType = requestType;
	}

	public void setDataPolicy(DataProcessor.DataPolicy dataPolicy) {
		this.dataPolicy = dataPolicy;
	}

	/**
	 * With a URL holding ?module=x and added symbols A,B this gives ?module=x&symbols=A%2CB; a URL
	 * ending in ? or & gets no extra separator, as after replaceParams has emptied its query.
	 */
	public String getFinalUrl() {
		String query = getParamsText();
		if (query.length() == 0) {
			return url;
		}
		if (url.indexOf('?') < 0) {
			return url + "?" + query;
		}
		return url + (url.endsWith("?") || url.endsWith("&") ? "" : "&") + query;
	}

	/**
	 * Key of this request's data, for example in BarchartServices.setMiniData.
	 */
	public String getKey() {
		// The same parameters added in another order give a different key.
		return getFinalUrl();
	}

	public Response getResponse() {
		return response;
	}

	public void setView(View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}

	/**
	 * Starts the request; the listener, which may be null, is called on the UI thread once
	 * onPostRun has run, on success and on failure alike. A later run or cancelProcess drops the
	 * result of an earlier run.
	 */
	public void runAsync(final ServiceListener listener) {
		this.listener = listener;
		// The target and body are built here on the calling thread, so parameters added after this
		// call only affect the next run.
		final int run = ++runs;
		final String target = Request.serverUrl(requestType == Request.RequestType.POST ? url : getFinalUrl());
		final String body = requestType == Request.RequestType.POST ? getParamsText() : null;
		WORKERS.execute(new Runnable() {
			@Override
			public void run() {
				Response result = fetch(target, body);
				// A run superseded while its fetch was in flight neither sets response nor calls
				// onPostRun.
				if (run != runs) {
					return;
				}
				response = result;
				onPostRun();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Checked again because another run or a cancel can happen between the
						// post and its execution on the main thread.
						if (run == runs && listener != null) {
							listener.onComplete(Servicable.this);
						}
					}
				});
			}
		});
	}

	/**
	 * Stops the request in flight; its listener is not called.
	 */
	public void cancelProcess() {
		// Bumping runs first makes the pending result stale; disconnect makes a blocked connect or
		// read throw, so fetch returns NO_CONNECTION, which the stale check then drops. A cancel
		// that comes before fetch has stored its connection has nothing to disconnect, and that
		// request runs to its end with its result dropped.
		runs++;
		HttpURLConnection current = connection;
		if (current != null) {
			current.disconnect();
		}
	}

	/**
	 * Next page of a news list: runs again with the same listener, asking for the items after the
	 * given timestamp in place of any earlier "after".
	 */
	public void loadMoreNews(String after) {
		replaceParams("after", after);
		// Reuses the listener of the last runAsync, which may be null.
		runAsync(listener);
	}

	/**
	 * Drops every value of key, from the URL's own query and from the added parameters, then adds
	 * the new value.
	 */
	protected void replaceParams(String key, String value) {
		int query = url.indexOf('?');
		if (query >= 0) {
			StringBuilder kept = new StringBuilder();
			for (String pair : url.substring(query + 1).split("&")) {
				// Keys match exactly: replacing symbols drops symbols=B and a bare symbols but
				// keeps symbolsX=1, and a query holding only symbols=B leaves the URL ending in ?.
				if (pair.length() > 0 && !pair.equals(key) && !pair.startsWith(key + "=")) {
					kept.append(kept.length() == 0 ? "" : "&").append(pair);
				}
			}
			url = url.substring(0, query + 1) + kept;
		}
		for (int i = params.size() - 1; i >= 0; i--) {
			if (params.get(i)[0].equals(key)) {
				params.remove(i);
			}
		}
		addParams(key, value);
	}

	/**
	 * Runs on the worker thread after a response (valid or not) has arrived; subclasses parse it
	 * here.
	 */
	public void onPostRun() {
	}

	/**
	 * Takes cached text in place of a live response, as a valid response, and reports it to the
	 * listener. Subclasses parse the text first and then call this.
	 */
	public void onCacheRun(String data) {
		// No run number is taken and onPostRun is not called here.
		response = new Response(HttpURLConnection.HTTP_OK, data);
		final ServiceListener current = listener;
		if (current != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					current.onComplete(Servicable.this);
				}
			});
		}
	}

	private String getParamsText() {
		StringBuilder text = new StringBuilder();
		try {
			for (String[] param : params) {
				// Keys go out as they are; only values are URL-encoded, so a space becomes + and a
				// comma %2C.
				text.append(text.length() == 0 ? "" : "&").append(param[0]).append('=')
						.append(URLEncoder.encode(param[1], "UTF-8"));
			}
		} catch (Exception e) {
		}
		return text.toString();
	}

	/**
	 * Any failure to reach the server gives Response.NO_CONNECTION with no data.
	 */
	private Response fetch(String target, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(target).openConnection();
			connection = conn;
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// Statuses of 400 and above read the error stream so error bodies reach the caller; an
			// absent error stream leaves the body empty.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					bytes.write(buffer, 0, n);
				}
				in.close();
			}
			return new Response(code, bytes.toString("UTF-8"));
		} catch (Exception e) {
			return new Response(Response.NO_CONNECTION, null);
		} finally {
			// Cleared in every case so cancelProcess never disconnects a finished connection.
			connection = null;
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
