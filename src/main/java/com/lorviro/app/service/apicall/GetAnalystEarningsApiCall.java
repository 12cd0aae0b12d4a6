/*
 * Fetches the analyst-and-earnings module live and turns its top-level JSON array into a list of
 * AnalystEarn objects, one per element in array order. onPostRun builds the list and getData reads
 * it afterwards.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.model.AnalystEarn;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAnalystEarningsApiCall extends Servicable<NullDataHook> {

	public GetAnalystEarningsApiCall(String symbol)
	{
		setSymbol(symbol);
		// Starts null, so getData returns null until a response body parses as a JSON array.
		analystEarnings = null;
		setUrl("https://json.quotes-feed.example/?module=jsonAnalystAndEarnings");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}
	@Override
	public void onPostRun() {
		super.onPostRun();
		try 
		{
			String data = getResponse().getData();
			JSONArray arr = new JSONArray( data);
			int size = arr.length();
			// The list exists before the loop runs, so a failure at element i keeps elements 0 to
			// i-1. For a five-element array that fails at index 3, getData returns three items.
			analystEarnings = new ArrayList<AnalystEarn>(size);
			for(int i  = 0 ; i<size ; i++)
			{
				JSONObject object = arr.getJSONObject(i);
				AnalystEarn earn = new AnalystEarn(object);
				analystEarnings.add(earn);
			}
		} catch (Exception e) 
		{
 		}
	}
	 
	public ArrayList<AnalystEarn> getData() 
	{
		 return analystEarnings;
	}


	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}


	public String getSymbol() {
		return symbol;
	}
	


	private String symbol ;
	private ArrayList<AnalystEarn> analystEarnings;

}
