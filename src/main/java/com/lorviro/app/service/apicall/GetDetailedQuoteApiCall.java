/*
 * Fetches a detailed quote live, stores the raw response with BarchartServices.setMiniData under
 * this call's key, and parses it into a DetailedQuote. onCacheRun builds the same model from
 * cached text, and getData returns whichever parse last succeeded.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.model.DetailedQuote;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import org.json.JSONObject;

public class GetDetailedQuoteApiCall extends Servicable<NullDataHook> {

	private String symbol ;
	private DetailedQuote detailedQuote;
	public GetDetailedQuoteApiCall(String symbol)
	{
		setSymbol(symbol);
		setUrl("https://json.quotes-feed.example/?module=jsonDetailedQuote");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}
	
	
	@Override
	public void onPostRun() {
		super.onPostRun();
		try 
		{
			String data = getResponse().getData();
			// Storing comes before parsing, so even text that fails to parse as a JSON object is
			// saved.
			BarchartServices.setMiniData(getKey(), data);
			JSONObject object = new JSONObject( data);
			detailedQuote = new DetailedQuote(object);
		} catch (Exception e) 
		{
			e.printStackTrace();
 		}
	}
	
	@Override
	public void onCacheRun(String cachedata)
	{
		try 
		{
			JSONObject object = new JSONObject( cachedata);
			// If the cached text fails to parse, the error is ignored, detailedQuote keeps its
			// previous value and the superclass hook still runs.
			detailedQuote = new DetailedQuote(object);
		} catch (Exception e) 
		{
 		}
		super.onCacheRun(cachedata);
	}
	 
	public DetailedQuote getData() 
	{
		 return detailedQuote;
	}


	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}


	public String getSymbol() {
		return symbol;
	} 
}
