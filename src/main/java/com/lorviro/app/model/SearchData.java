/*
 * Holds one search result read from JSON. Symbol, caption, value and display symbol are required
 * strings, watch is a flag and type is an optional integer.
 */
package com.lorviro.app.model;

import org.json.JSONObject;

public class SearchData {

	private int type;
	private String caption;
	private String value;
	private boolean watch;
	private String symbolDisplay;
	private String symbol;

	public SearchData(JSONObject data) {
		try {
			symbol = data.getString("symbol");
			caption = data.getString("caption");
			value = data.getString("value");
			setSymbolDisplay(data.getString("symbolDisplay"));
			// Case-insensitive match on "1"; any other string, including "0" or "true", gives
			// false.
			watch = data.getString("watch").equalsIgnoreCase("1");
			// -1 marks an absent type, which isValidSymbolType tests for.
			type = data.optInt("type", -1);
		} catch (Exception e) {

		}
	}

	public boolean isValidSymbolType() {
		return type != -1;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	/**
	 * Returns caption, the same value as getCaption.
	 */
	public String getName() {
		return caption;
	}

	public void setName(String caption) {
		this.caption = caption;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setWatch(boolean watch) {
		this.watch = watch;
	}

	public boolean isWatch() {
		return watch;
	}

	public String getSymbolDisplay() {
		return symbolDisplay;
	}

	public void setSymbolDisplay(String symbolDisplay) {
		this.symbolDisplay = symbolDisplay;
	}

	public String getCaption() {
		return caption;
	}

}
