/*
 * Fetches price advance or decline leaders with a GET to the leaders module for the current stocks
 * country, with the direction set through setType. onPostRun parses the response as one JSON
 * object into a PriceAdvDec, which getPriceAdvDec returns.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.PriceAdvDec;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import org.json.JSONObject;

public class GetStocksPriceAdvDecApiCall extends Servicable<NullDataHook> {
	private PriceAdvDec priceAdvDec;
	
	public static enum Type { 
		ADVANCE,
		DECLINE;
	}
	
	public GetStocksPriceAdvDecApiCall() {
		super();
		setUrl("http://quotes.example/?module=jsonLeaders");
		addParams("country", BarchartServices.getStocksCountry());
		
		setRequestType(Request.RequestType.GET);
        setDataPolicy(DataProcessor.DataPolicy.LiveOnly);	
	}
	
	/**
	 * ADVANCE sends type "ca" and DECLINE sends type "cd". These are separate values from the
	 * "pa"/"pd" used by the percent call on the same module. The method returns this for chaining,
	 * and a null type throws NullPointerException.
	 */
	public GetStocksPriceAdvDecApiCall setType(Type type) {
		switch(type){
		case ADVANCE:
			this.addParams("type", "ca");
			break;
		case DECLINE:
			addParams("type", "cd");
			break;
		}
		return this;
	}
	
	@Override
	public void onPostRun() {
		super.onPostRun();
		
		// Exceptions from reading or parsing are dropped, leaving priceAdvDec unchanged.
		try{
			String data = getResponse().getData();
			priceAdvDec = new PriceAdvDec(new JSONObject(data));
		}catch (Exception e) {
		}
	}
	
	public PriceAdvDec getPriceAdvDec() {
		return priceAdvDec;
	}
}
