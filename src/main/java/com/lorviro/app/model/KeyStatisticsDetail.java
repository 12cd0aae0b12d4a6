/*
 * Holds a detailed set of a stock's statistics parsed from one JSON object: thirteen plain text
 * values plus nine nested objects, each read into a HistogramData that pairs a value with a markup
 * fragment. The constructor reads all text values first through optString, so a missing text key
 * yields an empty string, and then builds the nested objects in a fixed order. A nested key that
 * is missing or not an object stops the constructor at that point. That field and each later
 * HistogramData field stay null, while the text fields are already filled. Getters and setters
 * expose the fields without further processing.
 */
package com.lorviro.app.model;

import org.json.JSONObject;

public class KeyStatisticsDetail {
	String symbol;
	String market_capitalization;
	String shares_outstanding;
	String trailing_pe_ratio;
	String forward_pe_ratio;
	String peg_ratio;
	String earnings_per_share;
	String pricebook_ratio;
	String pricesales_ratio;
	String revenue_ttm;
	String profit_margin;
	String annual_dividend_yield;
	String annual_dividend_rate;
	private HistogramData return_1yr;
	private HistogramData return_3yr;
	private HistogramData return_5yr;
	private HistogramData revenue_growth_1yr;
	private HistogramData revenue_growth_3yr;
	private HistogramData revenue_growth_5yr;
	private HistogramData earnings_growth_1yr;
	private HistogramData earnings_growth_3yr;
	private HistogramData earnings_growth_5yr;
	
	/**
	 * Catching Exception also covers a null argument: the first optString call then throws
	 * NullPointerException, the trace is printed and every field stays null.
	 */
	public KeyStatisticsDetail(JSONObject o){
		try {
			symbol=o.optString("symbol");
			market_capitalization=o.optString("market_capitalization");
			shares_outstanding=o.optString("shares_outstanding");
			trailing_pe_ratio=o.optString("trailing_pe_ratio");
			forward_pe_ratio=o.optString("forward_pe_ratio");
			peg_ratio=o.optString("peg_ratio");
			earnings_per_share=o.optString("earnings_per_share");
			pricebook_ratio=o.optString("pricebook_ratio");
			pricesales_ratio=o.optString("pricesales_ratio");
			revenue_ttm=o.optString("revenue_ttm");
			profit_margin=o.optString("profit_margin");
			annual_dividend_yield=o.optString("annual_dividend_yield");
			annual_dividend_rate=o.optString("annual_dividend_rate");
			// getJSONObject throws JSONException when the key is missing or not an object, and the
			// catch below prints the trace and goes on. For example, a missing return_5yr leaves
			// return_5yr and the six growth fields after it null.
			return_1yr=new HistogramData(o.getJSONObject("return_1yr"));
			return_3yr=new HistogramData(o.getJSONObject("return_3yr"));
			return_5yr=new HistogramData(o.getJSONObject("return_5yr"));
			revenue_growth_1yr=new HistogramData(o.getJSONObject("revenue_growth_1yr"));
			revenue_growth_3yr=new HistogramData(o.getJSONObject("revenue_growth_3yr"));
			revenue_growth_5yr=new HistogramData(o.getJSONObject("revenue_growth_5yr"));
			earnings_growth_1yr=new HistogramData(o.getJSONObject("earnings_growth_1yr"));
			earnings_growth_3yr=new HistogramData(o.getJSONObject("earnings_growth_3yr"));
			earnings_growth_5yr=new HistogramData(o.getJSONObject("earnings_growth_5yr"));
		} catch (Exception e) {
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
	public String getShares_outstanding() {
		return shares_outstanding;
	}
	public void setShares_outstanding(String shares_outstanding) {
		this.shares_outstanding = shares_outstanding;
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
	public String getEarnings_per_share() {
		return earnings_per_share;
	}
	public void setEarnings_per_share(String earnings_per_share) {
		this.earnings_per_share = earnings_per_share;
	}
	public String getPricebook_ratio() {
		return pricebook_ratio;
	}
	public void setPricebook_ratio(String pricebook_ratio) {
		this.pricebook_ratio = pricebook_ratio;
	}
	public String getPricesales_ratio() {
		return pricesales_ratio;
	}
	public void setPricesales_ratio(String pricesales_ratio) {
		this.pricesales_ratio = pricesales_ratio;
	}
	public String getRevenue_ttm() {
		return revenue_ttm;
	}
	public void setRevenue_ttm(String revenue_ttm) {
		this.revenue_ttm = revenue_ttm;
	}
	public String getProfit_margin() {
		return profit_margin;
	}
	public void setProfit_margin(String profit_margin) {
		this.profit_margin = profit_margin;
	}
	public String getAnnual_dividend_yield() {
		return annual_dividend_yield;
	}
	public void setAnnual_dividend_yield(String annual_dividend_yield) {
		this.annual_dividend_yield = annual_dividend_yield;
	}
	public String getAnnual_dividend_rate() {
		return annual_dividend_rate;
	}
	public void setAnnual_dividend_rate(String annual_dividend_rate) {
		this.annual_dividend_rate = annual_dividend_rate;
	}


	/**
	 * The setters for nested values accept any HistogramData, including null; the getters hand
	 * back the same instance, so changes made through its setters show up here.
	 */
	public void setReturn_1yr(HistogramData return_1yr) {
		this.return_1yr = return_1yr;
	}

	public HistogramData getReturn_1yr() {
		return return_1yr;
	}

	public void setReturn_3yr(HistogramData return_3yr) {
		this.return_3yr = return_3yr;
	}

	public HistogramData getReturn_3yr() {
		return return_3yr;
	}

	public void setReturn_5yr(HistogramData return_5yr) {
		this.return_5yr = return_5yr;
	}

	public HistogramData getReturn_5yr() {
		return return_5yr;
	}

	public void setRevenue_growth_1yr(HistogramData revenue_growth_1yr) {
		this.revenue_growth_1yr = revenue_growth_1yr;
	}

	public HistogramData getRevenue_growth_1yr() {
		return revenue_growth_1yr;
	}

	public void setRevenue_growth_3yr(HistogramData revenue_growth_3yr) {
		this.revenue_growth_3yr = revenue_growth_3yr;
	}

	public HistogramData getRevenue_growth_3yr() {
		return revenue_growth_3yr;
	}

	public void setRevenue_growth_5yr(HistogramData revenue_growth_5yr) {
		this.revenue_growth_5yr = revenue_growth_5yr;
	}

	public HistogramData getRevenue_growth_5yr() {
		return revenue_growth_5yr;
	}

	public void setEarnings_growth_1yr(HistogramData earnings_growth_1yr) {
		this.earnings_growth_1yr = earnings_growth_1yr;
	}

	public HistogramData getEarnings_growth_1yr() {
		return earnings_growth_1yr;
	}

	public void setEarnings_growth_3yr(HistogramData earnings_growth_3yr) {
		this.earnings_growth_3yr = earnings_growth_3yr;
	}

	public HistogramData getEarnings_growth_3yr() {
		return earnings_growth_3yr;
	}

	public void setEarnings_growth_5yr(HistogramData earnings_growth_5yr) {
		this.earnings_growth_5yr = earnings_growth_5yr;
	}

	public HistogramData getEarnings_growth_5yr() {
		return earnings_growth_5yr;
	}
	
	/**
	 * Declared as an inner class rather than static, so every instance is tied to an enclosing
	 * KeyStatisticsDetail; code outside this class must create one through an existing instance,
	 * as in detail.new HistogramData(json).
	 */
	public class  HistogramData {
		private String value;
		private String histogram;
		
		/**
		 * Reads value before histogram, so when value is missing histogram is never set. Any
		 * failure is silently dropped and leaves the field or fields null instead of stopping the
		 * outer constructor.
		 */
		public HistogramData(JSONObject o) {
			try {
				setValue(o.getString("value"));
				setHistogram(o.getString("histogram"));
			} catch (Exception e) {
			}
		}

		public void setValue(String value) {
			this.value = value;
		}

		/**
		 * Returns the value exactly as stored, with no wrapping, unlike getHistogram.
		 */
		public String getValue() {
			return value;
		}

		public void setHistogram(String histogram) {
			this.histogram = histogram;
		}

		/**
		 * Wraps the stored fragment in a body element with zero margin and padding on each call.
		 * For example, after setHistogram("<b>x</b>") it returns that fragment between the body
		 * tags. If histogram was never set, string concatenation puts the text null between the
		 * tags.
		 */
		public String getHistogram() {
			return "<body style=\"margin: 0; padding: 0\">"+histogram+"</body>";
		}
	}

}
