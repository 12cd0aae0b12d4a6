/*
 * Requests the stocks market overview with a GET to a fixed module URL for the country that
 * BarchartServices.getStocksCountry() returns. Once the base class has run the request, onPostRun
 * parses the response text as one JSON object into a MarketOverview, and getMarketOverview hands
 * that object out.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.MarketOverview;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import org.json.JSONObject;

public class GetStocksMarketOverviewApiCall extends Servicable<NullDataHook> {
	private MarketOverview marketOverview;
	
	public GetStocksMarketOverviewApiCall() {
		super();
		setUrl("http://quotes.example/?module=jsonMarketOverview");
		addParams("country", BarchartServices.getStocksCountry());
		
		setRequestType(Request.RequestType.GET);
        setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}
	
	@Override
	public void onPostRun() {
		super.onPostRun();
		
		// Any failure while reading or parsing the response is dropped without logging, so
		// marketOverview keeps its earlier value, which is null before any run has parsed.
		try{
			String data = getResponse().getData();
			marketOverview = new MarketOverview(new JSONObject(data));
		}catch (Exception e) {
		}
	}
	
	/**
	 * Returns null until a run has parsed a response successfully.
	 */
	public MarketOverview getMarketOverview() {
		return marketOverview;
	}
}
