/*
 * Requests futures performance leaders, live only, for the region captured at construction, and
 * parses the JSON object body into a FuturesPerformanceLeader. setPeriod can add an optional
 * period chosen by index, and it only takes effect if chained before the call runs.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.FuturesPerformanceLeader;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import org.json.JSONObject;

public class GetFuturesPerformanceLeaderApiCall extends
		Servicable<NullDataHook> {
	private FuturesPerformanceLeader futuresPerformanceLeader;

	public GetFuturesPerformanceLeaderApiCall() {
		setUrl("http://marketdata.example/?module=jsonFuturesList&type=performance");
		setRequestType(Request.RequestType.GET);
		// The region value is fixed at construction, so later region changes do not reach this
		// request.
		addParams("region", BarchartServices.getFutureCountry());
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}
	
	/**
	 * Maps an index to a period: 0 today, 1 5d, 2 1m, 3 3m, 4 6m, 5 12m, 6 ytd. For example,
	 * setPeriod(1) adds period=5d. Any other index adds no period.
	 */
	public GetFuturesPerformanceLeaderApiCall setPeriod(int index) {
		switch (index) {
		case 0:
			addParams("period", "today");
			break;
		case 1:
			addParams("period", "5d");
			break;
		case 2:
			addParams("period", "1m");
			break;
		case 3:
			addParams("period", "3m");
			break;
		case 4:
			addParams("period", "6m");
			break;
		case 5:
			addParams("period", "12m");
			break;
		case 6:
			addParams("period", "ytd");
			break;
		default:
			break;
		}
		
		// Returns this for chaining.
		return this;
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		// Any exception is dropped, leaving futuresPerformanceLeader null or at its earlier value.
		try {
			String response = getResponse().getData();
			JSONObject jobj = new JSONObject(response);
			
			futuresPerformanceLeader = new FuturesPerformanceLeader(jobj);

		} catch (Exception e) {
		}
	}

	public FuturesPerformanceLeader getFuturesPerformanceLeader() {
		return futuresPerformanceLeader;
	}
}
