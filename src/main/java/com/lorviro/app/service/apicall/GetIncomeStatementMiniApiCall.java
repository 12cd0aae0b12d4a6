/*
 * Fetches the same income statement module as the full version with a live-only GET. It builds the
 * smaller IncomeStatementMini from the JSON object body, and only when the response reports itself
 * valid. The symbol is kept for getSymbol.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.IncomeStatementMini;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import org.json.JSONObject;

public class GetIncomeStatementMiniApiCall extends Servicable<NullDataHook> {

	private String symbol;
	private IncomeStatementMini incomeStatement;

	public GetIncomeStatementMiniApiCall(String symbol) {
		setUrl("http://marketdata.example/?module=jsonIncomeStatement");

		setSymbol(symbol);
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		try {
			// An invalid response skips parsing and leaves incomeStatement as it was. Exceptions
			// from reading or parsing are swallowed.
			if (super.getResponse().isValid()) {
				String response = getResponse().getData();

				JSONObject jObject = new JSONObject(response);
				incomeStatement = new IncomeStatementMini(jObject);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Null until a valid response parses.
	 */
	public IncomeStatementMini getIncomeStatement() {
		return incomeStatement;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}
}
