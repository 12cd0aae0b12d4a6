/*
 * Requests the all-futures JSON module as a live-only GET. After the request runs, it parses the
 * response object into an AllFuture, which getData returns.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.model.AllFuture;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import org.json.JSONObject;

public class GetAllFutureApiCall extends Servicable<NullDataHook> {

	private String symbol ;
	private AllFuture allFuture;
	public GetAllFutureApiCall(String symbol)
	{
		setSymbol(symbol);
		setUrl("https://json.quotes-feed.example/?module=jsonAllFutures");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}
	
	 
	@Override
	public void onPostRun() {
		super.onPostRun();
		try 
		{
			String data = getResponse().getData();
			JSONObject object = new JSONObject( data);
			// A null body or a parse failure throws into the empty catch and leaves allFuture
			// null, so getData returns null when nothing was parsed.
			allFuture = new AllFuture(object);
		} catch (Exception e) 
		{
 		}
	}
	 
	public AllFuture getData() 
	{
		 return allFuture;
	}


	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}


	public String getSymbol() {
		return symbol;
	}

}
