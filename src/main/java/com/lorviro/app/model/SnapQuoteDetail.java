/*
 * Parses a snapshot quote from JSON into strings for price, change, day range, valuation, opinion,
 * headlines, chart link and 52-week range. Unlike Quote, every value is read with optString, so a
 * missing key gives an empty string instead of stopping the rest of the parse. Each field is
 * therefore set independently. Getters return the stored text unchanged, except
 * getWk_price_range_slider2, which wraps it in an HTML body.
 */
package com.lorviro.app.model;

import org.json.JSONObject;

public class SnapQuoteDetail {

	/**
	 * All values stay strings as received; no numeric parsing happens here, so prices and
	 * percentages keep whatever formatting the JSON carries.
	 */
	String last, change, pctchange, open, high, low, volume, previous_close,
			average_volume, pe_ratio, market_cap, dividend, yield, earnings,
			open_interest, weighted_alpha, overall_avg_opinion_percent,
			overall_avg_opinion_signal, symbol, company_name, exchange,
			displaytime, charturl, recent_headlines, wk_high_price,
			wk_low_price, wk_price_range_slider, wk_price_range_slider2;

	public SnapQuoteDetail(JSONObject data) {
		try {
			// optString returns an empty string for an absent key, so after construction these
			// fields hold "" rather than null for missing data.
			last = data.optString("last");
			change = data.optString("change");
			pctchange = data.optString("pctchange");
			open = data.optString("open");
			high = data.optString("high");
			low = data.optString("low");
			volume = data.optString("volume");
			previous_close = data.optString("previous_close");
			average_volume = data.optString("average_volume");
			pe_ratio = data.optString("pe_ratio");
			market_cap = data.optString("market_cap");
			dividend = data.optString("dividend");
			yield = data.optString("yield");
			// Stored under the name earnings but read from the "eps" key.
			earnings = data.optString("eps");
			// Open interest and average volume are kept as two separate fields here, whereas Quote
			// stores open interest in average_volume.
			open_interest = data.optString("open_interest");
			weighted_alpha = data.optString("weighted_alpha");
			overall_avg_opinion_percent = data
					.optString("overall_avg_opinion_percent");
			overall_avg_opinion_signal = data
					.optString("overall_avg_opinion_signal");
			symbol = data.optString("symbol");
			company_name = data.optString("company_name");
			exchange = data.optString("exchange");
			displaytime = data.optString("displaytime");
			charturl = data.optString("charturl");
			recent_headlines = data.optString("recent_headlines");
			// The keys begin with "52wk", which cannot start a Java identifier, so the fields use
			// a wk_ prefix.
			wk_high_price = data.optString("52wk_high_price");
			wk_low_price = data.optString("52wk_low_price");
			wk_price_range_slider = data.optString("52wk_price_range_slider");
			// Both slider values are read, unlike Quote, where only one is kept.
			wk_price_range_slider2 = data.optString("52wk_price_range_slider2");
			// The explicit "" default matches optString's own default for an absent key.
			setSector(data.optString("sector", ""));
		} catch (Exception e) {
		}
	}

	public String getLast() {
		return last;
	}

	public void setLast(String last) {
		this.last = last;
	}

	public String getChange() {
		return change;
	}

	public void setChange(String change) {
		this.change = change;
	}

	public String getPctchange() {
		return pctchange;
	}

	public void setPctchange(String pctchange) {
		this.pctchange = pctchange;
	}

	public String getPe_ratio() {
		return pe_ratio;
	}

	public void setPe_ratio(String pe_ratio) {
		this.pe_ratio = pe_ratio;
	}

	public String getMarket_cap() {
		return market_cap;
	}

	public void setMarket_cap(String market_cap) {
		this.market_cap = market_cap;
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

	public String getEarnings() {
		return earnings;
	}

	public void setEarnings(String earnings) {
		this.earnings = earnings;
	}

	public String getOpen_interest() {
		return open_interest;
	}

	public void setOpen_interest(String open_interest) {
		this.open_interest = open_interest;
	}

	public String getWeighted_alpha() {
		return weighted_alpha;
	}

	public void setWeighted_alpha(String weighted_alpha) {
		this.weighted_alpha = weighted_alpha;
	}

	/**
	 * The getters for the two opinion fields use camel-case names, while their setters keep the
	 * snake_case field names.
	 */
	public String getOverallAvgOpinionPercent() {
		return overall_avg_opinion_percent;
	}

	public void setOverall_avg_opinion_percent(
			String overall_avg_opinion_percent) {
		this.overall_avg_opinion_percent = overall_avg_opinion_percent;
	}

	public String getOverallAvgOpinionSignal() {
		return overall_avg_opinion_signal;
	}

	public void setOverall_avg_opinion_signal(
			String overall_avg_opinion_signal) {
		this.overall_avg_opinion_signal = overall_avg_opinion_signal;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getExchange() {
		return exchange;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	public String getDisplaytime() {
		return displaytime;
	}

	public void setDisplaytime(String displaytime) {
		this.displaytime = displaytime;
	}

	public String getCharturl() {
		return charturl;
	}

	public void setCharturl(String charturl) {
		this.charturl = charturl;
	}

	public String getRecent_headlines() {
		return recent_headlines;
	}

	public void setRecent_headlines(String recent_headlines) {
		this.recent_headlines = recent_headlines;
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

	/**
	 * Filled from the "average_volume" key only; open interest has its own getter.
	 */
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

	public String getWk_low_price() {
		return wk_low_price;
	}

	public void setWk_low_price(String wk_low_price) {
		this.wk_low_price = wk_low_price;
	}

	public String getWk_price_range_slider() {
		return wk_price_range_slider;
	}

	public void setWk_price_range_slider(String wk_price_range_slider) {
		this.wk_price_range_slider = wk_price_range_slider;
	}

	/**
	 * Wraps the slider markup in a body with zero margin and padding. An absent key leaves the
	 * field as "", so the result is then an empty body.
	 */
	public String getWk_price_range_slider2() {
		return "<body style=\"margin: 0; padding: 0\">"
				+ wk_price_range_slider2 + "</body>";
	}

	public void setWk_price_range_slider2(String wk_price_range_slider2) {
		this.wk_price_range_slider2 = wk_price_range_slider2;
	}

	/**
	 * Declared apart from the other fields but filled in the constructor through setSector.
	 */
	private String sector;

	public String getSector() {
		return sector;
	}

	public void setSector(String sector) {
		this.sector = sector;
	}
}
