/*
 * Loads a list of stock news items with a GET to whatever URL the caller supplies. onPostRun
 * parses the response as a JSON array and turns each element, in array order, into a StocksNews
 * held in a Vector that getStockNews returns.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.StocksNews;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import java.util.Vector;

import org.json.JSONArray;

public class GetStocksNewsApiCall extends Servicable<NullDataHook> {
	private Vector<StocksNews> stockNews;
	
	public GetStocksNewsApiCall(String url) {
		super();
		setUrl(url);
		
		setRequestType(Request.RequestType.GET);
        setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}
	
	@Override
	public void onPostRun() {
		super.onPostRun();
		
		try{
			String data = getResponse().getData();
			JSONArray array = new JSONArray(data);
			int length = array.length();
			// The Vector is assigned before the loop, so if element i fails to parse, stockNews
			// keeps only the items before i. The stack trace is printed and no exception reaches
			// the caller.
			stockNews = new Vector<StocksNews>(length);
			for (int i = 0; i < length; i++) {
				StocksNews item = new StocksNews(array.getJSONObject(i));
				stockNews.add(item);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Vector<StocksNews> getStockNews() {
		return stockNews;
	}
}
