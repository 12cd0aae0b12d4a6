/*
 * Reads one performance row from a JSON object into string fields, with "" for any missing key and
 * an empty object in place of a null argument.
 */
package com.lorviro.app.content;

import org.json.JSONObject;

public class PerformanceReport {
		
	String period;
	String change;
	String pctchange;
	private String last;
	String range;
	private String since;
	
	public PerformanceReport(JSONObject perfReport) {
		
		if(perfReport == null) {
			perfReport = new JSONObject();
		}
		period = perfReport.optString("period", "");
		change = perfReport.optString("change", "");
		pctchange = perfReport.optString("pctchange", "");
		setLast(perfReport.optString("last", ""));
		setRange(perfReport.optString("range"));
		setSince(perfReport.optString("since"));
	}

	public String getRange() {
		// Wraps the stored range in a body element with zero margin and padding; a missing "range"
		// key gives "" and so returns an empty body.
		return "<body style=\"margin: 0; padding: 0\">" + range + "</body>";
	}

	public void setRange(String range) {
		this.range = range;
	}

	/**
	 * @return the period
	 */
	public String getPeriod() {
		return period;
	}

	/**
	 * @return the change
	 */
	public String getChange() {
		return change;
	}

	/**
	 * @return the pctchange
	 */
	public String getPctchange() {
		return pctchange;
	}

	/**
	 * @return the last
	 */
	public String getLast() {
		return last;
	}

	/**
	 * Returns the value it was given, unlike the other setters, which return nothing.
	 */
	public String setLast(String last) {
		this.last = last;
		return last;
	}

	public String getSince() {
		return since;
	}

	public void setSince(String since) {
		this.since = since;
	}
	
	
}
