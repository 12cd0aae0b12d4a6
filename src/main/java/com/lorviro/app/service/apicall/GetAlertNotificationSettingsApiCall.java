/*
 * Request object for the user's alert notification settings. The credentials are set, the base
 * class runs it, and onPostRun turns the answer into an AlertNotificationSettings that callers
 * read through getAlertNotificationSetting.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.AlertNotificationSettings;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import org.json.JSONObject;

/**
 * How the logged-in user is told about news and price alerts.
 */
public class GetAlertNotificationSettingsApiCall extends Servicable<NullDataHook> {
	private AlertNotificationSettings alertNotificationSettings;

	public GetAlertNotificationSettingsApiCall() {
		setUrl("https://marketdata.example/?module=jsonMyBarchart&page=alertSettings");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	// credentials are expected as { timestamp, userid, auth }
	public GetAlertNotificationSettingsApiCall setCredentials(String[] credentials) {
		// Needs at least three elements, or ArrayIndexOutOfBoundsException is thrown after the
		// earlier ones were added; the userid element goes out as "user".
		addParams("timestamp", credentials[0]);
		addParams("user", credentials[1]);
		addParams("auth", credentials[2]);
		return this;
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		// A failed parse is silently dropped, so the getter returns null on a fresh call or the
		// settings from an earlier successful run.
		try {
			alertNotificationSettings = new AlertNotificationSettings(new JSONObject(getResponse().getData()));
		} catch (Exception e) {
		}
	}

	public AlertNotificationSettings getAlertNotificationSetting() {
		return alertNotificationSettings;
	}
}
