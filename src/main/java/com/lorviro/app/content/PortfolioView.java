/*
 * Parses a portfolio view JSON object into a Totals block and a list of Item rows read from
 * "items", and keeps the parsed object for getObj. Each Item reads one row: symbol and type, last
 * price, profit and percent change with fallback keys, a set of "_t" session fields, flags from
 * 0/1 integers, chart settings and a display value. The getters add small derivations: the literal
 * text "null" becomes empty, the value falls back to the symbol, and session state and direction
 * are judged from single strings. Missing keys become empty strings, -1 or false rather than
 * nulls.
 */
package com.lorviro.app.content;

import android.text.TextUtils;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class PortfolioView {

	Totals total;
	Vector<Item> item;

	JSONObject obj;

	public JSONObject getObj() {
		return obj;
	}

	public Totals getTotal() {
		return total;
	}

	public void setTotal(Totals total) {
		this.total = total;
	}

	public Vector<Item> getItems() {
		return item;
	}

	public void setPortfolios(Vector<Item> portfolios) {
		this.item = portfolios;
	}

	public PortfolioView(JSONObject json) throws Exception {
		if (json == null)
			json = new JSONObject();
		// The stored object is the one actually parsed, so a null argument leaves getObj returning
		// a new empty object rather than null.
		this.obj = json;
		total = new Totals(json.optJSONObject("totals"));
		JSONArray temp = json.optJSONArray("items");
		if (temp == null)
			temp = new JSONArray();
		int count = temp.length();

		item = new Vector<Item>(count);

		for (int i = 0; i < count; i++) {
			// A non-object element still yields an Item with defaults, for example type -1,
			// hasChart false and every flag false.
			item.add(new Item(temp.optJSONObject(i)));
		}
	}

	public class Totals {
		String cash;
		String fees;
		String entry_value;
		String current_value;

		String today_return;
		String today_pctchange;
		String total_return;
		String total_pctchange;

		public String getCash() {
			return cash;
		}

		public void setCash(String cash) {
			this.cash = cash;
		}

		public String getFees() {
			return fees;
		}

		public void setFees(String fees) {
			this.fees = fees;
		}

		public String getEntry_value() {
			return entry_value;
		}

		public void setEntry_value(String entry_value) {
			this.entry_value = entry_value;
		}

		public String getCurrent_value() {
			return current_value;
		}

		public void setCurrent_value(String current_value) {
			this.current_value = current_value;
		}

		public String getToday_return() {
			return today_return;
		}

		public void setToday_return(String today_return) {
			this.today_return = today_return;
		}

		public String getToday_pctchange() {
			return today_pctchange;
		}

		public void setToday_pctchange(String today_pctchange) {
			this.today_pctchange = today_pctchange;
		}

		public String getTotal_return() {
			return total_return;
		}

		public void setTotal_return(String total_return) {
			this.total_return = total_return;
		}

		public String getTotal_pctchange() {
			return total_pctchange;
		}

		public void setTotal_pctchange(String total_pctchange) {
			this.total_pctchange = total_pctchange;
		}

		public Totals(JSONObject json) throws Exception {
			if (json == null)
				json = new JSONObject();
			cash = json.optString("cash");
			fees = json.optString("fees");
			entry_value = json.optString("entry_value");
			current_value = json.optString("current_value");
			today_return = json.optString("today_return");
			today_pctchange = json.optString("today_pctchange");
			total_return = json.optString("total_return");
			total_pctchange = json.optString("total_pctchange");
		}
	}

	public class Item {

		int type;
		String symbol;
		private String symbolDisplay;
		String name;
		String last;
		String total_pctchange;
		String profit;
		String tsession, last_t, change_t, pctchange_t, timestamp_t, changedir,
				changedir_t;

		boolean hasChart;
		private boolean watch;
		private String value;
		private boolean isNewsAvailable;
		private boolean isOptionAvailable;
		Chart chart;

		private String charturl;
		private String chart_type;
		private String timeStamp = "";
		String liquidated;

		public Chart getChart() {
			return chart;
		}

		public boolean isHasChart() {
			return hasChart;
		}

		public boolean isValidSymbolType() {
			// type is -1 when "type" is missing or not an integer, because that is the default
			// passed to optInt. Any other number, including 0, counts as valid.
			return type != -1;
		}

		public String getCharturl() {
			return charturl;
		}

		/**
		 * 1 means true and empty string means false
		 */
		public boolean isLiquidated() {
			// liquidated is read with a "" fallback, so it is non-null after construction, and
			// only "1" gives true.
			return liquidated.equalsIgnoreCase("1");
		}

		public void setCharturl(String charturl) {
			this.charturl = charturl;
		}

		public String getChart_type() {
			return chart_type;
		}

		public void setChart_type(String chart_type) {
			this.chart_type = chart_type;
		}

		public Item(JSONObject json) throws Exception {
			watch = true;
			if (json == null)
				json = new JSONObject();
			symbol = json.optString("symbol");
			type = json.optInt("type", -1);
			name = json.optString("name");
			last = json.optString("last");
			hasChart = json.optBoolean("hasChart");

			setTimeStamp(json.optString("timestamp"));
			// has() checks only that the key is present, so "profit" is used even when its value
			// is empty, and "change" is used only when the key is absent. For example,
			// {"change":"-0.40"} gives a profit of "-0.40". The same rule pairs "total_pctchange"
			// with "pctchange" below.
			if (json.has("profit")) {
				profit = json.optString("profit");
			} else {
				profit = json.optString("change");
			}
			if (json.has("total_pctchange")) {
				total_pctchange = json.optString("total_pctchange");
			} else {
				total_pctchange = json.optString("pctchange");
			}

			tsession = json.optString("tsession");
			last_t = json.optString("last_t");
			change_t = json.optString("change_t");
			pctchange_t = json.optString("pctchange_t");
			timestamp_t = json.optString("timestamp_t");
			changedir = json.optString("changedir");
			changedir_t = json.optString("changedir_t");

			// optInt returns 0 for a missing key, so this flag and the two flags below are true
			// only when the value is 1.
			watch = json.optInt("canWatch") == 1;
			setOptionAvailable(json.optInt("isOptionAvailable") == 1);
			setNewsAvailable(json.optInt("isNewsAvailable") == 1);

			setChart_type(json.optString("chart_type"));
			charturl = json.optString("charturl");

			// Chart receives null when "chart" is missing or is not an object.
			chart = new Chart(json.optJSONObject("chart"));

			// Any value read here is kept as given; only a missing key gets the empty default that
			// isLiquidated relies on.
			liquidated = json.optString("liquidated", "");

			setValue(json.optString("value"));
			setSymbolDisplay(json.optString("symbolDisplay"));

		}

		public void setNewsAvailable(boolean isNewAvailable) {
			this.isNewsAvailable = isNewAvailable;
		}

		public boolean isNewsAvailable() {
			return isNewsAvailable;
		}

		public void setOptionAvailable(boolean isOptionAvailable) {
			this.isOptionAvailable = isOptionAvailable;
		}

		public boolean isOptionAvailable() {
			return isOptionAvailable;
		}

		public boolean isDirUp_t() {
			// Any value other than "down", in any case, counts as up, including the empty string
			// left when changedir_t is missing.
			return !changedir_t.equalsIgnoreCase("down");
		}

		public boolean isMarketOpen() {
			// Returns true unless tsession is "n" in any case or is empty. "r" gives true, while a
			// missing key leaves "" and gives false.
			return !tsession.equalsIgnoreCase("n")
					&& !TextUtils.isEmpty(tsession);
		}

		public String getTsession() {
			return tsession;
		}

		public String getLast_t() {
			return last_t;
		}

		public String getChange_t() {
			return change_t;
		}

		public String getPctchange_t() {
			return pctchange_t;
		}

		public String getTimestamp_t() {
			return timestamp_t;
		}

		public String getChangedir() {
			return changedir;
		}

		public String getChangedir_t() {
			return changedir_t;
		}

		public String getString(String str) {
			// The argument must be non-null. The fields passed in are all read with optString, so
			// they are not null after construction.
			if (str.equalsIgnoreCase("null")) {
				return "";
			} else {
				return str;
			}
		}

		public String getSymbol() {
			return getString(symbol);
		}

		public int getType() {
			return type;
		}

		public String getName() {
			return getString(name);
		}

		public String getLast() {
			return getString(last);
		}

		public String getProfit() {
			return getString(profit);
		}

		public String getTotal_pctchange() {
			return getString(total_pctchange);
		}

		public String getTimeStamp() {
			return timeStamp;
		}

		public void setTimeStamp(String timeStamp) {
			this.timeStamp = timeStamp;
		}

		public void setWatch(boolean watch) {
			this.watch = watch;
		}

		public boolean isWatch() {
			return watch;
		}

		public String getValue() {
			// Falls back to the cleaned symbol when "value" is missing or empty. With
			// {"symbol":"ABC"} and no value, this returns "ABC".
			if (TextUtils.isEmpty(value)) {

				return getSymbol();

			} else {
				return value;
			}
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getSymbolDisplay() {
			return symbolDisplay;
		}

		public void setSymbolDisplay(String symbolDisplay) {
			this.symbolDisplay = symbolDisplay;
		}
	}

}
