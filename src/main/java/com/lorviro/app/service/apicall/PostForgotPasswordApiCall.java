package com.lorviro.app.service.apicall;

import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import org.json.JSONObject;

/**
 * Asks for a password reset mail to an email address; success is a valid response.
 */
public class PostForgotPasswordApiCall extends Servicable<NullDataHook> {
	private String errorMessage = "";

	public PostForgotPasswordApiCall(String email) {
		setUrl("https://marketdata.example/?module=jsonMyBarchart&page=forgotPassword");
		addParams("email", email);
		setRequestType(Request.RequestType.POST);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		if (!getResponse().isValid()) {
			try {
				errorMessage = new JSONObject(getResponse().getData()).optString("message");
			} catch (Exception e) {
				errorMessage = "Error connecting Quotefeed, please check you internet connection and try again.";
			}
		}
	}

	/**
	 * The server's message for a refused request; "" after a success.
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
}
