package com.lorviro.app.service.apicall;

import com.lorviro.app.content.PercentAdvDec;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import org.json.JSONObject;

/**
 * Fetches percent advance or decline leaders through a GET to the leaders module for the current
 * stocks country. A caller picks the direction with setType before the request runs. After the
 * run, onPostRun parses one JSON object into a PercentAdvDec, which getPercentAdvDec returns.
 */
public class GetStocksPercentAdvDecApiCall extends Servicable<NullDataHook> {
	private PercentAdvDec percentAdvDec;
	
	public static enum Type { 
		ADVANCE,
		DECLINE;
	}
	
	public GetStocksPercentAdvDecApiCall() {
		super();
		setUrl("http://quotes.example/?module=jsonLeaders");
		addParams("country", BarchartServices.getStocksCountry());
		
		setRequestType(Request.RequestType.GET);
        setDataPolicy(DataProcessor.DataPolicy.LiveOnly);	
	}
	
	/**
	 * ADVANCE adds type "pa" and DECLINE adds type "pd". The method returns this, so it can be
	 * chained onto the constructor. A null type throws NullPointerException from the switch.
	 */
	public GetStocksPercentAdvDecApiCall setType(Type type) {
		switch(type){
		case ADVANCE:
			this.addParams("type", "pa");
			break;
		case DECLINE:
			addParams("type", "pd");
			break;
		}
		return this;
	}
	
	@Override
	public void onPostRun() {
		super.onPostRun();
		
		// On any read or parse failure the exception is dropped, and percentAdvDec keeps its
		// previous value.
		try{
			String data = getResponse().getData();
			percentAdvDec = new PercentAdvDec(new JSONObject(data));
		}catch (Exception e) {
		}
	}
	
	public PercentAdvDec getPercentAdvDec() {
		return percentAdvDec;
	}
}
