/*
 * Requests the stocks market momentum with a GET to a fixed module URL for the current stocks
 * country. After the base run, onPostRun turns the response text into a StocksMomentum built from
 * one JSON object, and getMomentum returns it.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.common.StocksMomentum;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import org.json.JSONObject;

public class GetStocksMomentumApiCall extends Servicable<NullDataHook> {
	private StocksMomentum momentum;
	
	public GetStocksMomentumApiCall() {
		super();
		setUrl("http://quotes.example/?module=jsonMarketMomentum");
		addParams("country", BarchartServices.getStocksCountry());
		
		setRequestType(Request.RequestType.GET);
        setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}
	
	@Override
	public void onPostRun() {
		super.onPostRun();
		
		// Read and parse errors are swallowed, so momentum stays null, or keeps the last good
		// result, when a response cannot be parsed.
		try{
			String data = getResponse().getData();
			momentum = new StocksMomentum(new JSONObject(data));
		}catch (Exception e) {
		}
	}
	
	public StocksMomentum getMomentum() {
		return momentum;
	}
}
