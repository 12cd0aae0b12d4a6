/*
 * Loads trader cheat sheet entries from a fixed module URL with a GET. onPostRun handles a live
 * response and onCacheRun handles cached text. Each parses a JSON array into TraderCheat objects
 * in array order, and getData exposes the resulting list. The constructor's symbol is kept only
 * for getSymbol.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.model.TraderCheat;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetTradersCheatApiCall extends Servicable<NullDataHook> {
	private String symbol;
	
	private ArrayList<TraderCheat> traderCheats;
	public GetTradersCheatApiCall(String symbol) {
		setSymbol(symbol);
		traderCheats = null;
		setUrl("http://quotes.example/?module=jsonTradersCheatSheet");
		setRequestType(Request.RequestType.GET);
        setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}
	
	@Override
	public void onPostRun() {
		super.onPostRun();
		
		try{
			String result = getResponse().getData();
			// Saves the raw response under getKey() before parsing, so the text is stored even if
			// parsing later throws.
			BarchartServices.setMiniData(getKey(), result);
			JSONArray jsonArray = new JSONArray(result);
			int size = jsonArray.length();
			// The list exists before the loop runs, so a bad element at index i leaves the entries
			// before it in place. The exception is swallowed.
			traderCheats = new ArrayList<TraderCheat>(size);
			for(int i = 0;i < size; i++){
				traderCheats.add(new TraderCheat(jsonArray.getJSONObject(i)));
			}				
		}catch (Exception e) {
		}
	}
	
	@Override
	public void onCacheRun(String result) {
		try{
			JSONArray jsonArray = new JSONArray(result);
			int size = jsonArray.length();
			traderCheats = new ArrayList<TraderCheat>(size);
			for(int i = 0;i < size; i++){
				traderCheats.add(new TraderCheat(jsonArray.getJSONObject(i)));
			}				
		}catch (Exception e) {
		}
		
		super.onCacheRun(result);
	}
	
	/**
	 * Null until a live or cached run has parsed an array.
	 */
	public ArrayList<TraderCheat> getData() {
		return traderCheats;
	}
	
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	
	public String getSymbol() {
		return symbol;
	}
}
