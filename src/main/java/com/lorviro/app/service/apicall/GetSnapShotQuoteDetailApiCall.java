/*
 * Request object for the full snapshot quote, sharing its module with the mini snapshot call.
 * onPostRun parses the JSON array body into a list of SnapQuoteDetail that getData returns, and
 * getSymbol echoes the constructor's symbol.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.model.SnapQuoteDetail;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Full snapshot quote of a symbol; the caller adds the symbol and view=full parameters.
 */
public class GetSnapShotQuoteDetailApiCall extends Servicable<NullDataHook> {
	private String symbol;
	private ArrayList<SnapQuoteDetail> quotes;

	public GetSnapShotQuoteDetailApiCall(String symbol) {
		this.symbol = symbol;
		// Same URL as the mini snapshot; only the view parameter the caller adds sets the two
		// apart.
		setUrl("https://json.quotes-feed.example/?module=jsonSnapQuote");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		try {
			// A body that is not an array keeps the previous list; since quotes is assigned before
			// the loop, a bad entry cuts the list short at that point.
			JSONArray array = new JSONArray(getResponse().getData());
			quotes = new ArrayList<SnapQuoteDetail>(array.length());
			for (int i = 0; i < array.length(); i++) {
				quotes.add(new SnapQuoteDetail(array.getJSONObject(i)));
			}
		} catch (Exception e) {
		}
	}

	public ArrayList<SnapQuoteDetail> getData() {
		return quotes;
	}

	public String getSymbol() {
		return symbol;
	}
}
