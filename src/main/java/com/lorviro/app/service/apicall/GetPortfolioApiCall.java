/*
 * Request object for the user's portfolios and their totals. The caller sets the credentials, the
 * base class runs the call, and onPostRun builds a Portfolio from the JSON object body for
 * getPortfolio.
 */
package com.lorviro.app.service.apicall;

import android.app.Activity;

import com.lorviro.app.content.Portfolio;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import org.json.JSONObject;

/**
 * Portfolios and their totals of the logged-in user.
 */
public class GetPortfolioApiCall extends Servicable<NullDataHook> {
	private Portfolio portfolio;

	public GetPortfolioApiCall(Activity activity) {
		setUrl("https://marketdata.example/?module=jsonMyBarchart&page=portfolios");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	// credentials are expected as { timestamp, userid, auth }
	public GetPortfolioApiCall setCredentials(String[] credentials) {
		// Expects three elements in order; the second is sent as "user", and a shorter array
		// throws ArrayIndexOutOfBoundsException.
		addParams("timestamp", credentials[0]);
		addParams("user", credentials[1]);
		addParams("auth", credentials[2]);
		return this;
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		// Exceptions are dropped, so a bad answer leaves the previous Portfolio in place, or null
		// if none parsed yet.
		try {
			portfolio = new Portfolio(new JSONObject(getResponse().getData()));
		} catch (Exception e) {
		}
	}

	public Portfolio getPortfolio() {
		return portfolio;
	}
}
