/*
 * Holds one symbol's technical indicator readings, copied as text from a JSONObject whose keys
 * name a period and a measure, such as "20d_moving_average". The constructor is the only way to
 * make an instance, and it fills every field in one pass with optString, so a missing key leaves
 * empty text rather than null. No value is parsed or checked: prices, percentages and volumes stay
 * strings exactly as optString rendered them, and callers must convert them. Each field then has a
 * getter and setter pair that reads or replaces the stored text with no other effect.
 */
package com.lorviro.app.model;

import org.json.JSONObject;

public class TechnicalAnalysis {
	/**
	 * Read from the "symbol" key. Like every other field, it is empty text, not null, when the key
	 * is absent, and it is null only if construction failed or a setter stored null.
	 */
	String symbol;
	/**
	 * Field names put the period after a leading d (d5 for key "5d_...") because a Java identifier
	 * can't start with a digit. The key strings in the constructor keep the digit first, so
	 * renaming a field never changes which key it reads. The moving average, change, percent
	 * change and average volume groups all use the periods 5, 20, 50, 100, 200 and ytd.
	 */
	String d5_moving_average;
	String d20_moving_average;
	String d50_moving_average;
	String d100_moving_average;
	String d200_moving_average;
	String ytd_moving_average;
	/**
	 * The change values share the period set of the moving averages above, and each is read from a
	 * key of the form "<period>_change", except the 50 entry below.
	 */
	String d5_change;
	String d20_change;
	/**
	 * Read from the key "50d_hange" exactly as spelled and exposed through getD50_hange and
	 * setD50_hange, so a payload that uses any other key for this slot leaves it empty.
	 */
	String d50_hange;
	String d100_change;
	String d200_change;
	String ytd_change;
	/**
	 * Percent change values are kept as the raw text of their keys, so any sign or decimal format
	 * in the payload passes through untouched.
	 */
	String d5_pct_change;
	String d20_pct_change;
	String d50_pct_change;
	String d100_pct_change;
	String d200_pct_change;
	String ytd_pct_change;
	/**
	 * Average volumes are also text. A large whole number stays in string form here, so no numeric
	 * overflow can occur in this class whatever its size.
	 */
	String d5_avg_volume;
	String d20_avg_volume;
	String d50_avg_volume;
	String d100_avg_volume;
	String d200_avg_volume;
	String ytd_avg_volume;
	/**
	 * From here on, the period set changes to 9, 14, 20, 50 and 100, with no 5, 200 or ytd entry.
	 * The raw, k and d stochastic, average true range, relative strength, percent r, historic
	 * volatility and macd groups all follow that set.
	 */
	String d9_raw_stochastic;
	String d14_raw_stochastic;
	String d20_raw_stochastic;
	String d50_raw_stochastic;
	String d100_raw_stochastic;
	/**
	 * The k stochastic entries use the same five periods as the raw stochastic ones, read from
	 * keys like "9d_k_stochastic".
	 */
	String d9_k_stochastic;
	String d14_k_stochastic;
	String d20_k_stochastic;
	String d50_k_stochastic;
	String d100_k_stochastic;
	/**
	 * The d stochastic entries complete the third stochastic group, again one field per period
	 * from 9 to 100.
	 */
	String d9_d_stochastic;
	String d14_d_stochastic;
	String d20_d_stochastic;
	String d50_d_stochastic;
	String d100_d_stochastic;
	/**
	 * Average true range readings, one per period, from keys ending in "_avg_true_range".
	 */
	String d9_avg_true_range;
	String d14_avg_true_range;
	String d20_avg_true_range;
	String d50_avg_true_range;
	String d100_avg_true_range;
	/**
	 * Relative strength readings, one per period, from keys ending in "_relative_strength".
	 */
	String d9_relative_strength;
	String d14_relative_strength;
	String d20_relative_strength;
	String d50_relative_strength;
	String d100_relative_strength;
	/**
	 * Percent r readings; the key suffix is "_percent_r", all lower case.
	 */
	String d9_percent_r;
	String d14_percent_r;
	String d20_percent_r;
	String d50_percent_r;
	String d100_percent_r;
	/**
	 * Historic volatility readings, one per period, from keys ending in "_historic_volatility".
	 */
	String d9_historic_volatility;
	String d14_historic_volatility;
	String d20_historic_volatility;
	String d50_historic_volatility;
	String d100_historic_volatility;
	/**
	 * The macd oscillator values are the last group the constructor reads, using the same five
	 * periods.
	 */
	String d9_macd_oscillator;
	String d14_macd_oscillator;
	String d20_macd_oscillator;
	String d50_macd_oscillator;
	String d100_macd_oscillator;

	/**
	 * optString does not throw for a missing key, so the try block only catches failures such as a
	 * null jsonObject. In that case the first call throws before any field is set, the stack trace
	 * is printed, and the object is still returned with every field null. Otherwise each key is
	 * read on its own, so an absent key yields "" for that field alone and the rest are filled
	 * normally.
	 */
	public TechnicalAnalysis(JSONObject jsonObject){
		try{
			
			// Example: for {"symbol":"X","5d_moving_average":12.5}, this sets symbol to "X" and
			// d5_moving_average to "12.5", because optString turns the number into text. All other
			// fields become "".
			symbol = jsonObject.optString("symbol");
			d5_moving_average = jsonObject.optString("5d_moving_average");
			d20_moving_average = jsonObject.optString("20d_moving_average");
			d50_moving_average = jsonObject.optString("50d_moving_average");
			d100_moving_average = jsonObject.optString("100d_moving_average");
			d200_moving_average = jsonObject.optString("200d_moving_average");
			ytd_moving_average = jsonObject.optString("ytd_moving_average");
			d5_change = jsonObject.optString("5d_change");
			d20_change = jsonObject.optString("20d_change");
			// The key string and the field name carry the same spelling, so both sides have to
			// change together if the payload key ever differs.
			d50_hange = jsonObject.optString("50d_hange");
			d100_change = jsonObject.optString("100d_change");
			d200_change = jsonObject.optString("200d_change");
			ytd_change = jsonObject.optString("ytd_change");
			d5_pct_change = jsonObject.optString("5d_pct_change");
			d20_pct_change = jsonObject.optString("20d_pct_change");
			d50_pct_change = jsonObject.optString("50d_pct_change");
			d100_pct_change = jsonObject.optString("100d_pct_change");
			d200_pct_change = jsonObject.optString("200d_pct_change");
			ytd_pct_change = jsonObject.optString("ytd_pct_change");
			d5_avg_volume = jsonObject.optString("5d_avg_volume");
			d20_avg_volume = jsonObject.optString("20d_avg_volume");
			d50_avg_volume = jsonObject.optString("50d_avg_volume");
			d100_avg_volume = jsonObject.optString("100d_avg_volume");
			d200_avg_volume = jsonObject.optString("200d_avg_volume");
			ytd_avg_volume = jsonObject.optString("ytd_avg_volume");
			// The stochastic keys start at 9d, not 5d, so a "5d_raw_stochastic" entry in the
			// payload is ignored.
			d9_raw_stochastic = jsonObject.optString("9d_raw_stochastic");
			d14_raw_stochastic = jsonObject.optString("14d_raw_stochastic");
			d20_raw_stochastic = jsonObject.optString("20d_raw_stochastic");
			d50_raw_stochastic = jsonObject.optString("50d_raw_stochastic");
			d100_raw_stochastic = jsonObject.optString("100d_raw_stochastic");
			d9_k_stochastic = jsonObject.optString("9d_k_stochastic");
			d14_k_stochastic = jsonObject.optString("14d_k_stochastic");
			d20_k_stochastic = jsonObject.optString("20d_k_stochastic");
			d50_k_stochastic = jsonObject.optString("50d_k_stochastic");
			d100_k_stochastic = jsonObject.optString("100d_k_stochastic");
			d9_d_stochastic = jsonObject.optString("9d_d_stochastic");
			d14_d_stochastic = jsonObject.optString("14d_d_stochastic");
			d20_d_stochastic = jsonObject.optString("20d_d_stochastic");
			d50_d_stochastic = jsonObject.optString("50d_d_stochastic");
			d100_d_stochastic = jsonObject.optString("100d_d_stochastic");
			d9_avg_true_range = jsonObject.optString("9d_avg_true_range");
			d14_avg_true_range = jsonObject.optString("14d_avg_true_range");
			d20_avg_true_range = jsonObject.optString("20d_avg_true_range");
			d50_avg_true_range = jsonObject.optString("50d_avg_true_range");
			d100_avg_true_range = jsonObject.optString("100d_avg_true_range");
			d9_relative_strength = jsonObject.optString("9d_relative_strength");
			d14_relative_strength = jsonObject.optString("14d_relative_strength");
			d20_relative_strength = jsonObject.optString("20d_relative_strength");
			d50_relative_strength = jsonObject.optString("50d_relative_strength");
			d100_relative_strength = jsonObject.optString("100d_relative_strength");
			d9_percent_r = jsonObject.optString("9d_percent_r");
			d14_percent_r = jsonObject.optString("14d_percent_r");
			d20_percent_r = jsonObject.optString("20d_percent_r");
			d50_percent_r = jsonObject.optString("50d_percent_r");
			d100_percent_r = jsonObject.optString("100d_percent_r");
			d9_historic_volatility = jsonObject.optString("9d_historic_volatility");
			d14_historic_volatility = jsonObject.optString("14d_historic_volatility");
			d20_historic_volatility = jsonObject.optString("20d_historic_volatility");
			d50_historic_volatility = jsonObject.optString("50d_historic_volatility");
			d100_historic_volatility = jsonObject.optString("100d_historic_volatility");
			d9_macd_oscillator = jsonObject.optString("9d_macd_oscillator");
			d14_macd_oscillator = jsonObject.optString("14d_macd_oscillator");
			d20_macd_oscillator = jsonObject.optString("20d_macd_oscillator");
			d50_macd_oscillator = jsonObject.optString("50d_macd_oscillator");
			d100_macd_oscillator = jsonObject.optString("100d_macd_oscillator");
			
		}catch(Exception e){
			// Reached only when reading fails outright. The error goes to standard error and
			// construction completes instead of throwing, so callers get no signal apart from null
			// fields.
			e.printStackTrace();
		}
	}
	
	 
	/**
	 * The accessors below return and replace the stored text as is. Setters do no format check, so
	 * a setter can store any string, including null, where the constructor would have put empty
	 * text.
	 */
	public String getSymbol() {
		return symbol;
	}
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	/**
	 * Returns "" if the payload had no "5d_moving_average" key, so callers must handle empty text
	 * before parsing a number.
	 */
	public String getD5_moving_average() {
		return d5_moving_average;
	}
	public void setD5_moving_average(String d5_moving_average) {
		this.d5_moving_average = d5_moving_average;
	}
	public String getD20_moving_average() {
		return d20_moving_average;
	}
	public void setD20_moving_average(String d20_moving_average) {
		this.d20_moving_average = d20_moving_average;
	}
	public String getD50_moving_average() {
		return d50_moving_average;
	}
	public void setD50_moving_average(String d50_moving_average) {
		this.d50_moving_average = d50_moving_average;
	}
	public String getD100_moving_average() {
		return d100_moving_average;
	}
	public void setD100_moving_average(String d100_moving_average) {
		this.d100_moving_average = d100_moving_average;
	}
	public String getD200_moving_average() {
		return d200_moving_average;
	}
	public void setD200_moving_average(String d200_moving_average) {
		this.d200_moving_average = d200_moving_average;
	}
	/**
	 * The ytd entries follow the same rule as the numbered periods: empty text when the key is
	 * absent.
	 */
	public String getYtd_moving_average() {
		return ytd_moving_average;
	}
	public void setYtd_moving_average(String ytd_moving_average) {
		this.ytd_moving_average = ytd_moving_average;
	}
	public String getD5_change() {
		return d5_change;
	}
	public void setD5_change(String d5_change) {
		this.d5_change = d5_change;
	}
	public String getD20_change() {
		return d20_change;
	}
	public void setD20_change(String d20_change) {
		this.d20_change = d20_change;
	}
	/**
	 * The accessor names keep the field's spelling, so callers reach the 50 change value only
	 * through getD50_hange and setD50_hange.
	 */
	public String getD50_hange() {
		return d50_hange;
	}
	public void setD50_hange(String d50_hange) {
		this.d50_hange = d50_hange;
	}
	 
	public String getD100_change() {
		return d100_change;
	}
	public void setD100_change(String d100_change) {
		this.d100_change = d100_change;
	}
	public String getD200_change() {
		return d200_change;
	}
	public void setD200_change(String d200_change) {
		this.d200_change = d200_change;
	}
	public String getYtd_change() {
		return ytd_change;
	}
	public void setYtd_change(String ytd_change) {
		this.ytd_change = ytd_change;
	}
	/**
	 * Percent change getters return the text unchanged; any percent sign or scaling is whatever
	 * the payload held.
	 */
	public String getD5_pct_change() {
		return d5_pct_change;
	}
	public void setD5_pct_change(String d5_pct_change) {
		this.d5_pct_change = d5_pct_change;
	}
	public String getD20_pct_change() {
		return d20_pct_change;
	}
	public void setD20_pct_change(String d20_pct_change) {
		this.d20_pct_change = d20_pct_change;
	}
	public String getD50_pct_change() {
		return d50_pct_change;
	}
	public void setD50_pct_change(String d50_pct_change) {
		this.d50_pct_change = d50_pct_change;
	}
	public String getD100_pct_change() {
		return d100_pct_change;
	}
	public void setD100_pct_change(String d100_pct_change) {
		this.d100_pct_change = d100_pct_change;
	}
	public String getD200_pct_change() {
		return d200_pct_change;
	}
	public void setD200_pct_change(String d200_pct_change) {
		this.d200_pct_change = d200_pct_change;
	}
	public String getYtd_pct_change() {
		return ytd_pct_change;
	}
	public void setYtd_pct_change(String ytd_pct_change) {
		this.ytd_pct_change = ytd_pct_change;
	}
	/**
	 * Volume getters return text, so a caller comparing volumes must parse them first; comparing
	 * the strings would order "900" after "1000".
	 */
	public String getD5_avg_volume() {
		return d5_avg_volume;
	}
	public void setD5_avg_volume(String d5_avg_volume) {
		this.d5_avg_volume = d5_avg_volume;
	}
	public String getD20_avg_volume() {
		return d20_avg_volume;
	}
	public void setD20_avg_volume(String d20_avg_volume) {
		this.d20_avg_volume = d20_avg_volume;
	}
	public String getD50_avg_volume() {
		return d50_avg_volume;
	}
	public void setD50_avg_volume(String d50_avg_volume) {
		this.d50_avg_volume = d50_avg_volume;
	}
	public String getD100_avg_volume() {
		return d100_avg_volume;
	}
	public void setD100_avg_volume(String d100_avg_volume) {
		this.d100_avg_volume = d100_avg_volume;
	}
	public String getD200_avg_volume() {
		return d200_avg_volume;
	}
	public void setD200_avg_volume(String d200_avg_volume) {
		this.d200_avg_volume = d200_avg_volume;
	}
	public String getYtd_avg_volume() {
		return ytd_avg_volume;
	}
	public void setYtd_avg_volume(String ytd_avg_volume) {
		this.ytd_avg_volume = ytd_avg_volume;
	}
	/**
	 * The stochastic accessors start at the 9 period; there is no getD5_raw_stochastic.
	 */
	public String getD9_raw_stochastic() {
		return d9_raw_stochastic;
	}
	public void setD9_raw_stochastic(String d9_raw_stochastic) {
		this.d9_raw_stochastic = d9_raw_stochastic;
	}
	public String getD14_raw_stochastic() {
		return d14_raw_stochastic;
	}
	public void setD14_raw_stochastic(String d14_raw_stochastic) {
		this.d14_raw_stochastic = d14_raw_stochastic;
	}
	public String getD20_raw_stochastic() {
		return d20_raw_stochastic;
	}
	public void setD20_raw_stochastic(String d20_raw_stochastic) {
		this.d20_raw_stochastic = d20_raw_stochastic;
	}
	public String getD50_raw_stochastic() {
		return d50_raw_stochastic;
	}
	public void setD50_raw_stochastic(String d50_raw_stochastic) {
		this.d50_raw_stochastic = d50_raw_stochastic;
	}
	public String getD100_raw_stochastic() {
		return d100_raw_stochastic;
	}
	public void setD100_raw_stochastic(String d100_raw_stochastic) {
		this.d100_raw_stochastic = d100_raw_stochastic;
	}
	/**
	 * k stochastic accessors, one pair per period, each touching only its own field.
	 */
	public String getD9_k_stochastic() {
		return d9_k_stochastic;
	}
	public void setD9_k_stochastic(String d9_k_stochastic) {
		this.d9_k_stochastic = d9_k_stochastic;
	}
	public String getD14_k_stochastic() {
		return d14_k_stochastic;
	}
	public void setD14_k_stochastic(String d14_k_stochastic) {
		this.d14_k_stochastic = d14_k_stochastic;
	}
	public String getD20_k_stochastic() {
		return d20_k_stochastic;
	}
	public void setD20_k_stochastic(String d20_k_stochastic) {
		this.d20_k_stochastic = d20_k_stochastic;
	}
	public String getD50_k_stochastic() {
		return d50_k_stochastic;
	}
	public void setD50_k_stochastic(String d50_k_stochastic) {
		this.d50_k_stochastic = d50_k_stochastic;
	}
	public String getD100_k_stochastic() {
		return d100_k_stochastic;
	}
	public void setD100_k_stochastic(String d100_k_stochastic) {
		this.d100_k_stochastic = d100_k_stochastic;
	}
	/**
	 * d stochastic accessors; setting one period's value leaves the other periods unchanged.
	 */
	public String getD9_d_stochastic() {
		return d9_d_stochastic;
	}
	public void setD9_d_stochastic(String d9_d_stochastic) {
		this.d9_d_stochastic = d9_d_stochastic;
	}
	public String getD14_d_stochastic() {
		return d14_d_stochastic;
	}
	public void setD14_d_stochastic(String d14_d_stochastic) {
		this.d14_d_stochastic = d14_d_stochastic;
	}
	public String getD20_d_stochastic() {
		return d20_d_stochastic;
	}
	public void setD20_d_stochastic(String d20_d_stochastic) {
		this.d20_d_stochastic = d20_d_stochastic;
	}
	public String getD50_d_stochastic() {
		return d50_d_stochastic;
	}
	public void setD50_d_stochastic(String d50_d_stochastic) {
		this.d50_d_stochastic = d50_d_stochastic;
	}
	public String getD100_d_stochastic() {
		return d100_d_stochastic;
	}
	public void setD100_d_stochastic(String d100_d_stochastic) {
		this.d100_d_stochastic = d100_d_stochastic;
	}
	/**
	 * Average true range accessors, mirroring the five fields above.
	 */
	public String getD9_avg_true_range() {
		return d9_avg_true_range;
	}
	public void setD9_avg_true_range(String d9_avg_true_range) {
		this.d9_avg_true_range = d9_avg_true_range;
	}
	public String getD14_avg_true_range() {
		return d14_avg_true_range;
	}
	public void setD14_avg_true_range(String d14_avg_true_range) {
		this.d14_avg_true_range = d14_avg_true_range;
	}
	public String getD20_avg_true_range() {
		return d20_avg_true_range;
	}
	public void setD20_avg_true_range(String d20_avg_true_range) {
		this.d20_avg_true_range = d20_avg_true_range;
	}
	public String getD50_avg_true_range() {
		return d50_avg_true_range;
	}
	public void setD50_avg_true_range(String d50_avg_true_range) {
		this.d50_avg_true_range = d50_avg_true_range;
	}
	public String getD100_avg_true_range() {
		return d100_avg_true_range;
	}
	public void setD100_avg_true_range(String d100_avg_true_range) {
		this.d100_avg_true_range = d100_avg_true_range;
	}
	/**
	 * Relative strength accessors; an empty return means the key was absent when the object was
	 * built.
	 */
	public String getD9_relative_strength() {
		return d9_relative_strength;
	}
	public void setD9_relative_strength(String d9_relative_strength) {
		this.d9_relative_strength = d9_relative_strength;
	}
	public String getD14_relative_strength() {
		return d14_relative_strength;
	}
	public void setD14_relative_strength(String d14_relative_strength) {
		this.d14_relative_strength = d14_relative_strength;
	}
	public String getD20_relative_strength() {
		return d20_relative_strength;
	}
	public void setD20_relative_strength(String d20_relative_strength) {
		this.d20_relative_strength = d20_relative_strength;
	}
	public String getD50_relative_strength() {
		return d50_relative_strength;
	}
	public void setD50_relative_strength(String d50_relative_strength) {
		this.d50_relative_strength = d50_relative_strength;
	}
	public String getD100_relative_strength() {
		return d100_relative_strength;
	}
	public void setD100_relative_strength(String d100_relative_strength) {
		this.d100_relative_strength = d100_relative_strength;
	}
	/**
	 * Percent r accessors return the stored text with no range check.
	 */
	public String getD9_percent_r() {
		return d9_percent_r;
	}
	public void setD9_percent_r(String d9_percent_r) {
		this.d9_percent_r = d9_percent_r;
	}
	public String getD14_percent_r() {
		return d14_percent_r;
	}
	public void setD14_percent_r(String d14_percent_r) {
		this.d14_percent_r = d14_percent_r;
	}
	public String getD20_percent_r() {
		return d20_percent_r;
	}
	public void setD20_percent_r(String d20_percent_r) {
		this.d20_percent_r = d20_percent_r;
	}
	public String getD50_percent_r() {
		return d50_percent_r;
	}
	public void setD50_percent_r(String d50_percent_r) {
		this.d50_percent_r = d50_percent_r;
	}
	public String getD100_percent_r() {
		return d100_percent_r;
	}
	public void setD100_percent_r(String d100_percent_r) {
		this.d100_percent_r = d100_percent_r;
	}
	/**
	 * Historic volatility accessors, one pair per period.
	 */
	public String getD9_historic_volatility() {
		return d9_historic_volatility;
	}
	public void setD9_historic_volatility(String d9_historic_volatility) {
		this.d9_historic_volatility = d9_historic_volatility;
	}
	public String getD14_historic_volatility() {
		return d14_historic_volatility;
	}
	public void setD14_historic_volatility(String d14_historic_volatility) {
		this.d14_historic_volatility = d14_historic_volatility;
	}
	public String getD20_historic_volatility() {
		return d20_historic_volatility;
	}
	public void setD20_historic_volatility(String d20_historic_volatility) {
		this.d20_historic_volatility = d20_historic_volatility;
	}
	public String getD50_historic_volatility() {
		return d50_historic_volatility;
	}
	public void setD50_historic_volatility(String d50_historic_volatility) {
		this.d50_historic_volatility = d50_historic_volatility;
	}
	public String getD100_historic_volatility() {
		return d100_historic_volatility;
	}
	public void setD100_historic_volatility(String d100_historic_volatility) {
		this.d100_historic_volatility = d100_historic_volatility;
	}
	/**
	 * macd oscillator accessors close the class and follow the same get and set pattern as every
	 * group above.
	 */
	public String getD9_macd_oscillator() {
		return d9_macd_oscillator;
	}
	public void setD9_macd_oscillator(String d9_macd_oscillator) {
		this.d9_macd_oscillator = d9_macd_oscillator;
	}
	public String getD14_macd_oscillator() {
		return d14_macd_oscillator;
	}
	public void setD14_macd_oscillator(String d14_macd_oscillator) {
		this.d14_macd_oscillator = d14_macd_oscillator;
	}
	public String getD20_macd_oscillator() {
		return d20_macd_oscillator;
	}
	public void setD20_macd_oscillator(String d20_macd_oscillator) {
		this.d20_macd_oscillator = d20_macd_oscillator;
	}
	public String getD50_macd_oscillator() {
		return d50_macd_oscillator;
	}
	public void setD50_macd_oscillator(String d50_macd_oscillator) {
		this.d50_macd_oscillator = d50_macd_oscillator;
	}
	public String getD100_macd_oscillator() {
		return d100_macd_oscillator;
	}
	public void setD100_macd_oscillator(String d100_macd_oscillator) {
		this.d100_macd_oscillator = d100_macd_oscillator;
	}
}
