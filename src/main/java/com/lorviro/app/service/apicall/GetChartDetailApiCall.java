/*
 * Requests chart details from a URL the caller supplies. It splits the JSON into a Chart built
 * from the "chart" object and the "charturl" string.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.Chart;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import org.json.JSONObject;

public class GetChartDetailApiCall extends Servicable<NullDataHook> {
	
 
	public GetChartDetailApiCall(String url) {
		setUrl(url);
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	private String chartUrl;
	
	@Override
	public void onPostRun() {
		super.onPostRun();
		try 
		{
			// For an invalid response, and in the catch, chartUrl becomes "" and chart is built
			// from null.
			if(getResponse().isValid())
			{
				String data = getResponse().getData();
				JSONObject object = new JSONObject( data);
				// optJSONObject yields null when "chart" is absent, and Chart then receives null.
				// getString throws if "charturl" is missing, which sends control to the catch,
				// where the chart is replaced too.
				chart = new Chart(object.optJSONObject("chart"));
				chartUrl = object.getString("charturl");
			}
			else
			{
				chartUrl = "";
				chart = new Chart(null);
			}
		} catch (Exception e) 
		{
			chartUrl = "";
			chart = new Chart(null);
			e.printStackTrace();
 		}
	}

	public String getCharturl() {
		return chartUrl;
	}

	private Chart chart;

	public Chart getChart() {
		return chart;
	}

}
