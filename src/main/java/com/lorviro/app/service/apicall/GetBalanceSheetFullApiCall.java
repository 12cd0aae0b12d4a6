/*
 * Requests the balance-sheet JSON module live. Only when the response is valid and has a body does
 * it parse that body into a full BalanceSheet, which getBalalceSheet returns.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.BalanceSheet;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import org.json.JSONObject;

public class GetBalanceSheetFullApiCall extends Servicable<NullDataHook> {

	private String symbol;
	private BalanceSheet balanceSheet ;
    
	public GetBalanceSheetFullApiCall(String symbol) {
		setUrl("https://json.quotes-feed.example/?module=jsonBalanceSheet");
		setSymbol(symbol);
		setRequestType(Request.RequestType.GET);  
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

 

	@Override
	public void onPostRun() {
		super.onPostRun();
			try 
			{
				// An invalid or bodiless response skips parsing, and a parse exception is
				// discarded. In both cases balanceSheet stays null.
				if(super.getResponse().isValid() && getResponse().getData()!=null)
				{
					String data = getResponse().getData();
					JSONObject object = new JSONObject( data);
					balanceSheet = new BalanceSheet(object);
				}
				
			} catch (Exception e) 
			{
	 		}
	}

	 

	/**
	 * Returns null until a valid response has been parsed.
	 */
	public BalanceSheet getBalalceSheet() {
		return balanceSheet;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}

 

}
