/*
 * Fetches the opinion JSON module and builds a list of Opinion objects, either from a live
 * response in onPostRun or from cached text in onCacheRun. The live path also passes the raw
 * response to BarchartServices.setMiniData under this call's key. The two constructors differ only
 * in whether a symbol is stored.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.model.Opinion;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBarChartOpinionApiCall extends Servicable<NullDataHook> {

	public GetBarChartOpinionApiCall(String symbol)
	{
		setSymbol(symbol);
		setUrl("https://json.quotes-feed.example/?module=jsonOpinion");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
		opinions = null;
	}
	
	/**
	 * No symbol is set here, so getSymbol returns null for instances made this way.
	 */
	public GetBarChartOpinionApiCall() 
	{
		setUrl("https://json.quotes-feed.example/?module=jsonOpinion");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
		opinions = null;
	}
	 
	@Override
	public void onPostRun() {
		super.onPostRun();
		try 
		{
			String data = getResponse().getData();
			// The raw text is stored before parsing, so it is kept even when it is not a valid
			// array.
			BarchartServices.setMiniData(getKey(), data);
			
			JSONArray arr = new JSONArray( data);
			int size = arr.length();
			// Capacity matches the array length. If element i fails, the list holds only the
			// elements before i.
			opinions = new ArrayList<Opinion>(size);
			for(int i  = 0 ; i<size ; i++)
			{
				JSONObject object = arr.getJSONObject(i);
				Opinion opinion = new Opinion(object);
				opinions.add(opinion);
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
 		}
	}
	
	@Override
	public void onCacheRun(String cachedata)
	{
		try 
		{
			// Mirrors the live parse, but here failures are dropped without output, whereas
			// onPostRun prints the stack trace.
			JSONArray arr = new JSONArray( cachedata);
			int size = arr.length();
			opinions = new ArrayList<Opinion>(size);
			for(int i  = 0 ; i<size ; i++)
			{
				JSONObject object = arr.getJSONObject(i);
				Opinion opinion = new Opinion(object);
				opinions.add(opinion);
			}
		} 
		catch (Exception e) {
		}
		// The superclass hook runs only after opinions has been rebuilt from the cached text.
		super.onCacheRun(cachedata);
	}
	 
	public ArrayList<Opinion> getData() 
	{
		 return opinions;
	}


	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}


	public String getSymbol() {
		return symbol;
	}
	


	private String symbol ;
	private ArrayList<Opinion> opinions;

}
