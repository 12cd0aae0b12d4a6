/*
 * Parses a chart group from JSON: its id, its title and a "charts" array, where each chart also
 * gets a ChartView built from its "details" object. The constructor does all parsing, and the raw
 * JSON stays reachable through getObj.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class Groups {
	JSONObject obj;
	String id;
	String title;
	Vector<Charts> charts;

	public Groups(JSONObject json) throws Exception{
		if (json == null)
			json = new JSONObject();
		// Keeps the object that was passed in, or the empty substitute when it is null, so getObj
		// returns that same reference.
		obj = json;
		id = json.optString("id");
		title = json.optString("title");
		JSONArray chartsjsonArr = json.optJSONArray("charts");
		if (chartsjsonArr == null)
			chartsjsonArr = new JSONArray();
		// A missing or non-array "charts" value was replaced by an empty array above, so charts is
		// always a non-null vector.
		int charjsonArrLen = chartsjsonArr.length();
		charts = new Vector<Charts>(charjsonArrLen);
		for (int i = 0; i < charjsonArrLen; i++) {
			// An element that is not an object yields null, and Charts then reads from an empty
			// object, giving empty id, title and symbol.
			charts.add(new Charts(chartsjsonArr.optJSONObject(i)));
		}
	}

	public class Charts {
		String id;
		String title;
		String symbol;
		ChartView chartView;
		public ChartView getChartView() {
			return chartView;
		}

		public Charts(JSONObject json) throws Exception{

			if (json == null)
				json = new JSONObject();
			this.id = json.optString("id");
			this.title = json.optString("title");
			this.symbol = json.optString("symbol");
			// optJSONObject returns null when "details" is missing or is not an object, and that
			// null is passed to ChartView as is.
			chartView = new ChartView(json.optJSONObject("details"));
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getSymbol() {
			return symbol;
		}

		public void setSymbol(String symbol) {
			this.symbol = symbol;
		}
	}

	public JSONObject getObj() {
		return obj;
	}

	public Vector<Charts> getCharts() {

		return charts;
	}

	public void setCharts(Vector<Charts> charts) {
		this.charts = charts;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
