/*
 * Names the data policy a call declares; LiveOnly is its only value.
 */
package com.lorviro.app.service.library;

public class DataProcessor {

	/**
	 * LiveOnly: every run asks the server, and no cached text is read in its place.
	 */
	public static enum DataPolicy {
		LiveOnly;
	}
}
