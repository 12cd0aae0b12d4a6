/*
 * Parses a quote-with-chart JSON object, keeping the raw object, its text form, the quote fields
 * and a nested Chart built from "chart". The constructor also copies exchange, timestamp, change,
 * symbol, name, last, percent change and chart URL into the instance returned by
 * WatchData.getInstance(). Building a ChartView therefore overwrites those values there, and
 * getWatchData returns that same instance.
 */
package com.lorviro.app.content;

import com.lorviro.app.model.WatchData;

import org.json.JSONObject;

public class ChartView   {

	JSONObject obj;
	private String symbol;
	private String name;
	private String last;
	private String change;
	private String pctchange;
	private String charturl;
	private String timestamp;
	private String exchange;
	Chart chart;
	WatchData watchData;
	private String json;

	public ChartView(JSONObject object) {
		if (object == null)
			object = new JSONObject();
		
		this.obj = object;
		this.symbol = object.optString("symbol");
		this.name = object.optString("name");
		this.last = object.optString("last");
		this.change = object.optString("change");
		this.pctchange = object.optString("pctchange");
		this.charturl = object.optString("charturl");
		this.timestamp = object.optString("timestamp");
		this.exchange = object.optString("exchange");
		
		JSONObject jsonChart = object.optJSONObject("chart");
		
		this.chart = new Chart(jsonChart);
		
		
		WatchData theWatchData = WatchData.getInstance();
		this.watchData = theWatchData;
		theWatchData.setExchange(this.exchange);
		theWatchData.setDisplaytime(timestamp);
		theWatchData.setChange(change);
		theWatchData.setSymbol(symbol);
		theWatchData.setName(name);
		theWatchData.setLast(last);
		theWatchData.setPctchange(pctchange);
		theWatchData.setCharturl(charturl);
		// json stores the text of the object after the null check, so a null input gives "{}".
		setJson(object.toString());
	}
	
	public JSONObject getObj() {
		return obj;
	}
	
	public Chart getChart() {
		return chart;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public String getCharturl() {
		return charturl;
	}

	public WatchData getWatchData() {
		return watchData;
	}

}
