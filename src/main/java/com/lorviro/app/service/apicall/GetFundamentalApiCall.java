/*
 * Fetches fundamentals with a live-only GET and parses the response body as a JSON array. Each
 * element becomes a Fundamental, kept in array order in the list that getData returns. The symbol
 * is stored and exposed through getSymbol.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.model.Fundamental;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetFundamentalApiCall extends Servicable<NullDataHook> {
	private String symbol;
	private ArrayList<Fundamental> fundamentals;

	public GetFundamentalApiCall(String symbol) {
		setSymbol(symbol);
		// Null marks "nothing parsed yet", which getData returns before a response or when the
		// array itself fails to parse.
		fundamentals = null;

		setUrl("http://marketdata.example/?module=jsonFundamentals");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);

	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		// An exception is printed and stops the loop, so the list keeps only the elements before
		// the failing one. For example, a bad element at index 2 of 5 leaves 2 entries.
		try {
			String response = getResponse().getData();
			
			JSONArray jarr = new JSONArray(response);
			int jSize = jarr.length();
			// Sized to the array length; an empty array gives an empty list, which differs from
			// the null left by a failed parse.
			fundamentals = new ArrayList<Fundamental>(jSize);

			for (int i = 0; i < jSize; i++) {
				Fundamental fundamental = new Fundamental(jarr.getJSONObject(i));
				
				fundamentals.add(fundamental);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList<Fundamental> getData() {
		return fundamentals;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}
}
