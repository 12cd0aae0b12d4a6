/*
 * Parses a price quote from JSON into strings for the day's range, volume and 52-week high and
 * low. Values are read in order with getString, so the first missing required key silently stops
 * parsing and leaves the rest null.
 */
package com.lorviro.app.model;

import org.json.JSONObject;

public class Quote {
	String open, high, low, volume, previous_close, average_volume, symbol,
			wk_high_price, wk_high_pct_change, wk_low_price,
			wk_low_pct_change, wk_price_range_slider, wk_price_range_slider2;

	public Quote(JSONObject data) {
		try {
			open = data.getString("open");
			high = data.getString("high");
			low = data.getString("low");
			volume = data.getString("volume");
			previous_close = data.getString("previous_close");
			// If "open_interest" is present it is stored in average_volume instead.
			// getAverage_volume then returns open interest for such quotes, and the
			// "average_volume" key is ignored.
			if (data.has("open_interest"))
				average_volume = data.getString("open_interest");
			else
				average_volume = data.getString("average_volume");
			symbol = data.getString("symbol");
			// The JSON keys start with "52wk", which cannot begin a Java identifier, so the fields
			// use a wk_ prefix.
			wk_high_price = data.getString("52wk_high_price");
			wk_high_pct_change = data.getString("52wk_high_pct_change");
			wk_low_price = data.getString("52wk_low_price");
			wk_low_pct_change = data.getString("52wk_low_pct_change");
			// Only one of the two slider fields is filled, with slider2 taking priority; the other
			// stays null.
			if (data.has("52wk_price_range_slider2"))
				wk_price_range_slider2 = data
						.getString("52wk_price_range_slider2");
			else
				wk_price_range_slider = data
						.getString("52wk_price_range_slider");
		} catch (Exception e) {

		}
	}

	/**
	 * Wraps the slider markup in a body element with zero margin and padding. Java string
	 * concatenation turns a null field into the text "null", so when only the first slider was
	 * parsed this returns a body containing "null".
	 */
	public String getWk_price_range_slider2() {
		return "<body style=\"margin: 0; padding: 0\">"
				+ wk_price_range_slider2 + "</body>";
	}

	public void setWk_price_range_slider2(String wk_price_range_slider2) {
		this.wk_price_range_slider2 = wk_price_range_slider2;
	}

	public String getOpen() {
		return open;
	}

	public void setOpen(String open) {
		this.open = open;
	}

	public String getHigh() {
		return high;
	}

	public void setHigh(String high) {
		this.high = high;
	}

	public String getLow() {
		return low;
	}

	public void setLow(String low) {
		this.low = low;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getPrevious_close() {
		return previous_close;
	}

	public void setPrevious_close(String previous_close) {
		this.previous_close = previous_close;
	}

	public String getAverage_volume() {
		return average_volume;
	}

	public void setAverage_volume(String average_volume) {
		this.average_volume = average_volume;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getWk_high_price() {
		return wk_high_price;
	}

	public void setWk_high_price(String wk_high_price) {
		this.wk_high_price = wk_high_price;
	}

	public String getWk_high_pct_change() {
		return wk_high_pct_change;
	}

	public void setWk_high_pct_change(String wk_high_pct_change) {
		this.wk_high_pct_change = wk_high_pct_change;
	}

	public String getWk_low_price() {
		return wk_low_price;
	}

	public void setWk_low_price(String wk_low_price) {
		this.wk_low_price = wk_low_price;
	}

	public String getWk_low_pct_change() {
		return wk_low_pct_change;
	}

	public void setWk_low_pct_change(String wk_low_pct_change) {
		this.wk_low_pct_change = wk_low_pct_change;
	}

	public String getWk_price_range_slider() {
		return wk_price_range_slider;
	}

	public void setWk_price_range_slider(String wk_price_range_slider) {
		this.wk_price_range_slider = wk_price_range_slider;
	}
}
