/*
 * Request object for the mini page snapshot quote. The constructor keeps the symbol without
 * sending it, and onPostRun parses the JSON array body into a list of Quote that getData returns.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.model.Quote;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Snapshot quote of a symbol for the mini page; the caller adds the symbol parameter.
 */
public class GetSnapShotQuoteApiCall extends Servicable<NullDataHook> {
	private String symbol;
	private ArrayList<Quote> quotes;

	public GetSnapShotQuoteApiCall(String symbol) {
		this.symbol = symbol;
		setUrl("https://json.quotes-feed.example/?module=jsonSnapQuote");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		try {
			// A body that is not an array leaves the old list; quotes is assigned before the loop,
			// so a bad entry leaves only the quotes parsed before it.
			JSONArray array = new JSONArray(getResponse().getData());
			quotes = new ArrayList<Quote>(array.length());
			for (int i = 0; i < array.length(); i++) {
				// Each array element becomes one Quote in order; a symbol usually yields one
				// entry, but the list keeps them all.
				quotes.add(new Quote(array.getJSONObject(i)));
			}
		} catch (Exception e) {
		}
	}

	public ArrayList<Quote> getData() {
		return quotes;
	}

	public String getSymbol() {
		return symbol;
	}
}
