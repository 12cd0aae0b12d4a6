/*
 * Requests the same balance-sheet module as the full variant, but parses a valid, non-null body
 * into a BalanceSheetMini, which getBalalceSheet returns.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.BalanceSheetMini;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import org.json.JSONObject;

public class GetBalanceSheetMiniApiCall extends Servicable<NullDataHook> {

	private String symbol;
	private BalanceSheetMini balanceSheet ;
    
	public GetBalanceSheetMiniApiCall(String symbol) {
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
				// Parsing runs only for a valid response with a body, and a parse exception is
				// discarded. Either way, the getter returns null when nothing was built.
				if(super.getResponse().isValid() && getResponse().getData()!=null)
				{
					String data = getResponse().getData();
					JSONObject object = new JSONObject( data);
					balanceSheet = new BalanceSheetMini(object);
				}
				
			} catch (Exception e) 
			{
	 		}
	}

	 

	/**
	 * Returns null until a valid response has been parsed.
	 */
	public BalanceSheetMini getBalalceSheet() {
		return balanceSheet;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}

 

}
