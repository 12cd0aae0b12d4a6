/*
 * Collects the alert settings of one symbol through chained setters, each adding form fields, and
 * sends them as one POST when runAsync is called. Every setter appends through addParams, so
 * calling the same setter twice sends its key twice.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.AlertDetail.NewsAlert;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import java.util.Vector;

/**
 * Saves the alerts of one symbol (value). Only the parts that were set are sent; success is a
 * valid response.
 */
public class PostUpdateAlertApiCall extends Servicable<NullDataHook> {

	public PostUpdateAlertApiCall() {
		setUrl("https://marketdata.example/?module=jsonMyBarchart&page=updateAlert");
		setRequestType(Request.RequestType.POST);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	public PostUpdateAlertApiCall setValue(String value) {
		addParams("value", value);
		return this;
	}

	// credentials are expected as { timestamp, userid, auth }
	public PostUpdateAlertApiCall setCredentials(String[] credentials) {
		// The array needs at least three entries; the one at index 1 goes out under the key user.
		addParams("timestamp", credentials[0]);
		addParams("user", credentials[1]);
		addParams("auth", credentials[2]);
		return this;
	}

	/**
	 * Sends the feeds that are set, comma-joined, as "news".
	 */
	public PostUpdateAlertApiCall setNewsAlert(Vector<NewsAlert> newsAlerts) {
		StringBuilder feeds = new StringBuilder();
		for (NewsAlert alert : newsAlerts) {
			if (alert.isSet()) {
				// A comma goes before every kept feed but the first: feeds a and c set with b
				// unset give a,c, and with no feed set news is sent as an empty value.
				feeds.append(feeds.length() == 0 ? "" : ",").append(alert.getFeed());
			}
		}
		addParams("news", feeds.toString());
		return this;
	}

	public PostUpdateAlertApiCall setPriceAlert_Crosses(String crosses) {
		addParams("crosses", crosses);
		return this;
	}

	/**
	 * "once" or "continuous".
	 */
	public PostUpdateAlertApiCall setPriceAlert_Frequency(String frequency) {
		addParams("frequency", frequency);
		return this;
	}

	/**
	 * "intraday" or "eod".
	 */
	public PostUpdateAlertApiCall setPriceAlert_Timeframe(String timeframe) {
		addParams("timeframe", timeframe);
		return this;
	}
}
