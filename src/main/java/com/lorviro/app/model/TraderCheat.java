/*
 * Holds a symbol's current value and two levels each of pivot point support and resistance, all as
 * text read from a JSONObject by the only constructor and returned unchanged by plain getters and
 * setters.
 */
package com.lorviro.app.model;

import org.json.JSONObject;

public class TraderCheat {

	String current;
	String symbol;
	String pivot_point_first_level_resistance;
	String pivot_point_first_level_support;
	String pivot_point_second_level_resistance;
	String pivot_point_second_level_support;

	/**
	 * Keys are read with getString in field order, so a missing key throws, stops the remaining
	 * reads and leaves those fields null. Example: if only "pivot_point_second_level_support" is
	 * missing, every other field is set and that one stays null.
	 */
	public TraderCheat(JSONObject jsonObject) {
		try {
			current = jsonObject.getString("current");
			symbol = jsonObject.getString("symbol");
			pivot_point_first_level_resistance = jsonObject
					.getString("pivot_point_first_level_resistance");
			pivot_point_first_level_support = jsonObject
					.getString("pivot_point_first_level_support");
			pivot_point_second_level_resistance = jsonObject
					.getString("pivot_point_second_level_resistance");
			pivot_point_second_level_support = jsonObject
					.getString("pivot_point_second_level_support");
		} catch (Exception e) {
			// The stack trace goes to standard error, and the partly filled object is still
			// returned to the caller.
			e.printStackTrace();
		}

	}

	/**
	 * Returns the "current" value as text, or null if construction stopped at or before that key.
	 */
	public String getCurrent() {
		return current;
	}

	public void setCurrent(String current) {
		this.current = current;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	/**
	 * Support and resistance accessors are grouped by kind here, while the constructor reads
	 * resistance before support at each level; the order has no effect.
	 */
	public String getPivot_point_first_level_support() {
		return pivot_point_first_level_support;
	}

	public void setPivot_point_first_level_support(
			String pivot_point_first_level_support) {
		this.pivot_point_first_level_support = pivot_point_first_level_support;
	}

	public String getPivot_point_second_level_support() {
		return pivot_point_second_level_support;
	}

	public void setPivot_point_second_level_support(
			String pivot_point_second_level_support) {
		this.pivot_point_second_level_support = pivot_point_second_level_support;
	}

	public String getPivot_point_first_level_resistance() {
		return pivot_point_first_level_resistance;
	}

	public void setPivot_point_first_level_resistance(
			String pivot_point_first_level_resistance) {
		this.pivot_point_first_level_resistance = pivot_point_first_level_resistance;
	}

	public String getPivot_point_second_level_resistance() {
		return pivot_point_second_level_resistance;
	}

	public void setPivot_point_second_level_resistance(
			String pivot_point_second_level_resistance) {
		this.pivot_point_second_level_resistance = pivot_point_second_level_resistance;
	}
}
