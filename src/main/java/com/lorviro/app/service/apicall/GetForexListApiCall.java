/*
 * Fetches forex rates live for one currency or metals category, chosen through setComodity. It
 * parses the response into a FuturesComodity tagged with that category, and setComodity is the
 * only place the type parameter is added.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.FuturesComodity;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import org.json.JSONObject;

public class GetForexListApiCall extends Servicable<NullDataHook> {
	 
	private FuturesComodity forexComodity;
	/**
	 * Stays "" if setComodity is never called, and that empty value is then passed to
	 * FuturesComodity.
	 */
	String categoryType="";
	public enum COMODITY_TYPE 
	{AUD,GBP,CAD,EUR,JPY,CHF,USD,METALS,MAJOR};
 
	public GetForexListApiCall() {
		setUrl("https://json.quotes-feed.example/?module=jsonForexRates");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}
 
	 /**
	  * Maps the enum to its lowercase query value, for example EUR to "eur", and adds it as the
	  * type parameter. It returns this so it can be chained right after the constructor.
	  */
	 public GetForexListApiCall setComodity(COMODITY_TYPE type)
    {
    	switch (type) 
    	{
		case AUD:
			categoryType = "aud";
			break;
		case GBP:
			categoryType = "gbp";
			break;
		case CAD:
			categoryType = "cad";
			break;
		case EUR:
			categoryType = "eur";
			break;
		case JPY:
			categoryType = "jpy";
			break;
		case CHF:
			categoryType = "chf";
			break;		 
		case USD:
			categoryType = "usd";
			break;
		case METALS:
			categoryType = "metals";
			break;
		case MAJOR:
			categoryType = "major";
			break;
		} 
    				
		addParams("type",categoryType );
		return this ;
    } 
	
	
	@Override
	public void onPostRun() {
		super.onPostRun();
		try {
			String data = getResponse().getData();
			// A null or unparsable body leaves forexComodity null, because the exception is
			// swallowed.
			forexComodity = new FuturesComodity(new JSONObject(data),categoryType);
		} catch (Exception e) {
		}
	}

	public FuturesComodity getForexComodity() {
		return forexComodity;
	}

}
