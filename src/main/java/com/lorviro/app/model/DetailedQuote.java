/*
 * Turns a quote-detail JSON object into two lists: "recent" rows of daily price values and
 * "historical" rows of period highs, lows and changes. The constructor parses recent first, then
 * historical, inside one try block whose exceptions are silently discarded, so a failure stops
 * parsing at that point without any log. Each row class also swallows its own errors, leaving the
 * fields after a missing key null. All values are kept as JSON strings.
 */
package com.lorviro.app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailedQuote {
	private ArrayList<RecentData> recent;
	private ArrayList<HistoricalData> historical;

	public DetailedQuote(JSONObject jsonobject) {

		try {
			// Allocated before any lookup so getRecent returns an empty list, not null, if
			// "recent" is missing or the input is null; historical has no such default and stays
			// null on any failure in the recent block.
			recent = new ArrayList<DetailedQuote.RecentData>();
			JSONArray jsonarray_recent = jsonobject.getJSONArray("recent");
			int leng = jsonarray_recent.length();
			recent = new ArrayList<DetailedQuote.RecentData>(leng);
			for (int i = 0; i < leng; i++) {
				// A non-object element throws here, ending the loop with the rows read so far and
				// skipping historical entirely.
				JSONObject jobj_recent = jsonarray_recent.getJSONObject(i);
				recent.add(new RecentData(jobj_recent));
			}

			// A missing "historical" key leaves historical null while the already filled recent
			// list is kept.
			JSONArray jsonarray_hist = jsonobject.getJSONArray("historical");
			int leng2 = jsonarray_hist.length();
			historical = new ArrayList<DetailedQuote.HistoricalData>(leng2);
			for (int i = 0; i < leng2; i++) {
				JSONObject jobj_hist = jsonarray_hist.getJSONObject(i);
				historical.add(new HistoricalData(jobj_hist));
			}
		} catch (Exception e) {
		}
	}

	public ArrayList<RecentData> getRecent() {
		return recent;
	}

	public void setRecent(ArrayList<RecentData> recent) {
		this.recent = recent;
	}

	public ArrayList<HistoricalData> getHistorical() {
		return historical;
	}

	public void setHistorical(ArrayList<HistoricalData> historical) {
		this.historical = historical;
	}

	/**
	 * Static nested so rows can be created without a DetailedQuote; one instance per element of
	 * the "recent" array.
	 */
	public static class RecentData {
		String date;
		String open;
		String high;
		String low;
		String last;
		String volume;
		String change;
		String pctchange;

		/**
		 * Keys are read in declaration order; if, say, "high" is absent, date and open are set and
		 * high through pctchange stay null, with no error reported.
		 */
		public RecentData(JSONObject jsonobject) {

			try {
				date = jsonobject.getString("date");
				open = jsonobject.getString("open");
				high = jsonobject.getString("high");
				low = jsonobject.getString("low");
				last = jsonobject.getString("last");
				volume = jsonobject.getString("volume");
				change = jsonobject.getString("change");
				pctchange = jsonobject.getString("pctchange");

			} catch (Exception e) {
			}
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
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

		public String getLast() {
			return last;
		}

		public void setLast(String last) {
			this.last = last;
		}

		public String getVolume() {
			return volume;
		}

		public void setVolume(String volume) {
			this.volume = volume;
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

	}

	/**
	 * One instance per element of the "historical" array, each describing a single period.
	 */
	public static class HistoricalData {
		String period;
		String highPrice;
		String highDate;
		String highPercent;
		String lowPrice;
		String lowDate;
		String lowPercent;
		String pctchange;
		String pctchangeDate;

		/**
		 * Same pattern as RecentData: a missing key stops filling at that field, e.g. without
		 * "lowPrice", period through highPercent are set and the remaining five fields are null.
		 */
		public HistoricalData(JSONObject jsonobject) {
			try {
				period = jsonobject.getString("period");
				highPrice = jsonobject.getString("highPrice");
				highDate = jsonobject.getString("highDate");
				highPercent = jsonobject.getString("highPercent");
				lowPrice = jsonobject.getString("lowPrice");
				lowDate = jsonobject.getString("lowDate");
				lowPercent = jsonobject.getString("lowPercent");
				pctchange = jsonobject.getString("pctchange");
				pctchangeDate = jsonobject.getString("pctchangeDate");

			} catch (Exception e) {
			}
		}

		public String getPeriod() {
			return period;
		}

		public void setPeriod(String period) {
			this.period = period;
		}

		public String getHighPrice() {
			return highPrice;
		}

		public void setHighPrice(String highPrice) {
			this.highPrice = highPrice;
		}

		public String getHighDate() {
			return highDate;
		}

		public void setHighDate(String highDate) {
			this.highDate = highDate;
		}

		public String getHighPercent() {
			return highPercent;
		}

		public void setHighPercent(String highPercent) {
			this.highPercent = highPercent;
		}

		public String getLowPrice() {
			return lowPrice;
		}

		public void setLowPrice(String lowPrice) {
			this.lowPrice = lowPrice;
		}

		public String getLowDate() {
			return lowDate;
		}

		public void setLowDate(String lowDate) {
			this.lowDate = lowDate;
		}

		public String getLowPercent() {
			return lowPercent;
		}

		public void setLowPercent(String lowPercent) {
			this.lowPercent = lowPercent;
		}

		public String getPctchange() {
			return pctchange;
		}

		public void setPctchange(String pctchange) {
			this.pctchange = pctchange;
		}

		public String getPctchangeDate() {
			return pctchangeDate;
		}

		public void setPctchangeDate(String pctchangeDate) {
			this.pctchangeDate = pctchangeDate;
		}

	}
}
