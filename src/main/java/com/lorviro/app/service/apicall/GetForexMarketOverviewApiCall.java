/*
 * Fetches the forex market overview live, with the type fixed in the URL, and parses the response
 * object into a MarketOverview that getMarketOverview returns.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.MarketOverview;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import org.json.JSONObject;

public class GetForexMarketOverviewApiCall extends Servicable<NullDataHook> {

	private MarketOverview marketOverview;
	
	public GetForexMarketOverviewApiCall() {
		setUrl("https://json.quotes-feed.example/?module=jsonMarketOverview&type=forex");		 
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	@Override
	public void onPostRun() {
		super.onPostRun();
		try {
			String data = getResponse().getData();
			// A null or unparsable body leaves marketOverview null, because the exception is
			// swallowed.
			marketOverview = new MarketOverview(new JSONObject(data));
		} catch (Exception e) {
		}
	}

	public MarketOverview getMarketOverview() {
		return marketOverview;
	}

}
