/*
 * Holds the HTTP method choice of a call and the rewrite that Servicable.runAsync applies to every
 * target URL before it connects.
 */
package com.lorviro.app.service.library;

public class Request {

	public static enum RequestType {
		GET,
		/** Parameters go in a form body instead of the query. */
		POST;
	}

	/**
	 * The app's one setting: when the JVM system property lorviro.server holds a base URL, an http
	 * or https URL goes to that server with its own host as the first path segment, for example
	 * http://quotes.example/?module=x becomes http://127.0.0.1:8089/quotes.example/?module=x. A URL
	 * already on that server is returned as it is, and without the setting every URL is unchanged.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("lorviro.server");
		// Only absolute http or https URLs are rewritten; the prefix test ignores case.
		if (server == null || server.length() == 0 || url == null
				|| !url.regionMatches(true, 0, "http", 0, 4) || url.indexOf("://") < 0) {
			return url;
		}
		if (!server.endsWith("/")) {
			server += "/";
		}
		int start = url.indexOf("://") + 3;
		int end = start;
		// end stops at the first '/', '?' or '#' after the scheme, so the URL up to end is the
		// scheme and authority.
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		if (server.startsWith(url.substring(0, end) + "/")) {
			return url;
		}
		String host = url.substring(start, end);
		// User info before the last '@' and a port after ':' are dropped, so only the bare host
		// becomes the path segment.
		host = host.substring(host.lastIndexOf('@') + 1);
		if (host.indexOf(':') > 0) {
			host = host.substring(0, host.indexOf(':'));
		}
		String rest = url.substring(end);
		// A rest that is empty or starts with '?' or '#' gets a '/' in front, so the host stays a
		// whole segment.
		return server + host + (rest.startsWith("/") ? rest : "/" + rest);
	}
}
