/*
 * Loads detailed trader cheat sheet entries with a GET to the same module URL as the plain cheat
 * sheet call. Both onPostRun and onCacheRun parse a JSON array into TraderCheatDetail objects,
 * passing the Android Context given to the constructor into each one. getData returns the list.
 */
package com.lorviro.app.service.apicall;

import android.content.Context;

import com.lorviro.app.model.TraderCheatDetail;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetTradersCheatDetailApiCall extends Servicable<NullDataHook> {
	private String symbol;
	/**
	 * The Context is held for the life of this call and handed to every TraderCheatDetail that the
	 * two parse paths build.
	 */
	private Context context;
	
	private ArrayList<TraderCheatDetail> traderCheats;
	public GetTradersCheatDetailApiCall(Context context, String symbol) {
		setSymbol(symbol);
		this.context = context;
		setUrl("http://quotes.example/?module=jsonTradersCheatSheet");
		setRequestType(Request.RequestType.GET);
        setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}
	
	@Override
	public void onPostRun() {
		super.onPostRun();
		
		try{
			String result = getResponse().getData();
			// The raw text is stored under getKey() first, so it is kept even when the array parse
			// below fails.
			BarchartServices.setMiniData(getKey(), result);
			JSONArray jsonArray = new JSONArray(result);
			int size = jsonArray.length();
			// The list is assigned before the loop. If element i throws, the list keeps elements 0
			// to i-1 and the error is dropped.
			traderCheats = new ArrayList<TraderCheatDetail>(size);
			for(int i = 0;i < size; i++){
				traderCheats.add(new TraderCheatDetail(jsonArray.getJSONObject(i), context));
			}				
		}catch (Exception e) {
		}
	}
	
	@Override
	public void onCacheRun(String result) {
		try{
			JSONArray jsonArray = new JSONArray(result);
			int size = jsonArray.length();
			traderCheats = new ArrayList<TraderCheatDetail>(size);
			for(int i = 0;i < size; i++){
				traderCheats.add(new TraderCheatDetail(jsonArray.getJSONObject(i), context));
			}				
		}catch (Exception e) {
		}
		
		super.onCacheRun(result);
	}
	
	/**
	 * Returns null before any successful parse, and a shorter list after a partial one.
	 */
	public ArrayList<TraderCheatDetail> getData() {
		return traderCheats;
	}
	
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	
	public String getSymbol() {
		return symbol;
	}
}
