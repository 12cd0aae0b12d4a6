/*
 * Request object for one saved chart. The caller chains setCredentials and setId before running
 * it, and onPostRun turns the answer into a ChartView read through getChart.
 */
package com.lorviro.app.service.apicall;

import android.app.Activity;

import com.lorviro.app.content.ChartView;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import org.json.JSONObject;

/**
 * One saved chart (id) of the logged-in user.
 */
public class GetChartViewApiCall extends Servicable<NullDataHook> {
	private ChartView chartView;

	public GetChartViewApiCall(Activity activity) {
		setUrl("https://marketdata.example/?module=jsonMyBarchart&page=chartView");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	// credentials are expected as { timestamp, userid, auth }
	public GetChartViewApiCall setCredentials(String[] credentials) {
		// Element 1 is sent as "user"; an array shorter than three throws
		// ArrayIndexOutOfBoundsException.
		addParams("timestamp", credentials[0]);
		addParams("user", credentials[1]);
		addParams("auth", credentials[2]);
		return this;
	}

	public GetChartViewApiCall setId(String id) {
		// Adds the chart id parameter; without it the request carries only the credentials.
		addParams("id", id);
		return this;
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		// If parsing throws, chartView is left unchanged, so it stays null unless an earlier run
		// succeeded.
		try {
			chartView = new ChartView(new JSONObject(getResponse().getData()));
		} catch (Exception e) {
		}
	}

	public ChartView getChart() {
		return chartView;
	}
}
