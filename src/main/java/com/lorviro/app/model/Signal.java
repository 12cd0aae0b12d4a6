/*
 * Holds one named signal with its direction, trade count, days and profit, all kept as the strings
 * read from JSON.
 */
package com.lorviro.app.model;

import org.json.JSONObject;

public class Signal {
	String name, signal, trades, days, profit;

	/**
	 * All five keys are required; the first missing one stops parsing silently and leaves it and
	 * every later field null.
	 */
	public Signal(JSONObject data) {
		try {
			name = data.getString("name");
			signal = data.getString("signal");
			trades = data.getString("trades");
			days = data.getString("days");
			profit = data.getString("profit");
		} catch (Exception e) {
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSignal() {
		return signal;
	}

	public void setSignal(String signal) {
		this.signal = signal;
	}

	public String getTrades() {
		return trades;
	}

	public void setTrades(String trades) {
		this.trades = trades;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getProfit() {
		return profit;
	}

	public void setProfit(String profit) {
		this.profit = profit;
	}
}
