/*
 * Holds the outcome of one request, built by Servicable after a fetch or from cached text, and
 * read by each call's onPostRun and listener.
 */
package com.lorviro.app.service.library;

/**
 * Result of one HTTP exchange: the status code and the body text. The body of an error status is
 * kept too, so callers can read a server message from it.
 */
public class Response {
	/**
	 * Pseudo status of a request that never reached a server (no network, unknown host, time-out).
	 */
	public static final int NO_CONNECTION = 96;

	/**
	 * Either a server's status or NO_CONNECTION, whose value lies below 200 and so fails isValid.
	 */
	private int httpCode;
	private String data;

	public Response(int httpCode, String data) {
		this.httpCode = httpCode;
		this.data = data;
	}

	/**
	 * Any 2xx status is valid; NO_CONNECTION and error statuses are not.
	 */
	public boolean isValid() {
		return httpCode >= 200 && httpCode < 300;
	}

	public int getHttpCode() {
		return httpCode;
	}

	/**
	 * Raw body text; null when no connection was made.
	 */
	public String getData() {
		return data;
	}
}
