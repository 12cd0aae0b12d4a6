/*
 * Holds earnings estimates and analyst recommendation data for one symbol, read as raw strings
 * from the nested "earnings" and "analyst_ratings" objects of a JSON response. The constructor
 * fills fields in a fixed order inside one try block, and every failure is caught and printed
 * rather than thrown. As a result a missing nested object leaves that block's fields, and every
 * field after it, null, while a missing key inside a present object yields an empty string through
 * optString. Callers therefore must treat both null and empty as no value.
 */
package com.lorviro.app.model;

import org.json.JSONObject;

public class AnalystEarn {

	/**
	 * All fields stay as the JSON text; no numeric parsing happens here, so formatting or
	 * comparison is left to callers.
	 */
	String symbol;
	String current_quarter;
	String current_year;
	String current_qtr_avg_estimate;
	String current_yr_avg_estimate;
	String current_qtr_num_of_analyst;
	String current_yr_num_of_analyst;
	String current_qtr_high_estimate;
	String current_yr_high_estimate;
	String current_qtr_low_estimate;
	String current_yr_low_estimate;
	String current_qtr_grwth_rate_est;
	String current_yr_grwth_rate_est;
	String avg_recommendation_current;
	String avg_recommendation_1_month_ago;
	String avg_recommendation_2_month_ago;
	String avg_recommendation_3_month_ago;
	String current_slider;
	String month1_slider;
	String month2_slider;
	String month3_slider;

	/**
	 * A null argument throws NullPointerException on the first lookup, which the catch absorbs,
	 * leaving every field null.
	 */
	public AnalystEarn(JSONObject json_obj) {

		try {
			symbol = json_obj.optString("symbol");
			// getJSONObject throws if "earnings" is absent or not an object; control jumps to the
			// catch, so the analyst_ratings block below is skipped too and only symbol is set.
			JSONObject earn_json_obj = json_obj.getJSONObject("earnings");
			current_quarter = earn_json_obj.optString("current_quarter");
			current_year = earn_json_obj.optString("current_year");
			current_qtr_avg_estimate = earn_json_obj
					.optString("current_qtr_avg_estimate");
			current_yr_avg_estimate = earn_json_obj
					.optString("current_yr_avg_estimate");
			current_qtr_num_of_analyst = earn_json_obj
					.optString("current_qtr_num_of_analyst");
			current_yr_num_of_analyst = earn_json_obj
					.optString("current_yr_num_of_analyst");
			current_qtr_high_estimate = earn_json_obj
					.optString("current_qtr_high_estimate");
			current_yr_high_estimate = earn_json_obj
					.optString("current_yr_high_estimate");
			current_qtr_low_estimate = earn_json_obj
					.optString("current_qtr_low_estimate");
			current_yr_low_estimate = earn_json_obj
					.optString("current_yr_low_estimate");
			current_qtr_grwth_rate_est = earn_json_obj
					.optString("current_qtr_grwth_rate_est");
			current_yr_grwth_rate_est = earn_json_obj
					.optString("current_yr_grwth_rate_est");
			
			// Reached only when the earnings block parsed; a missing "analyst_ratings" leaves
			// these eight fields null while the earnings values remain.
			JSONObject analyst_json_obj = json_obj.getJSONObject("analyst_ratings");
			avg_recommendation_current = analyst_json_obj.optString("avg_recommendation_current");
			avg_recommendation_1_month_ago = analyst_json_obj.optString("avg_recommendation_1_month_ago");
			avg_recommendation_2_month_ago = analyst_json_obj.optString("avg_recommendation_2_month_ago");
			avg_recommendation_3_month_ago = analyst_json_obj.optString("avg_recommendation_3_month_ago");
			current_slider = analyst_json_obj.optString("current_slider");
			// The JSON keys lead with the digit, e.g. "1_month_slider", while the fields put the
			// month number after "month"; renaming a field does not change the key read.
			month1_slider = analyst_json_obj.optString("1_month_slider");
			month2_slider = analyst_json_obj.optString("2_month_slider");
			month3_slider = analyst_json_obj.optString("3_month_slider");
			
		} catch (Exception e) {
			// Parse failures never reach the caller; check fields for null to detect them.
			e.printStackTrace();
		}

	}
	
	
	
	
	/**
	 * Set before any nested lookup, so this is the one value still available when "earnings" is
	 * missing (empty string if the key itself is absent).
	 */
	public String getSymbol() {
		return symbol;
	}




	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}




	/**
	 * Returns an empty string when the key is missing from a present earnings object, and null
	 * when earnings itself was missing.
	 */
	public String getCurrent_quarter() {
		return current_quarter;
	}




	public void setCurrent_quarter(String current_quarter) {
		this.current_quarter = current_quarter;
	}




	public String getCurrent_year() {
		return current_year;
	}




	public void setCurrent_year(String current_year) {
		this.current_year = current_year;
	}




	public String getCurrent_qtr_avg_estimate() {
		return current_qtr_avg_estimate;
	}




	public void setCurrent_qtr_avg_estimate(String current_qtr_avg_estimate) {
		this.current_qtr_avg_estimate = current_qtr_avg_estimate;
	}




	public String getCurrent_yr_avg_estimate() {
		return current_yr_avg_estimate;
	}




	public void setCurrent_yr_avg_estimate(String current_yr_avg_estimate) {
		this.current_yr_avg_estimate = current_yr_avg_estimate;
	}




	/**
	 * Null whenever either nested object was missing, since the ratings block runs after earnings.
	 */
	public String getAvg_recommendation_current() {
		return avg_recommendation_current;
	}




	public void setAvg_recommendation_current(String avg_recommendation_current) {
		this.avg_recommendation_current = avg_recommendation_current;
	}




	public String getAvg_recommendation_1_month_ago() {
		return avg_recommendation_1_month_ago;
	}




	public void setAvg_recommendation_1_month_ago(
			String avg_recommendation_1_month_ago) {
		this.avg_recommendation_1_month_ago = avg_recommendation_1_month_ago;
	}




	/**
	 * Raw text of "current_slider"; like the month sliders, no range or format is checked here.
	 */
	public String getCurrent_slider() {
		return current_slider;
	}




	public void setCurrent_slider(String current_slider) {
		this.current_slider = current_slider;
	}




	/**
	 * The analyst count as delivered, kept as a string; convert before arithmetic, since an empty
	 * string or null will not parse as a number.
	 */
	public String getCurrent_qtr_num_of_analyst() {
		return current_qtr_num_of_analyst;
	}




	public void setCurrent_qtr_num_of_analyst(String current_qtr_num_of_analyst) {
		this.current_qtr_num_of_analyst = current_qtr_num_of_analyst;
	}




	public String getCurrent_yr_num_of_analyst() {
		return current_yr_num_of_analyst;
	}




	public void setCurrent_yr_num_of_analyst(String current_yr_num_of_analyst) {
		this.current_yr_num_of_analyst = current_yr_num_of_analyst;
	}




	public String getCurrent_qtr_high_estimate() {
		return current_qtr_high_estimate;
	}




	public void setCurrent_qtr_high_estimate(String current_qtr_high_estimate) {
		this.current_qtr_high_estimate = current_qtr_high_estimate;
	}




	public String getCurrent_yr_high_estimate() {
		return current_yr_high_estimate;
	}




	public void setCurrent_yr_high_estimate(String current_yr_high_estimate) {
		this.current_yr_high_estimate = current_yr_high_estimate;
	}




	public String getCurrent_qtr_low_estimate() {
		return current_qtr_low_estimate;
	}




	public void setCurrent_qtr_low_estimate(String current_qtr_low_estimate) {
		this.current_qtr_low_estimate = current_qtr_low_estimate;
	}




	public String getCurrent_yr_low_estimate() {
		return current_yr_low_estimate;
	}




	public void setCurrent_yr_low_estimate(String current_yr_low_estimate) {
		this.current_yr_low_estimate = current_yr_low_estimate;
	}




	public String getCurrent_qtr_grwth_rate_est() {
		return current_qtr_grwth_rate_est;
	}




	public void setCurrent_qtr_grwth_rate_est(String current_qtr_grwth_rate_est) {
		this.current_qtr_grwth_rate_est = current_qtr_grwth_rate_est;
	}




	public String getCurrent_yr_grwth_rate_est() {
		return current_yr_grwth_rate_est;
	}




	public void setCurrent_yr_grwth_rate_est(String current_yr_grwth_rate_est) {
		this.current_yr_grwth_rate_est = current_yr_grwth_rate_est;
	}




	public String getAvg_recommendation_2_month_ago() {
		return avg_recommendation_2_month_ago;
	}




	public void setAvg_recommendation_2_month_ago(
			String avg_recommendation_2_month_ago) {
		this.avg_recommendation_2_month_ago = avg_recommendation_2_month_ago;
	}




	public String getAvg_recommendation_3_month_ago() {
		return avg_recommendation_3_month_ago;
	}




	public void setAvg_recommendation_3_month_ago(
			String avg_recommendation_3_month_ago) {
		this.avg_recommendation_3_month_ago = avg_recommendation_3_month_ago;
	}




	/**
	 * Backed by the "3_month_slider" key; getMonth2_slider and getMonth1_slider read the 2 and 1
	 * month keys the same way.
	 */
	public String getMonth3_slider() {
		return month3_slider;
	}




	public void setMonth3_slider(String month3_slider) {
		this.month3_slider = month3_slider;
	}




	public String getMonth2_slider() {
		return month2_slider;
	}




	public void setMonth2_slider(String month2_slider) {
		this.month2_slider = month2_slider;
	}




	public String getMonth1_slider() {
		return month1_slider;
	}




	public void setMonth1_slider(String month1_slider) {
		this.month1_slider = month1_slider;
	}




	
}
