/*
 * Request object for the user's saved chart groups. setCredentials supplies the only parameters,
 * the base class runs the call, and onPostRun builds the MyChart that getMyCharts returns.
 */
package com.lorviro.app.service.apicall;

import android.app.Activity;

import com.lorviro.app.content.MyChart;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import org.json.JSONObject;

/**
 * Saved chart groups of the logged-in user.
 */
public class GetMyChartApiCall extends Servicable<NullDataHook> {
	private MyChart myChart;

	public GetMyChartApiCall(Activity activity) {
		setUrl("https://marketdata.example/?module=jsonMyBarchart&page=myCharts");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	// credentials are expected as { timestamp, userid, auth }
	public GetMyChartApiCall setCredentials(String[] credentials) {
		// Element 1 is sent as "user"; fewer than three elements throws
		// ArrayIndexOutOfBoundsException.
		addParams("timestamp", credentials[0]);
		addParams("user", credentials[1]);
		addParams("auth", credentials[2]);
		return this;
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		// Exceptions are swallowed, so getMyCharts returns null until one answer parses and keeps
		// the last good result after a failed one.
		try {
			myChart = new MyChart(new JSONObject(getResponse().getData()));
		} catch (Exception e) {
		}
	}

	public MyChart getMyCharts() {
		return myChart;
	}
}
