/*
 * Fetches stock performance leaders with a GET to a fixed module URL, filtered by the current
 * stocks country and optionally by a period that setPeriod chooses. After the base class runs the
 * request, onPostRun parses the response as one JSON object into PerformanceLeaders, which
 * getPerformanceLeader returns.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.PerformanceLeaders;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import org.json.JSONObject;

public class GetStocksPerformanceLeaderApiCall extends Servicable<NullDataHook> {
	private PerformanceLeaders performanceLeader;
	
	public GetStocksPerformanceLeaderApiCall() {
		super();
		setUrl("http://quotes.example/?module=jsonStocksPerformance");
		addParams("country", BarchartServices.getStocksCountry());
		
		setRequestType(Request.RequestType.GET);
        setDataPolicy(DataProcessor.DataPolicy.LiveOnly);	
	}
	
	/**
	 * Maps an index to a period parameter: 0 gives ytd, 1 gives 5d, 2 gives 1m, 3 gives 3m, 4
	 * gives 6m, 5 gives 12m, 6 gives 3y and 7 gives 5y. For example, setPeriod(4) adds period
	 * "6m". Any other value adds no period. The method returns this for chaining.
	 */
	public GetStocksPerformanceLeaderApiCall setPeriod(int period) {
		switch(period){
		case 0:
			this.addParams("period", "ytd");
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
			addParams("period", "3y");
			break;
		case 7:
			addParams("period", "5y");
			break;
		}
		return this;
	}
	
	@Override
	public void onPostRun() {
		super.onPostRun();
		
		// A failed read or parse is swallowed, so performanceLeader stays null or keeps its last
		// parsed value.
		try{
			String data = getResponse().getData();
			performanceLeader = new PerformanceLeaders(new JSONObject(data));
		}catch (Exception e) {
		}
	}
	
	public PerformanceLeaders getPerformanceLeader() {
		return performanceLeader;
	}
}
