/*
 * Builds a flat holder of a stock's key statistics from one JSON object and keeps every value as
 * text. The constructor copies each field from a fixed key, and optString turns a missing key into
 * an empty string. Only the forward P/E ratio is reformatted, to at most two fraction digits.
 * After construction the getters and setters just read and replace the stored strings.
 */
package com.lorviro.app.model;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyStatistics {
	String symbol;
	String market_capitalization;
	String trailing_pe_ratio;
	String forward_pe_ratio;
	String peg_ratio;
	String dividend;
	String yield;
	String eps;
	/**
	 * Java identifiers cannot begin with a digit, so these fields hold the JSON keys
	 * 1yr_return_grwth and 5yr_return_grwth under a yr prefix.
	 */
	String yr1_return_grwth;
	String yr5_return_grwth;
	
	public KeyStatistics(JSONObject o){
		try {
			symbol=o.optString("symbol");
			market_capitalization=o.optString("market_capitalization");
			trailing_pe_ratio=o.optString("trailing_pe_ratio");
			// The formatter follows the default locale, so grouping and decimal separators vary;
			// for example 1234.5678 becomes 1,234.57 in a US locale.
			NumberFormat format = NumberFormat.getInstance();
			format.setMaximumFractionDigits(2);
			try {
				
				// Double.parseDouble throws NumberFormatException on an empty string or
				// non-numeric text, and the inner catch then stores an empty string. A missing key
				// instead makes getString throw JSONException, which reaches the outer catch and
				// leaves peg_ratio and the fields after it null.
				forward_pe_ratio=format.format(Double.parseDouble(o.getString("forward_pe_ratio")));
			}catch(NumberFormatException e) {
				forward_pe_ratio="";
			}
			peg_ratio=o.optString("peg_ratio");
			dividend=o.optString("dividend");
			yield=o.optString("yield");
			eps=o.optString("eps");
			yr1_return_grwth=o.optString("1yr_return_grwth");
			yr5_return_grwth=o.optString("5yr_return_grwth");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public String getSymbol() {
		return symbol;
	}
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	public String getMarket_capitalization() {
		return market_capitalization;
	}
	public void setMarket_capitalization(String market_capitalization) {
		this.market_capitalization = market_capitalization;
	}
	public String getTrailing_pe_ratio() {
		return trailing_pe_ratio;
	}
	public void setTrailing_pe_ratio(String trailing_pe_ratio) {
		this.trailing_pe_ratio = trailing_pe_ratio;
	}
	public String getForward_pe_ratio() {
		return forward_pe_ratio;
	}
	public void setForward_pe_ratio(String forward_pe_ratio) {
		this.forward_pe_ratio = forward_pe_ratio;
	}
	public String getPeg_ratio() {
		return peg_ratio;
	}
	public void setPeg_ratio(String peg_ratio) {
		this.peg_ratio = peg_ratio;
	}
	public String getDividend() {
		return dividend;
	}
	public void setDividend(String dividend) {
		this.dividend = dividend;
	}
	public String getYield() {
		return yield;
	}
	public void setYield(String yield) {
		this.yield = yield;
	}
	public String getEps() {
		return eps;
	}
	public void setEps(String eps) {
		this.eps = eps;
	}
	public String getYr1_return_grwth() {
		return yr1_return_grwth;
	}
	public void setYr1_return_grwth(String yr1_return_grwth) {
		this.yr1_return_grwth = yr1_return_grwth;
	}
	public String getYr5_return_grwth() {
		return yr5_return_grwth;
	}
	public void setYr5_return_grwth(String yr5_return_grwth) {
		this.yr5_return_grwth = yr5_return_grwth;
	}

}
