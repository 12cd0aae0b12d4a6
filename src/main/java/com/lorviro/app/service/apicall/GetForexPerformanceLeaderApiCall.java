/*
 * Builds a live-only GET request for forex performance leaders and parses the JSON object response
 * into a ForexPerformanceLeader. The request can be narrowed by a period picked through an index
 * in setPeriod. setPeriod only affects the request if it is chained before the call runs, because
 * it just adds a request parameter.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.ForexPerformanceLeader;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import org.json.JSONObject;

public class GetForexPerformanceLeaderApiCall extends
		Servicable<NullDataHook> {
	private ForexPerformanceLeader forexPerformanceLeader;

	public GetForexPerformanceLeaderApiCall() {
		setUrl("http://marketdata.example/?module=jsonForexList&type=performance");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}
	
	/**
	 * Maps an index to a period value: 0 today, 1 5d, 2 1m, 3 3m, 4 6m, 5 12m, 6 ytd. For example,
	 * setPeriod(3) adds period=3m. Any other index adds no period parameter.
	 */
	public GetForexPerformanceLeaderApiCall setPeriod(int index) {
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
		
		// Returns this so construction and setPeriod can be chained.
		return this;
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		// Parse or read failures are swallowed, leaving forexPerformanceLeader null until a body
		// parses.
		try {
			String response = getResponse().getData();
			JSONObject jobj = new JSONObject(response);
			
			forexPerformanceLeader = new ForexPerformanceLeader(jobj);

		} catch (Exception e) {
		}
	}

	public ForexPerformanceLeader getForexPerformanceLeader() {
		return forexPerformanceLeader;
	}
}
