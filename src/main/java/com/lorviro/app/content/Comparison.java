/*
 * Parses a comparison view into a display title and a Vector of Comparison.Chart entries, one per
 * element of "charts", each with display text, symbol and chart URL. Null input or a missing array
 * yields an empty list rather than null.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class Comparison {
	private  String display;
	private  Vector<Chart> charts;
	
	public Comparison(JSONObject object) {
		if (object == null)
			object = new JSONObject();
		
		this.display = object.optString("display");
		JSONArray jsoncharts = object.optJSONArray("charts");
		if (jsoncharts == null)
			jsoncharts = new JSONArray();
		int summary_length =  jsoncharts.length();
		this.charts = new Vector<Comparison.Chart>(summary_length);
		for(int i = 0 ; i < summary_length ; i++){
				// Non-object slots come back as null, and the nested Chart constructor turns them
				// into empty entries, so list positions match the JSON array.
				this.charts.add(new Chart(jsoncharts.optJSONObject(i)));
				
		}

	}
	public String getDisplay() {
		return display;
	}
	public Vector<Chart> getCharts() {
		return charts;
	}
	/**
	 * Shadows com.lorviro.app.content.Chart inside Comparison and reads "chartUrl" in camel case,
	 * unlike the top-level class's "charturl".
	 */
	public class Chart {
		private  String display;
		private  String symbol;
		private  String charturl;
		
		
		public Chart(JSONObject chart) {
			if (chart == null)
				chart = new JSONObject();
			
			this.display = chart.optString("display");
			this.symbol = chart.optString("symbol");
			this.charturl = chart.optString("chartUrl");;
		}
		public String getDisplay() {
			return display;
		}
		
		public String getSymbol() {
			return symbol;
		}
		
		public String getCharturl() {
			return charturl;
		}

	}
}
