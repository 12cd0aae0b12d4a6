/*
 * Loads trading strategies for one symbol with a GET that sends the symbol together with
 * performanceVersion "2". onPostRun stores the raw live text under getKey() and parses it as one
 * JSON object into TradingStrategies. onCacheRun parses cached text the same way. getData returns
 * the result.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.model.TradingStrategies;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import org.json.JSONObject;

public class GetTradingStrategiesApiCall extends Servicable<NullDataHook> {
	private String symbol;
	
	private TradingStrategies tradingStrategies;
	public GetTradingStrategiesApiCall(String symbol) {
		this.symbol = symbol;
		tradingStrategies = null;
		setUrl("http://quotes.example/?module=jsonTradingStrategies");
		addParams("symbol", symbol);
		addParams("performanceVersion", "2");
		setRequestType(Request.RequestType.GET);
        setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}
	
	@Override
	public void onPostRun() {
		super.onPostRun();
		
		try {
			String result = getResponse().getData();
			// Storing the text before parsing means it is saved even if the TradingStrategies
			// constructor throws. That failure prints a stack trace.
			BarchartServices.setMiniData(getKey(), result);
			tradingStrategies = new TradingStrategies(new JSONObject(result));
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}
	
	@Override
	public void onCacheRun(String result) {
		try {
        	tradingStrategies = new TradingStrategies(new JSONObject(result));
        } catch (Exception e) {
        }
		
		super.onCacheRun(result);
	}
	
	/**
	 * Null until either path has parsed an object.
	 */
	public TradingStrategies getData() {
		return tradingStrategies;
	}
	
	public String getSymbol() {
		return symbol;
	}
}
