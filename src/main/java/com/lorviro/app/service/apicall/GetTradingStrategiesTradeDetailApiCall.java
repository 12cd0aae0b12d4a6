/*
 * Fetches one trade detail as a JSON object on each run and keeps the parsed
 * TradingStrategiesTradeDetail for getData, which the listener reads after onPostRun has run on
 * the worker thread.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.model.TradingStrategiesTradeDetail;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import org.json.JSONObject;

/**
 * Trades of one trading-strategy signal; the caller adds the symbol, view and signal parameters.
 */
public class GetTradingStrategiesTradeDetailApiCall extends Servicable<NullDataHook> {
	private TradingStrategiesTradeDetail tradeDetail;

	public GetTradingStrategiesTradeDetailApiCall() {
		setUrl("http://quotes.example/?module=jsonTradingStrategies");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		try {
			// Parsing is tried even for an error status; any exception leaves tradeDetail at its
			// previous value, null until a parse succeeds.
			tradeDetail = new TradingStrategiesTradeDetail(new JSONObject(getResponse().getData()));
		} catch (Exception e) {
		}
	}

	public TradingStrategiesTradeDetail getData() {
		return tradeDetail;
	}
}
