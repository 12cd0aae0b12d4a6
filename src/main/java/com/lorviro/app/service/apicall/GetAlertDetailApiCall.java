/*
 * Request object for one symbol's alert settings. It is built with a fixed URL, GET and a
 * live-only policy, then filled through chained setters and run by the Servicable base. The base
 * then calls the onPostRun hook, which parses the answer into an AlertDetail that callers read
 * with getAlertDetail.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.AlertDetail;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import org.json.JSONObject;

/**
 * News and price alert settings of one symbol (value) for the logged-in user.
 */
public class GetAlertDetailApiCall extends Servicable<NullDataHook> {
	private AlertDetail alertDetail;

	public GetAlertDetailApiCall() {
		setUrl("https://marketdata.example/?module=jsonMyBarchart&page=alertDetail");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	// credentials are expected as { timestamp, userid, auth }
	public GetAlertDetailApiCall setCredentials(String[] credentials) {
		// An array shorter than three throws ArrayIndexOutOfBoundsException after the earlier
		// parameters were added; element 1 is sent under the name "user".
		addParams("timestamp", credentials[0]);
		addParams("user", credentials[1]);
		addParams("auth", credentials[2]);
		return this;
	}

	public GetAlertDetailApiCall setValue(String value) {
		addParams("value", value);
		return this;
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		// Any parse failure is swallowed and alertDetail keeps its old value: null before the
		// first good answer, otherwise the previous result.
		try {
			alertDetail = new AlertDetail(new JSONObject(getResponse().getData()));
		} catch (Exception e) {
		}
	}

	public AlertDetail getAlertDetail() {
		return alertDetail;
	}
}
