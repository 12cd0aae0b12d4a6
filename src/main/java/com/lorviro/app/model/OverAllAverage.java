/*
 * Holds days, trades and profit strings from a JSON object; the first missing key silently stops
 * parsing.
 */
package com.lorviro.app.model;

import org.json.JSONObject;

public class OverAllAverage {
	String days, trades, profit;

	public OverAllAverage(JSONObject data) {
		try {
			days = data.getString("days");
			trades = data.getString("trades");
			profit = data.getString("profit");
		} catch (Exception e) {

		}
	}
}
