/*
 * Builds a live-only GET request to the alert-settings endpoint, carrying the user's credentials
 * and one true/false flag for each news and price alert channel as query parameters. Each setter
 * adds its parameters and returns the same object, so the calls can be chained before the request
 * is sent.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

/**
 * Saves how the logged-in user is told about news and price alerts; success is a valid response.
 */
public class SetAlertNotificationSettingsApiCall extends Servicable<NullDataHook> {

	public SetAlertNotificationSettingsApiCall() {
		setUrl("https://marketdata.example/?module=jsonMyBarchart&page=setAlertSettings");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	// credentials are expected as { timestamp, userid, auth }
	public SetAlertNotificationSettingsApiCall setCredentials(String[] credentials) {
		// The array needs at least three elements, in the order timestamp, user id, auth; a
		// shorter array throws ArrayIndexOutOfBoundsException before any later parameter is added.
		addParams("timestamp", credentials[0]);
		addParams("user", credentials[1]);
		addParams("auth", credentials[2]);
		return this;
	}

	public SetAlertNotificationSettingsApiCall setnewsAlertType(boolean email, boolean push) {
		// Concatenating with an empty string turns the boolean into the text "true" or "false",
		// which is the form the server receives.
		addParams("news_email", "" + email);
		addParams("news_push", "" + push);
		return this;
	}

	public SetAlertNotificationSettingsApiCall setpriceAlertType(boolean email, boolean push, boolean sms) {
		addParams("price_email", "" + email);
		addParams("price_push", "" + push);
		addParams("price_sms", "" + sms);
		return this;
	}
}
