/*
 * Holds a named slider's minimum and maximum as strings read from a JSON object; the name is
 * supplied by the caller, not read from JSON.
 */
package com.lorviro.app.content;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultSliderValues {

	private String min;
	private String max;
	private String name;
	
	
	
	
	public DefaultSliderValues(JSONObject forecastChart, String name) throws JSONException {
		if (forecastChart == null)
			forecastChart = new JSONObject();
		
		// getString needs both keys and throws JSONException when one is absent, which the
		// constructor passes on to its caller.
		min = forecastChart.getString("min");
		max = forecastChart.getString("max");
		this.name = name;
		
	}




	public String getMin() {
		return min;
	}




	public String getMax() {
		return max;
	}


	public String getName() {
		return name;
	}
	
	
	
	
}
