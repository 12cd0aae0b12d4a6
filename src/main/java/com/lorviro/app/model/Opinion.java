/*
 * Collects a technical-analysis opinion for one symbol from a JSON object. It holds short, medium,
 * long-term and overall percent and signal pairs, a price, a set of indicator readings over day
 * ranges, average volumes, support, resistance, a pivot point and a display flag. Every text value
 * is read with optString, so a missing key becomes an empty string rather than an error, and the
 * display flag defaults to true. Fields keep the raw text from the JSON, and nothing is parsed
 * into numbers. Besides the constructor, the class has a getter for every field and a setter for
 * every field except the display flag.
 */
package com.lorviro.app.model;

import org.json.JSONObject;

public class Opinion {
	private String short_term_percent;
	private String short_term_signal;
	private String medium_term_percent;
	private String medium_term_signal;
	private String long_term_percent;
	private String long_term_signal;
	private String overall_avg_percent;
	private String overall_avg_signal;
	private String symbol;
	private String price;
	private String trend_spotter;
	/**
	 * Java names cannot start with a digit or contain a hyphen, so the day-range fields carry a d_
	 * prefix and underscores. The constructor maps each one to its JSON key, for example
	 * 10-8_d_mv_avg_hilo_channel for d_10_8_mv_avg_hilo_channel.
	 */
	private String d_7_avg_dir_ind;
	private String d_10_8_mv_avg_hilo_channel;
	/**
	 * This field and the other mv_avg_vs_price fields are filled from keys ending in _moving_avg,
	 * for example 20_d_moving_avg; renaming either side must keep that mapping.
	 */
	private String d_20_mv_avg_vs_price;
	private String d_20_50_macd_oscillator;
	private String d_20_200_macd_oscillator;
	private String d_20_bollinger_bands;
	private String d_40_commodity_channel_index;
	private String d_50_mv_avg_vs_price;
	private String d_20_100_macd_oscillator;
	private String d_50_parabolic_time_to_price ;
	private String d_60_commodity_channel_index;
	private String d_100_mv_avg_vs_price;
	private String d_150_mv_avg_vs_price;
	private String d_200_mv_avg_vs_price;
	private String d_50_100_macd_oscillator;
	private String d_50_150_macd_oscillator;
	private String d_50_200_macd_oscillator;
	private String d_100_200_macd_oscillator;
	
	private String  d_20_avg_volume;
	private String d_50_avg_volume;
	private String d_100_avg_volume ;

	private String support ;
	private String resistance ;
	private String pivotpoint ;

	/**
	 * Unlike the other fields it has no setter, so it is fixed once the constructor runs; a
	 * constructor that fails before reaching it leaves the Java default false.
	 */
	private boolean isDisplay;
	
	/**
	 * With a null argument the first optString call throws NullPointerException, the catch prints
	 * the trace, and every text field stays null.
	 */
	public Opinion(JSONObject o)
	{
		try {
			short_term_percent=o.optString("short_term_percent");
			// The three term signals go through their setters while the other fields are assigned
			// directly; those setters only assign, so both paths store the same value.
			setShort_term_signal(o.optString("short_term_signal"));
			medium_term_percent=o.optString("medium_term_percent");
			setMedium_term_signal(o.optString("medium_term_signal"));
			long_term_percent=o.optString("long_term_percent");
			setLong_term_signal(o.optString("long_term_signal"));
			overall_avg_percent=o.optString("overall_avg_percent");
			overall_avg_signal=o.optString("overall_avg_signal");
			symbol=o.optString("symbol");
			price=o.optString("price");
			trend_spotter=o.optString("trend_spotter");
			d_7_avg_dir_ind=o.optString("7_d_avg_dir_ind");
			d_10_8_mv_avg_hilo_channel=o.optString("10-8_d_mv_avg_hilo_channel");
			d_20_mv_avg_vs_price=o.optString("20_d_moving_avg");
			d_20_50_macd_oscillator=o.optString("20-50_d_macd_oscillator");
			d_20_200_macd_oscillator=o.optString("20-200_d_macd_oscillator");
			d_20_bollinger_bands=o.optString("20_d_bollinger_bands");
			d_40_commodity_channel_index=o.optString("40_d_commodity_channel_index");
			d_50_mv_avg_vs_price=o.optString("50_d_moving_avg");
			// Reads the 20-100 oscillator between the 50-day average and the parabolic reading.
			// Each line stands alone, so the order of these reads can change without affecting the
			// result.
			d_20_100_macd_oscillator=o.optString("20-100_d_macd_oscillator");
			d_50_parabolic_time_to_price=o.optString("50_d_parabolic_time_to_price");
			d_60_commodity_channel_index=o.optString("60_d_commodity_channel_index");
			d_100_mv_avg_vs_price=o.optString("100_d_moving_avg");
			d_150_mv_avg_vs_price=o.optString("150_d_moving_avg");
			d_200_mv_avg_vs_price=o.optString("200_d_moving_avg");
			d_50_100_macd_oscillator=o.optString("50-100_d_macd_oscillator");
			d_50_150_macd_oscillator=o.optString("50-150_d_macd_oscillator");
			d_50_200_macd_oscillator=o.optString("50-200_d_macd_oscillator");
			d_100_200_macd_oscillator=o.optString("100-200_d_macd_oscillator");
			
			// Average volumes for 20, 50 and 100 days are kept as the raw text from the JSON, with
			// no numeric parsing.
			d_20_avg_volume=o.optString("20_d_avg_volume");
			d_50_avg_volume=o.optString("50_d_avg_volume");
			d_100_avg_volume=o.optString("100_d_avg_volume");
			
			// Support, resistance and pivot point are read the same way; a missing key gives an
			// empty string, which the getters return unchanged.
			support =o.optString("support");
			resistance=o.optString("resistance");
			pivotpoint =o.optString("pivotpoint");
			
			// optBoolean returns the fallback true when display is missing or cannot be read as a
			// boolean, so an opinion is marked for display unless the JSON says false. For
			// example, a display value of the string false also yields false.
			isDisplay=o.optBoolean("display", true);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Getters and setters below read and replace single fields without checks; a setter accepts
	 * null or any text.
	 */
	public String getD_100_200_macd_oscillator() {
		return d_100_200_macd_oscillator;
	}
	public void setD_100_200_macd_oscillator(String d_100_200_macd_oscillator) {
		this.d_100_200_macd_oscillator = d_100_200_macd_oscillator;
	}
	public String getD_200_mv_avg_vs_price() {
		return d_200_mv_avg_vs_price;
	}
	public void setD_200_mv_avg_vs_price(String d_200_mv_avg_vs_price) {
		this.d_200_mv_avg_vs_price = d_200_mv_avg_vs_price;
	}
	public String getD_150_mv_avg_vs_price() {
		return d_150_mv_avg_vs_price;
	}
	public void setD_150_mv_avg_vs_price(String d_150_mv_avg_vs_price) {
		this.d_150_mv_avg_vs_price = d_150_mv_avg_vs_price;
	}
	public String getD_50_150_macd_oscillator() {
		return d_50_150_macd_oscillator;
	}
	public void setD_50_150_macd_oscillator(String d_50_150_macd_oscillator) {
		this.d_50_150_macd_oscillator = d_50_150_macd_oscillator;
	}
	public String getD_50_200_macd_oscillator() {
		return d_50_200_macd_oscillator;
	}
	public void setD_50_200_macd_oscillator(String d_50_200_macd_oscillator) {
		this.d_50_200_macd_oscillator = d_50_200_macd_oscillator;
	}
	/**
	 * Returns the flag read from the display key in the constructor, or false if construction
	 * failed before that step.
	 */
	public boolean isDisplay() {
		return isDisplay;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTrend_spotter() {
		return trend_spotter;
	}

	public void setTrend_spotter(String trend_spotter) {
		this.trend_spotter = trend_spotter;
	}

	public String getD_7_avg_dir_ind() {
		return d_7_avg_dir_ind;
	}

	public void setD_7_avg_dir_ind(String d_7_avg_dir_ind) {
		this.d_7_avg_dir_ind = d_7_avg_dir_ind;
	}

	public String getD_10_8_mv_avg_hilo_channel() {
		return d_10_8_mv_avg_hilo_channel;
	}

	public void setD_10_8_mv_avg_hilo_channel(String d_10_8_mv_avg_hilo_channel) {
		this.d_10_8_mv_avg_hilo_channel = d_10_8_mv_avg_hilo_channel;
	}

	/**
	 * Returns the value read from 20_d_moving_avg, not from a key containing vs_price.
	 */
	public String getD_20_mv_avg_vs_price() {
		return d_20_mv_avg_vs_price;
	}

	public void setD_20_mv_avg_vs_price(String d_20_mv_avg_vs_price) {
		this.d_20_mv_avg_vs_price = d_20_mv_avg_vs_price;
	}

	public String getD_20_50_macd_oscillator() {
		return d_20_50_macd_oscillator;
	}
	
	public String getD_20_200_macd_oscillator() {
		return d_20_200_macd_oscillator;
	}
	
	public void setD_20_200_macd_oscillator(String d_20_200_macd_oscillator) {
		this.d_20_200_macd_oscillator = d_20_200_macd_oscillator;
	}

	public void setD_20_50_macd_oscillator(String d_20_50_macd_oscillator) {
		this.d_20_50_macd_oscillator = d_20_50_macd_oscillator;
	}

	public String getD_20_bollinger_bands() {
		return d_20_bollinger_bands;
	}

	public void setD_20_bollinger_bands(String d_20_bollinger_bands) {
		this.d_20_bollinger_bands = d_20_bollinger_bands;
	}

	public String getD_40_commodity_channel_index() {
		return d_40_commodity_channel_index;
	}

	public void setD_40_commodity_channel_index(
			String d_40_commodity_channel_index) {
		this.d_40_commodity_channel_index = d_40_commodity_channel_index;
	}

	public String getD_50_mv_avg_vs_price() {
		return d_50_mv_avg_vs_price;
	}

	public void setD_50_mv_avg_vs_price(String d_50_mv_avg_vs_price) {
		this.d_50_mv_avg_vs_price = d_50_mv_avg_vs_price;
	}

	public String getD_20_100_macd_oscillator() {
		return d_20_100_macd_oscillator;
	}

	public void setD_20_100_macd_oscillator(String d_20_100_macd_oscillator) {
		this.d_20_100_macd_oscillator = d_20_100_macd_oscillator;
	}

	public String getD_50_parabolic_time_to_price() {
		return d_50_parabolic_time_to_price;
	}

	public void setD_50_parabolic_time_to_price(String d_50_parabolic_time_to_price) {
		this.d_50_parabolic_time_to_price = d_50_parabolic_time_to_price;
	}

	public String getD_60_commodity_channel_index() {
		return d_60_commodity_channel_index;
	}

	public void setD_60_commodity_channel_index(String d_60_commodity_channel_index) {
		this.d_60_commodity_channel_index = d_60_commodity_channel_index;
	}

	public String getD_100_mv_avg_vs_price() {
		return d_100_mv_avg_vs_price;
	}

	public void setD_100_mv_avg_vs_price(String d_100_mv_avg_vs_price) {
		this.d_100_mv_avg_vs_price = d_100_mv_avg_vs_price;
	}

	public String getD_50_100_macd_oscillator() {
		return d_50_100_macd_oscillator;
	}

	public void setD_50_100_macd_oscillator(String d_50_100_macd_oscillator) {
		this.d_50_100_macd_oscillator = d_50_100_macd_oscillator;
	}

	public String getD_20_avg_volume() {
		return d_20_avg_volume;
	}

	public void setD_20_avg_volume(String d_20_avg_volume) {
		this.d_20_avg_volume = d_20_avg_volume;
	}

	public String getD_50_avg_volume() {
		return d_50_avg_volume;
	}

	public void setD_50_avg_volume(String d_50_avg_volume) {
		this.d_50_avg_volume = d_50_avg_volume;
	}

	public String getD_100_avg_volume() {
		return d_100_avg_volume;
	}

	public void setD_100_avg_volume(String d_100_avg_volume) {
		this.d_100_avg_volume = d_100_avg_volume;
	}

	public String getSupport() {
		return support;
	}

	public void setSupport(String support) {
		this.support = support;
	}

	public String getResistance() {
		return resistance;
	}

	public void setResistance(String resistance) {
		this.resistance = resistance;
	}

	public String getPivotpoint() {
		return pivotpoint;
	}

	public void setPivotpoint(String pivotpoint) {
		this.pivotpoint = pivotpoint;
	}

	
	/**
	 * The percent getters return the text exactly as the JSON held it, with no rounding or
	 * formatting added.
	 */
	public String getShort_term_percent() {
		return short_term_percent;
	}
	
	public void setShort_term_percent(String short_term_percent) {
		this.short_term_percent = short_term_percent;
	}
	
	public String getMedium_term_percent() {
		return medium_term_percent;
	}
	public void setMedium_term_percent(String medium_term_percent) {
		this.medium_term_percent = medium_term_percent;
	}
	public String getLong_term_percent() {
		return long_term_percent;
	}
	public void setLong_term_percent(String long_term_percent) {
		this.long_term_percent = long_term_percent;
	}
	public String getOverall_avg_percent() {
		return overall_avg_percent;
	}
	public void setOverall_avg_percent(String overall_avg_percent) {
		this.overall_avg_percent = overall_avg_percent;
	}
	
	/**
	 * Returns the value read from overall_avg_signal; its setter can replace it later, as with
	 * every field except the display flag.
	 */
	public String getOverall_avg_signal() {
		return overall_avg_signal;
	}
	public void setOverall_avg_signal(String overall_avg_signal) {
		this.overall_avg_signal = overall_avg_signal;
	}
	public String getSymbol() {
		return symbol;
	}
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public void setMedium_term_signal(String medium_term_signal) {
		this.medium_term_signal = medium_term_signal;
	}

	public String getMedium_term_signal() {
		return medium_term_signal;
	}

	public void setShort_term_signal(String short_term_signal) {
		this.short_term_signal = short_term_signal;
	}

	public String getShort_term_signal() {
		return short_term_signal;
	}

	/**
	 * The constructor fills the long-term signal through this setter, so any change to it also
	 * changes parsing.
	 */
	public void setLong_term_signal(String long_term_signal) {
		this.long_term_signal = long_term_signal;
	}

	public String getLong_term_signal() {
		return long_term_signal;
	}
}
