/*
 * Request object for a symbol's profile. The constructor keeps the symbol without sending it, and
 * onPostRun parses the answer into a ProfileDetail that getData returns.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.model.ProfileDetail;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import org.json.JSONObject;

/**
 * Company, contract or ETF profile of a symbol; the caller adds the symbol parameter.
 */
public class GetProfileDetailApiCall extends Servicable<NullDataHook> {
	/**
	 * Held for getSymbol; the request parameter is added separately by the caller.
	 */
	private String symbol;
	private ProfileDetail profileDetail;

	public GetProfileDetailApiCall(String symbol) {
		this.symbol = symbol;
		setUrl("https://json.quotes-feed.example/?module=jsonProfile");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		// If the body is not a JSON object or ProfileDetail throws, profileDetail keeps its old
		// value, null at first.
		try {
			profileDetail = new ProfileDetail(new JSONObject(getResponse().getData()));
		} catch (Exception e) {
		}
	}

	public ProfileDetail getData() {
		return profileDetail;
	}

	public String getSymbol() {
		return symbol;
	}
}
