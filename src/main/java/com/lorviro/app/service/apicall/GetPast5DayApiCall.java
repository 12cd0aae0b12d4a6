/*
 * Request object for a symbol's recent days and historical ranges. Unlike the snapshot and profile
 * calls, it sends the symbol itself, and onPostRun parses the answer into a Past5Days read through
 * getData.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.Past5Days;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import org.json.JSONObject;

/**
 * Recent days and historical ranges of a symbol, from the detailed quote module. The symbol is
 * sent from the constructor; the mini page adds view=mini.
 */
public class GetPast5DayApiCall extends Servicable<NullDataHook> {
	private String symbol;
	private Past5Days past5Days;

	public GetPast5DayApiCall(String symbol) {
		this.symbol = symbol;
		setUrl("https://json.quotes-feed.example/?module=jsonDetailedQuote");
		// The symbol is sent from here, so a caller must not add it again.
		addParams("symbol", symbol);
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		// Any failure in parsing is swallowed, and past5Days keeps its previous value (null at
		// first).
		try {
			past5Days = new Past5Days(new JSONObject(getResponse().getData()));
		} catch (Exception e) {
		}
	}

	public Past5Days getData() {
		return past5Days;
	}

	public String getSymbol() {
		return symbol;
	}
}
