/*
 * Requests the user's alert center over HTTPS, live only, with timestamp, user and auth
 * parameters. It parses the JSON object body into an Alert returned by getMyAlerts. The
 * credentials must be added before the request runs for them to be sent.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.Alert;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import org.json.JSONObject;

public class GetMyAlertsApiCall extends Servicable<NullDataHook> {
	private Alert myAlerts;

	public GetMyAlertsApiCall() {
		setUrl("https://marketdata.example/?module=jsonMyBarchart&page=alertCenter");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}
	
	// credentials are expected as { timestamp, userid, auth }
	public GetMyAlertsApiCall setCredentials(String[] credentials) {
		// Entries are read in order, so a two-entry array adds timestamp and user and then throws
		// ArrayIndexOutOfBoundsException on the third. A null array throws NullPointerException.
		setTimeStamp(credentials[0]).setUserid(credentials[1])
				.setAuth(credentials[2]);
		return this;
	}

	public GetMyAlertsApiCall setTimeStamp(String timeStamp) {
		addParams("timestamp", timeStamp);
		return this;
	}

	public GetMyAlertsApiCall setAuth(String auth) {
		addParams("auth", auth);
		return this;
	}

	public GetMyAlertsApiCall setUserid(String userid) {
		// The parameter is sent under the name "user".
		addParams("user", userid);
		return this;
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		// Any exception is dropped, so myAlerts stays null until a response parses.
		try {
			String response = getResponse().getData();
			JSONObject jobj = new JSONObject(response);

			myAlerts = new Alert(jobj);

		} catch (Exception e) {
		}
	}

	public Alert getMyAlerts() {
		return myAlerts;
	}
}
