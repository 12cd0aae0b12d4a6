/*
 * Request object for an option chain. After the base class runs it, onPostRun parses the body into
 * OptionData only when the response passes isValid, and callers read the result through getData.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.model.OptionData;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import org.json.JSONObject;

/**
 * Option chain of a symbol; the caller adds the symbol and the chain parameters. HTTP 400 means
 * the symbol has no options, and getData stays null then.
 */
public class GetOptionDataApiCall extends Servicable<NullDataHook> {
	/**
	 * Stored for getSymbol only; the constructor does not add it as a parameter.
	 */
	private String symbol;
	private OptionData optionData;

	public GetOptionDataApiCall(String symbol) {
		this.symbol = symbol;
		setUrl("https://json.quotes-feed.example/?module=jsonOptions");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		try {
			// When isValid is false the body is never parsed; optionData keeps whatever it held,
			// which is null on a fresh instance.
			if (getResponse().isValid()) {
				optionData = new OptionData(new JSONObject(getResponse().getData()));
			}
		} catch (Exception e) {
		}
	}

	public OptionData getData() {
		return optionData;
	}

	public String getSymbol() {
		return symbol;
	}
}
