/*
 * Request object for one portfolio's items and totals. The caller chains setCredentials and
 * setIdView, and onPostRun parses the answer into a PortfolioView returned by getPortfolio.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.PortfolioView;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import org.json.JSONObject;

/**
 * Items and totals of one portfolio of the logged-in user.
 */
public class GetPortfolioViewCall extends Servicable<NullDataHook> {
	private PortfolioView portfolio;

	public GetPortfolioViewCall() {
		setUrl("https://marketdata.example/?module=jsonMyBarchart&page=portfolioView");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	// credentials are expected as { timestamp, userid, auth }
	public GetPortfolioViewCall setCredentials(String[] credentials) {
		// A short array throws ArrayIndexOutOfBoundsException after the earlier parameters were
		// added; element 1 goes out as "user".
		addParams("timestamp", credentials[0]);
		addParams("user", credentials[1]);
		addParams("auth", credentials[2]);
		return this;
	}

	/**
	 * view is "portfolio" or "quote".
	 */
	public GetPortfolioViewCall setIdView(String id, String view) {
		// id and view are always added together, so a request never carries one without the other.
		addParams("id", id);
		addParams("view", view);
		return this;
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		// A parse failure is swallowed; the field is null on a fresh call or holds the last good
		// view.
		try {
			portfolio = new PortfolioView(new JSONObject(getResponse().getData()));
		} catch (Exception e) {
		}
	}

	public PortfolioView getPortfolio() {
		return portfolio;
	}
}
