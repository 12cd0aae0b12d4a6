/*
 * Fetches stock sector data with a GET to a fixed module URL for the current stocks country, with
 * an optional period chosen through setPeriod. After the base run, onPostRun parses the response
 * as one JSON object into StocksSector, which getStocksSector returns.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.StocksSector;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import org.json.JSONObject;

public class GetStocksSectorsApiCall extends Servicable<NullDataHook> {
	private StocksSector stocksSector;

	public GetStocksSectorsApiCall() {
		super();
		setUrl("http://quotes.example/?module=jsonStocksSectors");
		addParams("country", BarchartServices.getStocksCountry());
		
		setRequestType(Request.RequestType.GET);
        setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}
	
	/**
	 * Maps an index to a period: 0 gives today, 1 gives 5d, 2 gives 1m, 3 gives 3m, 4 gives 6m, 5
	 * gives 12m and 6 gives ytd. For example, setPeriod(6) adds period "ytd". This numbering
	 * differs from the performance-leader call, where 0 means ytd. Other values add nothing.
	 * Returns this.
	 */
	public GetStocksSectorsApiCall setPeriod(int period) {
		switch(period){
		case 0:
			this.addParams("period", "today");
			break;
		case 1:
			addParams("period", "5d");
			break;
		case 2:
			addParams("period", "1m");
			break;
		case 3:
			addParams("period", "3m");
			break;
		case 4:
			addParams("period", "6m");
			break;
		case 5:
			addParams("period", "12m");
			break;
		case 6:
			addParams("period", "ytd");
			break;
		}
		return this;
	}
	
	@Override
	public void onPostRun() {
		super.onPostRun();
		
		// Parse or read failures are swallowed, so stocksSector keeps its previous value.
		try{
			String data = getResponse().getData();
			stocksSector = new StocksSector(new JSONObject(data));
		}catch (Exception e) {
		}
	}
	
	public StocksSector getStocksSector() {
		return stocksSector;
	}
}
