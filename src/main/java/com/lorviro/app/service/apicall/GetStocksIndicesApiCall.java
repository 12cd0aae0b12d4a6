/*
 * Requests the stock indices of one country as a JSON object and turns the body into a
 * StocksIndices that getStockIndices hands out once the listener fires. The country is read once,
 * in the constructor, so a changed country needs a new instance.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.StocksIndices;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import org.json.JSONObject;

public class GetStocksIndicesApiCall extends Servicable<NullDataHook> {
	private StocksIndices stockIndices;

	public GetStocksIndicesApiCall() {
		setUrl("http://quotes.example/?module=jsonStocksIndices");
		addParams("country", BarchartServices.getStocksCountry());
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		try {
			// If the body is not a JSON object or the parse throws, stockIndices keeps its
			// previous value, which is null before the first successful parse.
			stockIndices = new StocksIndices(new JSONObject(getResponse().getData()));
		} catch (Exception e) {
		}
	}

	public StocksIndices getStockIndices() {
		return stockIndices;
	}
}
