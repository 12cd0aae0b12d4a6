/*
 * Request object for the stocks at 52-week highs or lows. The country comes from the stored stocks
 * country setting, and setType chooses the list; onPostRun then parses the answer into a
 * Stocks52WeekHighLows read through getWeekHighLow.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.Stocks52WeekHighLows;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import org.json.JSONObject;

public class GetStocks52WeekApiCall extends Servicable<NullDataHook> {
	private Stocks52WeekHighLows weekHighLow;

	public static enum Type {
		HIGH,
		LOW;
	}

	public GetStocks52WeekApiCall() {
		setUrl("http://quotes.example/?module=jsonHighsLows");
		// Read once at construction, so a later change of the country setting does not affect an
		// instance already built.
		addParams("country", BarchartServices.getStocksCountry());
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	/**
	 * HIGH sends type "high" and LOW sends "low".
	 */
	public GetStocks52WeekApiCall setType(Type type) {
		// Only HIGH sends "high"; LOW and also null send "low".
		addParams("type", type == Type.HIGH ? "high" : "low");
		return this;
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		// A failed parse is swallowed, leaving weekHighLow null or holding the result of an
		// earlier run.
		try {
			weekHighLow = new Stocks52WeekHighLows(new JSONObject(getResponse().getData()));
		} catch (Exception e) {
		}
	}

	public Stocks52WeekHighLows getWeekHighLow() {
		return weekHighLow;
	}
}
