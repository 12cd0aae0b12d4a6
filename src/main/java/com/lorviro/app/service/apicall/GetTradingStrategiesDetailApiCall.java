/*
 * Loads trading strategies detail with a GET to the trading strategies module, sending
 * performanceVersion "2". The symbol is stored through setSymbol and read back with getSymbol.
 * Live and cached text are both parsed as one JSON object into a TradingStrategiesDetail, which
 * getData returns.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.model.TradingStrategiesDetail;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import org.json.JSONObject;

public class GetTradingStrategiesDetailApiCall extends Servicable<NullDataHook> {
	private String symbol;
	
	private TradingStrategiesDetail tradingStrategies;
	public GetTradingStrategiesDetailApiCall(String symbol) {
		setSymbol(symbol);
		setUrl("http://quotes.example/?module=jsonTradingStrategies");
		addParams("performanceVersion", "2");
		setRequestType(Request.RequestType.GET);
        setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}
	
	@Override
	public void onPostRun() {
		super.onPostRun();
		
		try {
			String result = getResponse().getData();
			// The raw response is stored under getKey() before parsing, so it survives a parse
			// failure. That failure prints its stack trace.
			BarchartServices.setMiniData(getKey(), result);
			tradingStrategies = new TradingStrategiesDetail(new JSONObject(result));
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}
	
	@Override
	public void onCacheRun(String result) {
		try {
        	tradingStrategies = new TradingStrategiesDetail(new JSONObject(result));
        } catch (Exception e) {
        }
		
		super.onCacheRun(result);
	}
	
	/**
	 * Returns null until a live or cached run has parsed successfully.
	 */
	public TradingStrategiesDetail getData() {
		return tradingStrategies;
	}
	
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	
	public String getSymbol() {
		return symbol;
	}
}
