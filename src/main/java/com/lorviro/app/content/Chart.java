/*
 * Holds one chart's image URL, name, open, high, low and close, symbol, link, exchange and
 * timestamp, each read from JSON as a string, with absent keys giving empty strings. It implements
 * Serializable with a fixed serialVersionUID, and every field is a String, so a Chart can be
 * serialized whole.
 */
package com.lorviro.app.content;

import java.io.Serializable;

import org.json.JSONObject;

public class Chart implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String charturl;
	private String name;
	private String open;
	private String high;
	private String low;
	private String close;
	private String symbol;
	private String chartlink;
	private String exchange;
	String timestamp;
	
	public Chart(JSONObject object) {
		if (object == null)
			object = new JSONObject();
		
		this.charturl = object.optString("charturl");
		this.name = object.optString("name");
		this.open = object.optString("open");
		this.high = object.optString("high");
		this.low = object.optString("low");
		this.close = object.optString("close");
		this.symbol = object.optString("symbol");
		// The link comes from the key "chartlinknew", not "chartlink", although the field and
		// getter keep the shorter name.
		this.chartlink = object.optString("chartlinknew");
		this.exchange = object.optString("exchange");
		this.timestamp = object.optString("timestamp");
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSymbol() {
		return symbol;
	}

	public String getCharturl() {
		return charturl;
	}
	public String getName() {
		return name;
	}
	public String getOpen() {
		return open;
	}
	public String getHigh() {
		return high;
	}
	public String getLow() {
		return low;
	}
	public String getClose() {
		return close;
	}
	public String getChartlink() {
		return chartlink;
	}
	public String getExchange() {
		return exchange;
	}
}
