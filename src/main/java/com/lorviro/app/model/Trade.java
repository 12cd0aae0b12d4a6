/*
 * Holds one trade's entry and exit details as text read from a JSONObject by the only constructor.
 * Dates, prices, day count and profit come back unchanged, while the two action getters turn a
 * one-letter code into "BUY", "SELL" or "HOLD".
 */
package com.lorviro.app.model;

import org.json.JSONObject;

public class Trade {

	String entrydate;
	String entryprice;
	String entryaction;
	String exitdate;
	String exitprice;
	String exitaction;
	String days;
	String profit;

	public String getEntrydate() {
		return entrydate;
	}

	public void setEntrydate(String entrydate) {
		this.entrydate = entrydate;
	}

	public String getEntryprice() {
		return entryprice;
	}

	public void setEntryprice(String entryprice) {
		this.entryprice = entryprice;
	}

	/**
	 * Requires entryaction to be non-null, because equalsIgnoreCase is called on it directly.
	 * Example: "b" gives BUY, "S" gives SELL, and "" or "H" give HOLD.
	 */
	public String getEntryaction() {

		if (entryaction.equalsIgnoreCase("B")) {
			return "BUY";
		} else if (entryaction.equalsIgnoreCase("S")) {
			return "SELL";
		}

		return "HOLD";
	}

	public void setEntryaction(String entryaction) {
		this.entryaction = entryaction;
	}

	public String getExitdate() {
		return exitdate;
	}

	public void setExitdate(String exitdate) {
		this.exitdate = exitdate;
	}

	public String getExitprice() {
		return exitprice;
	}

	public void setExitprice(String exitprice) {
		this.exitprice = exitprice;
	}

	/**
	 * Uses the same mapping and the same non-null requirement as getEntryaction, applied to
	 * exitaction.
	 */
	public String getExitaction() {

		if (exitaction.equalsIgnoreCase("B")) {
			return "BUY";
		} else if (exitaction.equalsIgnoreCase("S")) {
			return "SELL";
		}

		return "HOLD";
	}

	public void setExitaction(String exitaction) {
		this.exitaction = exitaction;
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

	/**
	 * getString throws on a missing key, and the empty catch hides it. Fields read before that key
	 * keep their values and later ones stay null; with no exitdate key, exitdate through profit
	 * are null.
	 */
	public Trade(JSONObject jsonObject) {
		try {

			entrydate = jsonObject.getString("entrydate");
			entryprice = jsonObject.getString("entryprice");
			entryaction = jsonObject.getString("entryaction");
			exitdate = jsonObject.getString("exitdate");
			exitprice = jsonObject.getString("exitprice");
			exitaction = jsonObject.getString("exitaction");
			days = jsonObject.getString("days");
			profit = jsonObject.getString("profit");
		} catch (Exception e) {
		}
	}
}
