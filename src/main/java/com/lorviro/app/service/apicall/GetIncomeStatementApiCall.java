/*
 * Fetches an income statement with a live-only GET. Only when the response reports itself valid
 * does it parse the JSON object body into an IncomeStatement. The symbol passed in is stored and
 * exposed through getSymbol.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.IncomeStatement;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import org.json.JSONObject;

public class GetIncomeStatementApiCall extends Servicable<NullDataHook> {

	private String symbol;
	private IncomeStatement incomeStatement;

	public GetIncomeStatementApiCall(String symbol) {
		setUrl("http://marketdata.example/?module=jsonIncomeStatement");

		setSymbol(symbol);
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		try {
			// An invalid response leaves incomeStatement untouched, which is null on first use.
			// Any exception, including one from a missing response, is dropped as well.
			if (super.getResponse().isValid()) {
				String response = getResponse().getData();

				JSONObject jObject = new JSONObject(response);
				incomeStatement = new IncomeStatement(jObject);

			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null until a valid response has parsed.
	 */
	public IncomeStatement getIncomeStatement() {
		return incomeStatement;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}

}
