/*
 * Request object for news headlines. After the base class runs it, onPostRun parses the JSON array
 * body into a list of StocksNews that callers read through getData, while getSymbol only echoes
 * the value given to the constructor.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.StocksNews;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Headlines of a symbol; the caller adds the symbol parameter. Each run (and each loadMoreNews
 * page) replaces getData with the stories of that answer only.
 */
public class GetNewsHeadLineApiCall extends Servicable<NullDataHook> {
	/**
	 * Stories asked for per page by addNumFeed.
	 */
	private static final int NUM_FEED = 20;

	/**
	 * Kept for callers; the constructor does not send it as a parameter.
	 */
	private String symbol;
	private ArrayList<StocksNews> news;

	public GetNewsHeadLineApiCall(String symbol) {
		this.symbol = symbol;
		setUrl("http://newsjson.marketview.example/?module=jsonNews");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	/**
	 * For a URL the caller sets afterwards, such as the final URL of an earlier news call.
	 */
	public GetNewsHeadLineApiCall() {
		// No URL and no symbol are set here, so getSymbol returns null for a call built this way.
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	public void addNumFeed() {
		// Sends the page size as the text "20".
		addParams("numfeed", "" + NUM_FEED);
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		// The list is assigned before the loop, so a bad story leaves the ones before it.
		try {
			// A body that is not an array throws before news is reassigned, so the list from the
			// previous run remains; on a first run it stays null.
			JSONArray array = new JSONArray(getResponse().getData());
			news = new ArrayList<StocksNews>(array.length());
			for (int i = 0; i < array.length(); i++) {
				news.add(new StocksNews(array.getJSONObject(i)));
			}
		} catch (Exception e) {
		}
	}

	public ArrayList<StocksNews> getData() {
		return news;
	}

	public String getSymbol() {
		return symbol;
	}
}
